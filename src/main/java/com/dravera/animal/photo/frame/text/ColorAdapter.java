package com.dravera.animal.photo.frame.text;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravera.animal.photo.frame.R;

/**
 * An adapter class which bind main color data provider data to color face grid view and
 * powers recycler view with holders.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {

    /**
     * Each entry must be a color string Color.parseColor accepts, such as "#rrggbb", or binding
     * throws IllegalArgumentException.
     */
    private final String[] colors;
    private final LayoutInflater inflater;

    ColorAdapter(Context context, String[] colors) {
        this.colors = colors;
        inflater = LayoutInflater.from(context);
    }

    /** {@inheritDoc} */
    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_text_color, parent, false);
        return new ColorViewHolder(view);
    }

    /** {@inheritDoc} */
    @Override
    public void onBindViewHolder(final ColorViewHolder holder, final int position) {
    	// Parsed on every bind, with no caching.
    	holder.colorView.setBackgroundColor(Color.parseColor(colors[position]));
    }

    /** {@inheritDoc} */
    @Override
    public int getItemCount() {
    	return colors.length;
    }
    
    /**
     * Class to avoid the multiple calls to findViewById() on main color.
     */
    class ColorViewHolder extends RecyclerView.ViewHolder {
        final ImageView colorView;

        ColorViewHolder(View v) {
            super(v);
            colorView = (ImageView) v.findViewById(R.id.main_color_itemView);
        }
    }
}
