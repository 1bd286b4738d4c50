/*
 * Inflates the keyboard tab's page in TextActivity's pager; the soft keyboard itself is shown by
 * TextActivity when tab 0 is selected.
 */
package com.dravera.animal.photo.frame.text;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.animal.photo.frame.R;

public class KeyboardFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_keyboard, container, false);
	}
}
