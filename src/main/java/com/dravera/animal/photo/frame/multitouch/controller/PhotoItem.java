package com.dravera.animal.photo.frame.multitouch.controller;

import android.content.Context;
import android.graphics.Canvas;

/**
 * A photo on the board: where its centre is, how it is scaled and turned, and how it draws.
 */
public interface PhotoItem {
    /** Places the photo's centre at x, y. */
    void layout(Context context, int x, int y);

    /** Draws the photo at its centre, scales and angle. */
    void draw(Canvas canvas);

    /**
     * In screen pixels, as set by layout or transform.
     */
    float getCenterX();

    float getCenterY();

    /**
     * Along the photo's own x axis, which turns with it; 1 leaves the image at its own size.
     */
    float getScaleX();

    float getScaleY();

    /** In radians, clockwise on the screen. */
    float getAngle();

    /**
     * Takes the centre and whichever of scale, x/y scales and angle the callback marks for update;
     * answers false, and changes nothing, where it refuses the new state.
     */
    boolean transform(MultiTouchController.TransformCallback callback);
}
