package com.dravera.animal.photo.frame.multitouch.controller;

import android.view.MotionEvent;

/**
 * Turns touches into moves of the photo under the first finger: one finger drags it, two fingers
 * also scale and turn it, as far as the callback's applyTransform allows.
 */
public class MultiTouchController<T> {
    /** Finger spans below this many pixels are too short to scale from. */
    private static final float MIN_SPAN = 10;

    /**
     * On a down, the callbacks run in this order: findPhotoAt, acceptsTouch, then dragPhoto.
     */
    public interface TouchCallback<T> {
        /** The photo under the touch, or null. */
        T findPhotoAt(TouchState touchState);

        /** A photo is picked up (or, with null, let go). */
        void dragPhoto(T photo, TouchState touchState);

        /** Fills the callback with the photo's present state and what of it may change. */
        void applyTransform(T photo, TransformCallback callback);

        /** Hands the photo its new state; answers whether it took it. */
        boolean rotatePhoto(T photo, TransformCallback callback, TouchState touchState);

        /** True where the callback keeps a touch on this photo for itself. */
        boolean acceptsTouch(TouchState touchState, T photo);
    }

    /** The pointers of the last touch event. */
    public static class TouchState {
        private boolean down;
        private int pointerCount;
        private float[] xs = new float[0];
        private float[] ys = new float[0];
        private float[] sizes = new float[0];

        /**
         * New arrays on every event, so arrays handed out earlier keep their own event's pointers.
         * Entries are in the event's pointer index order.
         */
        void set(MotionEvent event) {
            int action = event.getActionMasked();
            // Only an up or a cancel ends the touch; a pointer going up does not.
            down = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
            pointerCount = event.getPointerCount();
            xs = new float[pointerCount];
            ys = new float[pointerCount];
            sizes = new float[pointerCount];
            for (int i = 0; i < pointerCount; i++) {
                xs[i] = event.getX(i);
                ys[i] = event.getY(i);
                sizes[i] = event.getSize(i);
            }
        }

        public void copyFrom(TouchState other) {
            down = other.down;
            pointerCount = other.pointerCount;
            // Cloned so the copy's arrays are its own.
            xs = other.xs.clone();
            ys = other.ys.clone();
            sizes = other.sizes.clone();
        }

        public boolean isDown() {
            return down;
        }

        public int getPointerCount() {
            return pointerCount;
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getSizes() {
            return sizes;
        }

        /** The first pointer's x. */
        public float getX() {
            // Needs at least one pointer, so it throws before the first set.
            return xs[0];
        }

        /** The first pointer's y. */
        public float getY() {
            return ys[0];
        }
    }

    /** A photo's centre, scales and angle, each with whether it may change. */
    public static class TransformCallback {
        /**
         * Package-private; HitTestablePhotoItem reads these directly.
         */
        float centerX;
        float centerY;
        boolean updateScale;
        float scale;
        boolean updateScaleXY;
        float scaleX;
        float scaleY;
        boolean updateAngle;
        float angle;

        public void onTransform(float centerX, float centerY, boolean updateScale, float scale,
                                boolean updateScaleXY, float scaleX, float scaleY,
                                boolean updateAngle, float angle) {
            this.centerX = centerX;
            this.centerY = centerY;
            this.updateScale = updateScale;
            this.scale = scale;
            this.updateScaleXY = updateScaleXY;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.updateAngle = updateAngle;
            this.angle = angle;
        }
    }

    private final TouchCallback<T> callback;
    private final TouchState touchState = new TouchState();
    /**
     * The photo's state at the last anchor. Every move is measured from it, not from the move
     * before, so small errors do not add up.
     */
    private final TransformCallback start = new TransformCallback();
    /**
     * Reused on each move to carry the new state.
     */
    private final TransformCallback next = new TransformCallback();
    private T selected;
    /**
     * Whether the touch began on a photo. It stays set until the up or cancel, even where
     * acceptsTouch keeps the photo from being moved.
     */
    private boolean touchKept;
    // Where the fingers were when the photo's state was last taken in start.
    private int startCount;
    private float startX;
    private float startY;
    private float startSpanX;
    private float startSpanY;
    private float startSpan;
    private float startFingerAngle;

