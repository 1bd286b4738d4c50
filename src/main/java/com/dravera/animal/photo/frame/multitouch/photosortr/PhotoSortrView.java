/*
 * Hosts a stack of PhotoItem objects on a canvas and lets the user drag, scale and rotate them
 * through a MultiTouchController that calls back into this view. Touches go first to a
 * GestureDetector, where a double tap opens a delete prompt, and then to the controller. The
 * controller uses findPhotoAt to pick the top photo under the finger, then dragPhoto,
 * applyTransform and rotatePhoto to move it. The list order is the draw order, so the last photo
 * is on top and is hit first. The callbacks copy the controller's touch state into a field that
 * the touch-guide drawing and the delete action both read.
 */
package com.dravera.animal.photo.frame.multitouch.photosortr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dravera.animal.photo.frame.multitouch.controller.HitTestablePhotoItem;
import com.dravera.animal.photo.frame.multitouch.controller.MultiTouchController;
import com.dravera.animal.photo.frame.multitouch.controller.MultiTouchController.TouchCallback;
import com.dravera.animal.photo.frame.multitouch.controller.MultiTouchController.TouchState;
import com.dravera.animal.photo.frame.multitouch.controller.MultiTouchController.TransformCallback;
import com.dravera.animal.photo.frame.multitouch.controller.PhotoItem;

import java.util.ArrayList;

public class PhotoSortrView extends View implements TouchCallback<PhotoItem> {
    /**
     * Screen size in pixels, matched to the current orientation and set once in setup;
     * layoutPhotos centres photos from it rather than from the view's own size.
     */
    private int screenWidth;
    private int screenHeight;
    
    /**
     * Back-to-front order: onDraw paints from index 0 upward and findPhotoAt searches from the
     * end, so the last element is the topmost photo.
     */
    public ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
    private MultiTouchController<PhotoItem> touchController = new MultiTouchController<PhotoItem>(this);
    /**
     * Last touch state copied from the controller in dragPhoto and rotatePhoto; read by
     * drawTouchGuides and by the delete action.
     */
    private TouchState touchState = new TouchState();
    private boolean showTouchGuides = false;

    // bit 1 enables rotation, bit 2 switches from uniform to separate x/y scaling
    private int transformMode = 1;

    private Paint paint = new Paint();
    /**
     * When false, onTouchEvent returns false without passing events to the detector or the
     * controller.
     */
    private boolean sorterActive = true;
    GestureDetector gestureDetector;
    
    public void setPhotoSorterActive(boolean active){
    	this.sorterActive = active;
    }
    
    public PhotoSortrView(Context context) {
        this(context, null);
    }
    
