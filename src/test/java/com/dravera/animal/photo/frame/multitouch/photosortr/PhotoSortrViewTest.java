/*
 * Exercises the photo board inside a real MainActivity by dispatching synthetic MotionEvents to
 * it. It covers centring on layout, draw order, dragging, pinching under each mode reached by
 * cycleTransformMode, switching the sorter off, double-tap delete with a confirm dialog, picking
 * the topmost of overlapping photos, and a refused move. Photos are solid-coloured square bitmaps
 * wrapped in HitTestablePhotoItem, so both hit areas and the pixel at the centre are predictable.
 */
package com.dravera.animal.photo.frame.multitouch.photosortr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.dravera.animal.photo.frame.MainActivity;
import com.dravera.animal.photo.frame.R;
import com.dravera.animal.photo.frame.multitouch.controller.HitTestablePhotoItem;
import com.dravera.animal.photo.frame.multitouch.controller.PhotoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoSortrViewTest {
    private MainActivity activity;
    private PhotoSortrView view;
    private int centerX;
    private int centerY;
    /**
     * Each synthetic event is stamped 50 ms after the previous one, so event times keep increasing
     * across a test.
     */
    private long time = SystemClock.uptimeMillis();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        view = (PhotoSortrView) activity.findViewById(R.id.photoSortrView);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Integer halves of the display size, the centre that layoutPhotos is expected to use.
        centerX = metrics.widthPixels / 2;
        centerY = metrics.heightPixels / 2;
    }

    @Test
    public void layoutPlacesPhotosAtScreenCenterAndDrawsThemInListOrder() {
        PhotoItem one = photo(Color.RED, 100);
        place(one);
        assertCenter(one, centerX, centerY);

        PhotoItem big = photo(Color.RED, 100);
        PhotoItem small = photo(Color.BLUE, 40);
        // Both photos share the centre; the small blue one is later in the list.
        place(big, small);
        assertCenter(big, centerX, centerY);
        assertCenter(small, centerX, centerY);
        // The later photo is drawn over the earlier one even though it is smaller.
        assertEquals(Color.BLUE, pixelAtCenter());
        view.photos.remove(big);
        view.photos.add(big);
        // After big is moved to the end, its red covers the centre, so draw order follows list
        // order, not size.
        assertEquals(Color.RED, pixelAtCenter());
    }

    @Test
    public void dragMovesTouchedPhotoToTopAndFollowsFinger() {
        PhotoItem first = photo(Color.RED, 100);
        PhotoItem second = photo(Color.BLUE, 100);
        place(first, second);
        // Moving first to 60,60 makes its 100 px square cover 10 to 110 on both axes, away from
        // second at the centre.
        first.layout(activity, 60, 60);

        // A down on a photo is answered true, so the rest of the touch reaches the view.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 60, 60));
        touch(MotionEvent.ACTION_MOVE, 100, 90);
        touch(MotionEvent.ACTION_UP, 100, 90);
        assertCenter(first, 100, 90);
        // The dragged photo ends at the last index, which is drawn on top.
        assertSame(first, view.photos.get(1));

        // Near the bottom-left corner no photo lies under the finger, so the down is answered
        // false and the following move shifts nothing.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 5, 2 * centerY - 5));
        touch(MotionEvent.ACTION_MOVE, 40, 2 * centerY - 40);
        assertCenter(first, 100, 90);
        assertCenter(second, centerX, centerY);
    }

    @Test
    public void pinchScalesAndTurnsAsTransformModeAllows() {
        // Fingers start 60 by 40 apart and end 120 by 60 apart, around the same midpoint.
        double uniform = Math.hypot(120, 60) / Math.hypot(60, 40);
        double turn = Math.atan2(60, 120) - Math.atan2(40, 60);

        // In the first mode the pinch scales both axes alike and turns the photo; the shared
        // midpoint keeps the centre still.
        PhotoItem photo = pinchedPhoto();
        assertEquals(uniform, photo.getScaleX(), 1e-4);
        assertEquals(uniform, photo.getScaleY(), 1e-4);
        assertEquals(turn, photo.getAngle(), 1e-4);
        assertCenter(photo, centerX, centerY);

        // One cycle gives separate axis scales from the spans, 120/60 = 2 and 60/40 = 1.5, with no
        // turn.
        view.cycleTransformMode();
        photo = pinchedPhoto();
        assertEquals(2, photo.getScaleX(), 1e-4);
        assertEquals(1.5, photo.getScaleY(), 1e-4);
        assertEquals(0, photo.getAngle(), 0);

        // A second cycle scales uniformly again but still does not turn.
        view.cycleTransformMode();
        photo = pinchedPhoto();
        assertEquals(uniform, photo.getScaleX(), 1e-4);
        assertEquals(uniform, photo.getScaleY(), 1e-4);
        assertEquals(0, photo.getAngle(), 0);
    }

    @Test
    public void inactiveSorterTakesNoTouch() {
        PhotoItem photo = photo(Color.RED, 100);
        place(photo);
        // With the sorter off, the down is not taken and the photo stays put.
        view.setPhotoSorterActive(false);
        assertFalse(touch(MotionEvent.ACTION_DOWN, centerX, centerY));
        touch(MotionEvent.ACTION_MOVE, centerX + 20, centerY);
        assertCenter(photo, centerX, centerY);

        // Switching back on restores dragging from the same spot.
        view.setPhotoSorterActive(true);
        assertTrue(touch(MotionEvent.ACTION_DOWN, centerX, centerY));
        touch(MotionEvent.ACTION_MOVE, centerX + 20, centerY);
        assertCenter(photo, centerX + 20, centerY);
    }

    @Test
    public void doubleTapAsksBeforeDeleting() {
        PhotoItem photo = photo(Color.RED, 100);
        place(photo);

        // Dialog button clicks are delivered through a Handler message, so the main looper is
        // idled before checking.
        doubleTap().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Declining the dialog keeps exactly the one photo.
        assertEquals(Arrays.asList(photo), view.photos);

        doubleTap().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.photos.isEmpty());
    }

    @Test
    public void topmostOfOverlappingPhotosIsMoved() {
        PhotoItem below = photo(Color.RED, 100);
        PhotoItem above = photo(Color.BLUE, 100);
        // Both photos sit at the centre, with above later in the list.
        place(below, above);
        touch(MotionEvent.ACTION_DOWN, centerX, centerY);
        touch(MotionEvent.ACTION_MOVE, centerX + 30, centerY);
        // Only the later photo moves, so the hit test searches from the top of the drawing order.
        assertCenter(above, centerX + 30, centerY);
        assertCenter(below, centerX, centerY);
    }

    @Test
    public void refusedTransformLeavesPhotoInPlace() {
        PhotoItem photo = photo(Color.RED, 100);
        place(photo);
        touch(MotionEvent.ACTION_DOWN, centerX, centerY);
        // Moving to x = −10 would put the centre left of the screen, so HitTestablePhotoItem
        // refuses it and the photo stays.
        touch(MotionEvent.ACTION_MOVE, -10, centerY);
        assertCenter(photo, centerX, centerY);
        touch(MotionEvent.ACTION_MOVE, centerX - 30, centerY);
        // The next move is still measured from the original down point: centre + (centerX − 30 −
        // centerX) = centerX − 30.
        assertCenter(photo, centerX - 30, centerY);
    }

    private PhotoItem pinchedPhoto() {
        PhotoItem photo = photo(Color.RED, 100);
        place(photo);
        // The first finger goes down 30 left and 20 above the centre; the second goes 30 right and
        // 20 below, so the spans are 60 by 40.
        touch(MotionEvent.ACTION_DOWN, centerX - 30, centerY - 20);
        // The pointer index is packed into the action's upper bits; here it is 1, the second
        // finger.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                centerX - 30, centerY - 20, centerX + 30, centerY + 20);
        // Both fingers spread to spans of 120 by 60 around the same midpoint.
        touch(MotionEvent.ACTION_MOVE, centerX - 60, centerY - 30, centerX + 60, centerY + 30);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                centerX - 60, centerY - 30, centerX + 60, centerY + 30);
        // The last finger lifts, ending the touch with only one pointer left.
        touch(MotionEvent.ACTION_UP, centerX - 60, centerY - 30);
        return photo;
    }

    private AlertDialog doubleTap() {
        touch(MotionEvent.ACTION_DOWN, centerX, centerY);
        touch(MotionEvent.ACTION_UP, centerX, centerY);
        // A second down and up at the same spot, 50 ms apart, completes the double tap.
        touch(MotionEvent.ACTION_DOWN, centerX, centerY);
        touch(MotionEvent.ACTION_UP, centerX, centerY);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The latest dialog must be showing, which proves the double tap asked before deleting.
        assertTrue(dialog.isShowing());
        // Clearing the recorded dialog means the next call's assertNotNull proves a new dialog
        // appeared.
        ShadowAlertDialog.reset();
        return dialog;
    }

    /** Sends one event with a pointer at each x, y pair; answers what the view answered. */
    private boolean touch(int action, float... xys) {
        // One pointer per x, y pair, with the pointer ids 0, 1, … matching their indices.
        int count = xys.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xys[2 * i];
            coords[i].y = xys[2 * i + 1];
        }
        time += 50;
        // Meta and button state, device, edge flags, source and flags are all 0, and precision is
        // 1; going through dispatchTouchEvent returns whether the view handled the event.
        return view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, count, properties, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void place(PhotoItem... photos) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList the board can grow and
        // shrink.
        view.layoutPhotos(activity, new ArrayList<>(Arrays.asList(photos)));
    }

    private PhotoItem photo(int color, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Every pixel takes the colour, so any point of the square reads as that colour.
        bitmap.eraseColor(color);
        return new HitTestablePhotoItem(new BitmapDrawable(activity.getResources(), bitmap));
    }

    private int pixelAtCenter() {
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Renders the whole view into an offscreen bitmap and reads the pixel at the screen
        // centre.
        view.draw(new Canvas(screen));
        return screen.getPixel(centerX, centerY);
    }

    private static void assertCenter(PhotoItem photo, float x, float y) {
        // A small tolerance absorbs float error from the pinch trigonometry.
        assertEquals(x, photo.getCenterX(), 1e-3);
        assertEquals(y, photo.getCenterY(), 1e-3);
    }
}