    public MultiTouchController(TouchCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Answers true for every event of a touch that began on a photo, so that the whole touch
     * reaches the view.
     */
    public boolean handleTouch(MotionEvent event) {
        touchState.set(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = callback.findPhotoAt(touchState);
                touchKept = selected != null;
                // A photo the callback keeps for itself still makes this touch answer true, but it
                // is not moved.
                if (selected != null && callback.acceptsTouch(touchState, selected)) {
                    selected = null;
                }
                // Called with null when the touch starts on no photo.
                callback.dragPhoto(selected, touchState);
                if (selected != null) anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger restarts the measurement, so scale and turn run from where both
                // fingers are now.
                if (selected != null) anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                // After a finger is lifted the remaining ones are taken anew, so the photo
                // does not jump.
                if (selected == null) break;
                // There is no case for a pointer going up, so the count first drops on the next
                // move, and that move re-anchors.
                if (touchState.getPointerCount() != startCount) {
                    anchor();
                } else {
                    move();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = null;
                callback.dragPhoto(null, touchState);
                break;
        }
        // Read before the reset, so the final up or cancel still answers true.
        boolean kept = touchKept;
        if (!touchState.isDown()) touchKept = false;
        return kept;
    }

    /**
     * Only the first two pointers count; any further fingers are ignored.
     */
    private void anchor() {
        callback.applyTransform(selected, start);
        float[] xs = touchState.getXs();
        float[] ys = touchState.getYs();
        startCount = touchState.getPointerCount();
        startX = xs[0];
        startY = ys[0];
        if (startCount > 1) {
            // With two fingers the photo follows their midpoint, not the first finger.
            startX = (xs[0] + xs[1]) / 2;
            startY = (ys[0] + ys[1]) / 2;
            startSpanX = Math.abs(xs[1] - xs[0]);
            startSpanY = Math.abs(ys[1] - ys[0]);
            startSpan = (float) Math.hypot(startSpanX, startSpanY);
            // The angle of the line from finger 0 to finger 1, in radians, measured like the
            // photo's angle.
            startFingerAngle = (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]);
        }
    }

    private void move() {
        float[] xs = touchState.getXs();
        float[] ys = touchState.getYs();
        float x = xs[0];
        float y = ys[0];
        float scale = start.scale;
        float scaleX = start.scaleX;
        float scaleY = start.scaleY;
        float angle = start.angle;
        if (startCount > 1) {
            x = (xs[0] + xs[1]) / 2;
            y = (ys[0] + ys[1]) / 2;
            float spanX = Math.abs(xs[1] - xs[0]);
            float spanY = Math.abs(ys[1] - ys[0]);
            // Worked example: spans going from 60 by 40 to 120 by 60 give scale × 134.16 / 72.11 ≈
            // 1.86, scaleX × 2, scaleY × 1.5, and angle + (0.4636 − 0.5880) ≈ −0.124 rad.
            scale *= ratio((float) Math.hypot(spanX, spanY), startSpan);
            scaleX *= ratio(spanX, startSpanX);
            scaleY *= ratio(spanY, startSpanY);
            angle += (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) - startFingerAngle;
        }
        // The centre moves by as much as the finger, or the midpoint, has moved since the anchor.
        next.onTransform(start.centerX + x - startX, start.centerY + y - startY,
                start.updateScale, scale, start.updateScaleXY, scaleX, scaleY,
                start.updateAngle, angle);
        // A refused state changes nothing here. The next move is still measured from the anchor,
        // so the photo follows again once the finger is back in range.
        callback.rotatePhoto(selected, next, touchState);
    }

    private static float ratio(float span, float startSpan) {
        // A start span under MIN_SPAN leaves that axis unscaled. The current span is held at
        // MIN_SPAN or more: a start of 40 and a current span of 4 give 10 / 40 = 0.25, never 0.
        return startSpan < MIN_SPAN ? 1 : Math.max(span, MIN_SPAN) / startSpan;
    }
}
