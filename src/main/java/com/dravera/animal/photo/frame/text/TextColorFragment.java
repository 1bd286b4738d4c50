/*
 * Shows a grid of preset colour swatches as a page of TextActivity's pager and sets the activity's
 * edit text colour to the tapped swatch. ColorAdapter paints each cell from the colors array, the
 * click listener parses the same entry by position, and GridSpacingDecoration spaces the cells.
 */
package com.dravera.animal.photo.frame.text;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dravera.animal.photo.frame.R;
import com.dravera.animal.photo.frame.RecyclerItemClickListener;

public class TextColorFragment extends Fragment {
	private TextActivity activity;
	/**
	 * Hex strings parsed with Color.parseColor both for the swatch and for the text colour; an
	 * entry's index here is its cell position in the grid.
	 */
	private String[] colors = {
        "#ffffff", "#bbbbbb", "#4e4e4e", "#212121", "#000000",
        "#ffd7cd", "#f9ab9d", "#ec5c60", "#cb3243", "#cd181f", "#ff0000",
        "#fff2ca", "#fde472", "#f3af59", "#fc7f3d", "#ed3f0f",
        "#fff1f1", "#ffe1e4", "#ffa4b9", "#ff679f", "#fb2c78",
        "#e7d5e7", "#d3a6d8", "#ba66af", "#a53b8e", "#65218c",
        "#99d2f9", "#81adea", "#2961a9", "#0e2e89",         
        "#a5e7f6", "#7ce3ff", "#00b0d0", "#058bc0", "#08447e",
        "#deeee9", "#b3d0c5", "#4daf9d", "#21887c", "#0f664e",
        "#d3e5a6", "#aace87", "#a3af38", "#6d822b", "#366131",
        "#e4d9c0", "#d6c392", "#a3815a", "#72462f", "#3e3129"
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be hosted by TextActivity; any other host makes this cast throw.
		activity = (TextActivity) this.getActivity();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_text_color, container, false);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.textColorRecyclerView);
		recyclerView.addItemDecoration(new GridSpacingDecoration(
				getResources().getDimensionPixelSize(R.dimen.color_grid_spacing),
				getResources().getInteger(R.integer.color_grid_columns)
		));
		// The decoration's offsets assume that its column count equals the 10 spans used here.
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 10));
		recyclerView.setAdapter(new ColorAdapter(activity, colors));
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickCallback() {
			@Override
			public void onItemClick(View view, int position) {
				activity.editText.setTextColor(Color.parseColor(colors[position]));
			}
		}));
		return rootView;
	}
	
	private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
		private int spacing;
		/**
		 * Carries state from one getItemOffsets call to the next: a first-column item sets it and
		 * the following item reads it, so second-column offsets depend on items being measured in
		 * order.
		 */
		private boolean firstInRow = false;
		private int columns;
		
		GridSpacingDecoration(int spacing, int columns){
			this.spacing = spacing;
			this.columns = columns;
		}
		
		@Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // We can supply forced insets for each item view here in the Rect
            float insetGapMax = spacing * (columns - 1);
            // With a parent 1000 pixels wide, spacing 10 and 10 columns, insetGapMax is 90,
            // elementWidth is (1000 - 90) / 10 = 91, and gapMax is 100 - 91 = 9.
            int elementWidth = (int)((parent.getWidth() - insetGapMax)/columns);
            int gapMax = parent.getWidth()/columns - elementWidth;
            int itemPosition = ((RecyclerView.LayoutParams)view.getLayoutParams()).getViewLayoutPosition();
            
            // First-row items get no top gap; every later row is pushed down by spacing.
            if(itemPosition < columns){
            	outRect.top = 0;
            }else{
            	outRect.top = spacing;
            }
            
            // In the same example, column 0 gets left 0 and right 9, and the last column gets left
            // 9 and right 0. Column 1 gets left 10 - 9 = 1 and right 5, the second-to-last column
            // left 5 and right 1, and the rest 5 on each side.
            if(itemPosition % columns == 0){
            	outRect.left = 0;
            	outRect.right = gapMax;
            	firstInRow = true;
            } else if((itemPosition + 1) % columns == 0) {
            	firstInRow = false;
            	outRect.right = 0;
            	outRect.left = gapMax;
            } else if(firstInRow){
            	firstInRow = false;
            	outRect.left = spacing - gapMax;
            	if((itemPosition + 2) % columns == 0) {
            		outRect.right = spacing - gapMax;
            	}else{
            		outRect.right = spacing/2;
            	}
            } else if((itemPosition + 2) % columns == 0) {
            	firstInRow = false;
            	outRect.left = spacing/2;
            	outRect.right = spacing - gapMax;
            }else{
            	firstInRow = false;
            	outRect.left = spacing/2;
            	outRect.right = spacing/2;
            }
            outRect.bottom = 0;
        }
	}
}
