/*
 * Feeds each event that lands on a RecyclerView child to a GestureDetector whose listener reports
 * only single tap-ups. When the detector reports one, it passes the child and its adapter position
 * to the callback and intercepts the event. All other events pass through to the list untouched.
 */
package com.dravera.animal.photo.frame;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a RecyclerView's child with the child and its adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    public interface OnItemClickCallback {
        void onItemClick(View view, int position);
    }

    private final OnItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickCallback callback) {
        this.callback = callback;
        // SimpleOnGestureListener answers false for the other gestures, so the detector returns
        // true only for the up event of a tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // Because of the && order, the detector only sees events that land on a child; a touch on
        // empty space is never fed to it.
        if (child != null && gestureDetector.onTouchEvent(event)) {
            callback.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            // Intercepting consumes the tap's up event so the list does not act on it as well.
            return true;
        }
        return false;
    }

    /**
     * Nothing is needed here, since a tap is reported in full while it is intercepted.
     */
    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
