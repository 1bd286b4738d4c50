/*
 * Fills a RecyclerView with one row per entry of the FontFamily string array, each row showing the
 * same preview text in that font. Entries are used as asset paths, and each bind loads the
 * typeface from the app's assets. The array order is the row order, which FontListFragment relies
 * on when mapping a tapped row back to a font.
 */
package com.dravera.animal.photo.frame.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravera.animal.photo.frame.R;

/**
 * An adapter class which binds font data provider to
 * text view which display font faces.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private String[] fontNames;

    public FontAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        fontNames = context.getResources().getStringArray(
        	R.array.FontFamily
        );
    }
    /** {@inheritDoc} */
    @Override
    public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_font_list, parent, false);
        return new FontViewHolder(view);
    }

    /** {@inheritDoc} */
    @Override
    public void onBindViewHolder(final FontViewHolder holder, final int position) {
    	 // The typeface is loaded anew on every bind, including when a recycled row is rebound
    	 // after scrolling.
    	 Typeface tf = Typeface.createFromAsset(context.getAssets(), fontNames[position]);
         holder.fontTextView.setTypeface(tf);
         holder.fontTextView.setText(context.getResources().getString(R.string.font_preview_text));
         holder.fontTextView.setTextColor(Color.WHITE);
         // The size is in scaled pixels, so the preview follows the user's font-size setting.
         holder.fontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
    }

    /** {@inheritDoc} */
    @Override
    public int getItemCount() {
        return fontNames.length;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class FontViewHolder extends RecyclerView.ViewHolder {

        final TextView fontTextView;

        FontViewHolder(View v) {
            super(v);
            fontTextView = (TextView) v.findViewById(R.id.fontTextView);
        }
    }
}