    public PhotoSortrView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        // The one-argument constructor also passes through here, so both of these paths create the
        // double-tap detector used by onTouchEvent.
        gestureDetector = new GestureDetector(context, new DoubleTapListener());
    }

    public PhotoSortrView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        setup(context);
    }
    public void setup(Context context){
        Resources res = context.getResources();

        paint.setColor(Color.YELLOW);
        paint.setStrokeWidth(5.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        
        DisplayMetrics displayMetrics = res.getDisplayMetrics();
        
        // In landscape the longer side becomes the width, and in portrait the shorter. For metrics
        // of 1080 by 1920 in portrait, screenWidth is 1080 and screenHeight 1920; in landscape the
        // two values swap.
        screenWidth = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				? Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels)
				: Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels);
        screenHeight = (res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				? Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels)
				: Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }
    
    public void layoutPhotos(Context ctx, ArrayList<PhotoItem> newphotos){
        // The given list itself becomes the view's list, so later removals and reordering here
        // also change the caller's list.
        this.photos=newphotos;
        Log.d("PhotoSortrView", "Width: " + getWidth());
        Log.d("PhotoSortrView", "Height: " + getHeight());
        int count = photos.size();
        if(count==1){
        	photos.get(0).layout(ctx, screenWidth / 2, screenHeight / 2);
        }
        else{
	        for(int i = 0; i < count; i++){
	            // random positions are computed, but every photo is placed at the centre
	            int xPosition = (int)(Math.random() * screenWidth);
	            int yPosition = (int)(Math.random() * screenHeight);
	            photos.get(i).layout(ctx, screenWidth / 2, screenHeight / 2);
	        }
        }
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);

        int count = photos.size();
        for(int i = 0; i < count; i++){
            PhotoItem photo = photos.get(i);
            photo.draw(canvas);
        }
        if(showTouchGuides){
            drawTouchGuides(canvas);
        }
    }

    /**
     * Steps 1 to 2 to 0 and back to 1, so mode 3 is never produced. Mode 0 is uniform scaling
     * without rotation, 1 adds rotation, and 2 gives separate x and y scaling without rotation.
     */
    public void cycleTransformMode(){
        transformMode = (transformMode + 1) % 3;
        invalidate();
    }

    private void drawTouchGuides(Canvas canvas){
        if(touchState.isDown()){
            float[] xs = touchState.getXs();
            float[] ys = touchState.getYs();
            float[] sizes = touchState.getSizes();
            // Only the first two pointers get guides. Each circle's radius grows with touch size:
            // a size of 0.25 gives 50 + 20 = 70 pixels.
            int count = Math.min(touchState.getPointerCount(), 2);
            for(int i = 0; i < count; i++){
                float size = sizes[i] * 80;
                canvas.drawCircle(xs[i], ys[i], 50 + size, paint);
            }
            if(count == 2){
                canvas.drawLine(xs[0], ys[0], xs[1], ys[1], paint);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if(sorterActive){
    		// Check for double tap action
    		if(gestureDetector.onTouchEvent(event)){
    			// The detector reports true when a listener method returned true, which in
    			// DoubleTapListener is onDoubleTap, so the prompt follows a double tap.
    			if(photos.size()>0) confirmDelete();
    		}
    		// The event still goes to the controller, even on a double tap, and the controller's
    		// result decides whether the view consumes it.
    		return touchController.handleTouch(event);
    	}
    	return false;
    }
    
    private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    	
        @Override
        public boolean onDoubleTap(MotionEvent event) {
        	return true;
        }
    }
    
    private void confirmDelete(){
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.getContext());
		alertDialog.setTitle("Delete");
		alertDialog.setMessage("Are you sure you want to delete").setCancelable(true).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The photo to delete is looked up when Yes is pressed, from the last
						// touch state copied by the controller callbacks, not from the double-tap
						// event itself.
						photos.remove(findPhotoAt(touchState));
						invalidate();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = alertDialog.create();
		alert.show();
    }

    @Override
    public PhotoItem findPhotoAt(TouchState touchState){
        PhotoItem hit = null;
        float x = touchState.getX();
        float y = touchState.getY();
        
        // Searching from the end returns the topmost photo when photos overlap. Every element must
        // be a HitTestablePhotoItem or the cast throws; null is returned when no photo contains
        // the point.
        for(int i = photos.size()-1; i >= 0; i--){
            HitTestablePhotoItem element = (HitTestablePhotoItem) photos.get(i);
            if(element.containsPoint(x, y)){
                hit = element;
                break;
            }
        }
        return hit;
    }

    @Override
    public void dragPhoto(PhotoItem element, TouchState touchState){
        this.touchState.copyFrom(touchState);
        if(element != null){
            // Moving the touched photo to the end of the list brings it to the front for both
            // drawing and hit testing.
            photos.remove(element);
            photos.add(element);
        }
        invalidate();
    }

    @Override
    public void applyTransform(PhotoItem element, TransformCallback callback){
        // Bit 2 chooses between uniform scaling, passed as the mean of the x and y scales, and
        // separate x/y scaling; bit 1 turns rotation on. In mode 2, for example, scales of 1.0 and
        // 2.0 are sent separately, the uniform value 1.5 is flagged unused and rotation is off.
        callback.onTransform(element.getCenterX(),
                             element.getCenterY(),
                             (transformMode & 2) == 0,
                             (element.getScaleX() + element.getScaleY())/2.0f,
                             (transformMode & 2) != 0,
                             element.getScaleX(),
                             element.getScaleY(),
                             (transformMode & 1) != 0,
                             element.getAngle());
    }
    @Override
    public boolean rotatePhoto(PhotoItem element
            , TransformCallback callback
            , TouchState touchState){
        this.touchState.copyFrom(touchState);
        // Redraws only when the photo reports that the transform was applied, and hands that same
        // result back to the controller.
        boolean status = element.transform(callback);
        if(status) invalidate();
        return status;
    }
    @Override
    public boolean acceptsTouch(TouchState touchState, PhotoItem element){
        return false;
    }
    
}
