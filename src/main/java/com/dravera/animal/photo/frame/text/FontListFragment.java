/*
 * Shows the font list as a page of TextActivity's pager and applies a tapped font to the
 * activity's edit text.
 */
package com.dravera.animal.photo.frame.text;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.animal.photo.frame.R;
import com.dravera.animal.photo.frame.RecyclerItemClickListener;

public class FontListFragment extends Fragment {
	private TextActivity activity;
	private String[] fontNames;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be hosted by TextActivity; any other host makes this cast throw.
		activity = (TextActivity) this.getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_fontlist, container, false);
		RecyclerView fontListView = (RecyclerView) rootView.findViewById(R.id.fontListView);
		fontListView.setAdapter(new FontAdapter(activity));
        fontListView.setLayoutManager(new LinearLayoutManager(activity));
        fontListView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickCallback() {
            @Override
            public void onItemClick(View view, int position) {
            	// The position indexes the same FontFamily array that FontAdapter uses, so the
            	// tapped row and the applied font match. fontNames is filled below, before the
            	// view is returned, so it is already set when any tap arrives.
            	Typeface tf = Typeface.createFromAsset(activity.getAssets(), fontNames[position]);
            	activity.editText.setTypeface(tf);
            }
        }));
        fontNames = getResources().getStringArray(
        		R.array.FontFamily
        );
		return rootView;
	}
}
