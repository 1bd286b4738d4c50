/*
 * Holds a drawable's centre, x and y scales and angle in radians, and draws the drawable about
 * that centre, scaled and then turned. Hit tests map a screen point back into the image's own
 * unscaled frame. transform accepts a new state from MultiTouchController's TransformCallback but
 * refuses any centre outside the screen rectangle recorded by layout. Until layout runs, that
 * rectangle is zero-sized, so any centre with a positive coordinate is refused.
 */
package com.dravera.animal.photo.frame.multitouch.controller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * A photo made from an image, which can tell whether a point lies on it as drawn.
 */
public class HitTestablePhotoItem implements PhotoItem {
    private final Drawable drawable;
    private float centerX;
    private float centerY;
    /**
     * Scales of 1 draw the image at its intrinsic size.
     */
    private float scaleX = 1;
    private float scaleY = 1;
    private float angle;
    /**
     * Screen size in pixels at the last layout; it is the allowed range for the centre in
     * transform.
     */
    private int screenWidth;
    private int screenHeight;

    public HitTestablePhotoItem(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void layout(Context context, int x, int y) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
        centerX = x;
        centerY = y;
    }

    @Override
    public void draw(Canvas canvas) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        canvas.save();
        // Canvas operations apply to the drawing in reverse order, so the image is scaled first,
        // then rotated, then moved to its centre.
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        // Bounds are centred on the origin; for an odd width such as 101 they run from -50 to 51,
        // still 101 pixels wide.
        drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
        drawable.draw(canvas);
        // Restoring keeps this photo's transform from affecting whatever is drawn next.
        canvas.restore();
    }

    public boolean containsPoint(float x, float y) {
        // Undoes the rotation, then the scales, and tests the point against the unscaled image.
        float dx = x - centerX;
        float dy = y - centerY;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        // Inverse rotation by angle: with a quarter turn (cos 0, sin 1), a point 10 px right of
        // the centre gives imageX 0 and imageY -10, that is, 10 px above the image's centre, where
        // a clockwise turn had carried it.
        double imageX = (dx * cos + dy * sin) / scaleX;
        double imageY = (dy * cos - dx * sin) / scaleY;
        // The edges count as inside, so a point exactly half the width from the centre still hits.
        return Math.abs(imageX) <= drawable.getIntrinsicWidth() / 2f
                && Math.abs(imageY) <= drawable.getIntrinsicHeight() / 2f;
    }

    @Override
    public boolean transform(MultiTouchController.TransformCallback callback) {
        // A centre off the screen would leave the photo out of reach of any finger.
        if (callback.centerX < 0 || callback.centerX > screenWidth
                || callback.centerY < 0 || callback.centerY > screenHeight) {
            return false;
        }
        // updateScaleXY is applied after updateScale, so when both are set the separate x and y
        // scales win.
        centerX = callback.centerX;
        centerY = callback.centerY;
        if (callback.updateScale) {
            scaleX = callback.scale;
            scaleY = callback.scale;
        }
        if (callback.updateScaleXY) {
            scaleX = callback.scaleX;
            scaleY = callback.scaleY;
        }
        if (callback.updateAngle) {
            angle = callback.angle;
        }
        // Tells the caller the new state was taken.
        return true;
    }

    @Override
    public float getCenterX() {
        return centerX;
    }

    @Override
    public float getCenterY() {
        return centerY;
    }

    @Override
    public float getScaleX() {
        return scaleX;
    }

    @Override
    public float getScaleY() {
        return scaleY;
    }

    @Override
    public float getAngle() {
        return angle;
    }
}
