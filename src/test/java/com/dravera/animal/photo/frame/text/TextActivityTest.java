/*
 * Checks the caption editor under Robolectric with native graphics. It covers the initial focus
 * and four tool tabs, the font list, the colour grid, the style controls, text that shrinks to
 * fit, and the Done and Cancel results. Each setup builds a fresh activity and drains the main
 * looper. Helpers select tabs, tap list children with real down and up events, tell fonts apart by
 * measured width, and convert sp to pixels.
 */
package com.dravera.animal.photo.frame.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dravera.animal.photo.frame.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {
    private TextActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(TextActivity.class).setup().get();
        // Drains posted work so the first layout and the initial focus are in place before any
        // test looks.
        idle();
    }

    @Test
    public void opensWithFocusedPreviewAndFourTabsKeyboardFirst() {
        assertTrue(activity.editText.hasFocus());
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tabs);
        int[] icons = {R.drawable.selector_keybord, R.drawable.selector_font, R.drawable.btn_color,
                R.drawable.selector_textstyle_setting};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < icons.length; i++) {
            // Robolectric's drawable shadow gives the resource id a drawable was loaded from,
            // which checks each tab's icon in order.
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
        }
        // The keyboard page, at index 0, is shown first.
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.contentViewPager)).getCurrentItem());
    }

    @Test
    public void fontTabShowsEachFontAndTapSetsIt() {
        // The font tab is at index 1.
        showPage(1);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.fontListView);
        String[] fonts = activity.getResources().getStringArray(R.array.FontFamily);
        assertEquals(fonts.length, list.getAdapter().getItemCount());
        // Every font has a row laid out at once, which the loop over child indices relies on.
        assertEquals(fonts.length, list.getChildCount());
        for (int i = 0; i < fonts.length; i++) {
            Typeface rowFont = ((TextView) list.getChildAt(i)).getTypeface();
            // Fonts are compared by measured text width rather than identity, since each
            // createFromAsset call makes a new Typeface.
            assertEquals(width(font(fonts[i])), width(rowFont), 0);
        }
        // Without a width difference between the first two fonts, the tap check below would prove
        // nothing.
        assertNotEquals(width(font(fonts[0])), width(font(fonts[1])), 0);
        tap(list, list.getChildAt(1));
        // After tapping the second row, the preview text uses the second font.
        assertEquals(width(font(fonts[1])), width(activity.editText.getTypeface()), 0);
    }

    @Test
    public void colorTabShowsFiftySwatchesAndTapSetsColor() {
        showPage(2);
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.textColorRecyclerView);
        // The colour grid offers 50 swatches.
        assertEquals(50, grid.getAdapter().getItemCount());
        // The swatch at index 7 must set the preview's text colour to the listed value.
        tap(grid, grid.getChildAt(7));
        assertEquals(Color.parseColor("#ec5c60"), activity.editText.getCurrentTextColor());
    }

    @Test
    public void styleTabSetsStyleUnderlineAlignmentAndSize() {
        showPage(3);
        // Bold and italic toggle independently: bold then italic gives BOLD, then BOLD_ITALIC,
        // then ITALIC, then NORMAL.
        int[] boldThenItalic = {Typeface.BOLD, Typeface.BOLD_ITALIC, Typeface.ITALIC, Typeface.NORMAL};
        int[] italicThenBold = {Typeface.ITALIC, Typeface.BOLD_ITALIC, Typeface.BOLD, Typeface.NORMAL};
        int[][] orders = {{R.id.btn_bold, R.id.btn_italic, R.id.btn_bold, R.id.btn_italic},
                {R.id.btn_italic, R.id.btn_bold, R.id.btn_italic, R.id.btn_bold}};
        int[][] styles = {boldThenItalic, italicThenBold};
        // Each order has four clicks, so both buttons are pressed twice and the style ends NORMAL.
        for (int o = 0; o < orders.length; o++) {
            for (int i = 0; i < 4; i++) {
                click(orders[o][i]);
                assertEquals(styles[o][i], activity.editText.getTypeface().getStyle());
            }
        }
        // With bold off the button shows its plain icon, and one click switches it to the pressed
        // icon.
        assertEquals(R.drawable.ic_bold, icon(R.id.btn_bold));
        click(R.id.btn_bold);
        assertEquals(R.drawable.ic_bold_press, icon(R.id.btn_bold));

        click(R.id.btn_underline);
        // Underline is a paint flag, so only that bit is masked out of the paint flags and
        // checked.
        assertEquals(Paint.UNDERLINE_TEXT_FLAG, activity.editText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
        assertEquals(R.drawable.ic_underline_hover, icon(R.id.btn_underline));
        // A second click clears the flag again.
        click(R.id.btn_underline);
        assertEquals(0, activity.editText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);

        int[] buttons = {R.id.btn_left_align, R.id.btn_center_align, R.id.btn_right_align};
        int[] gravities = {Gravity.START | Gravity.TOP, Gravity.CENTER, Gravity.END | Gravity.TOP};
        int[][] icons = {{R.drawable.ic_left_align, R.drawable.ic_center_align, R.drawable.ic_right_align},
                {R.drawable.ic_left_align_hover, R.drawable.ic_center_align_hover, R.drawable.ic_right_align_hover}};
        // After each alignment click, only the clicked button shows its hover icon and the other
        // two show the plain one.
        for (int b = 0; b < buttons.length; b++) {
            click(buttons[b]);
            assertEquals(gravities[b], activity.editText.getGravity());
            for (int i = 0; i < buttons.length; i++) {
                assertEquals(icons[i == b ? 1 : 0][i], icon(buttons[i]));
            }
        }

        SeekBar bar = (SeekBar) activity.findViewById(R.id.fontSizeSeekBar);
        TextView preview = (TextView) activity.findViewById(R.id.textSizePreview);
        // At progress 30 the label reads 30.0 and the size is 45 sp; at 5 the label reads 14.0 and
        // the size is 21 sp, in both cases one and a half times the number shown.
        bar.setProgress(30);
        assertEquals("30.0", preview.getText().toString());
        assertEquals(sp(45), activity.editText.getTextSize(), 0.01);
        bar.setProgress(5);
        assertEquals("14.0", preview.getText().toString());
        assertEquals(sp(21), activity.editText.getTextSize(), 0.01);
    }

    @Test
    public void longCaptionShrinksToFitPreviewAndGrowsBackToSetSize() {
        // Forty repeats make 400 characters, too many to fit the preview at the 45 sp starting
        // size.
        StringBuilder caption = new StringBuilder();
        for (int i = 0; i < 40; i++) caption.append("Woof woof ");
        activity.editText.setText(caption);
        // Idling lets the pending layout run, so getLayout and getHeight reflect the new text.
        idle();
        assertTrue(activity.editText.getTextSize() < sp(45));
        // The laid-out text must now fit within the view's height.
        assertTrue(activity.editText.getLayout().getHeight() <= activity.editText.getHeight());
        activity.editText.setText("Woof");
        idle();
        // Short text returns to the full 45 sp, because each fit starts again from the stored
        // maximum.
        assertEquals(sp(45), activity.editText.getTextSize(), 0.01);
    }

    @Test
    public void doneSavesPreviewAsPngAndReturnsOk() throws Exception {
        activity.editText.setText("Woof");
        activity.editText.setTextColor(Color.RED);
        idle();
        // The preview container is looked up before Done, whose click finishes the activity.
        View preview = activity.findViewById(R.id.textPreviewLyt);
        activity.findViewById(R.id.btn_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap image;
        try (InputStream in = activity.openFileInput("myImage")) {
            image = BitmapFactory.decodeStream(in);
        }
        // The saved image is exactly the preview container's size, a snapshot of that view.
        assertEquals(preview.getWidth(), image.getWidth());
        assertEquals(preview.getHeight(), image.getHeight());
        boolean red = false;
        // Searches for at least one pure red pixel, proving the red text was drawn into the image;
        // both loops stop at the first hit.
        for (int y = 0; y < image.getHeight() && !red; y++) {
            for (int x = 0; x < image.getWidth() && !red; x++) {
                red = image.getPixel(x, y) == Color.RED;
            }
        }
        assertTrue(red);
    }

    @Test
    public void cancelFinishesWithoutResult() {
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel supplies no data intent.
        assertNull(shadowOf(activity).getResultIntent());
    }

    private void showPage(int page) {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(page).select();
        idle();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private int icon(int id) {
        // Reads the resource id the button's current drawable was created from.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Typeface font(String asset) {
        return Typeface.createFromAsset(activity.getAssets(), asset);
    }

    /** Fonts told apart by how wide they set the same text. */
    private static float width(Typeface typeface) {
        Paint paint = new Paint();
        // A fixed size and a fixed sample text make widths comparable between fonts.
        paint.setTextSize(40);
        paint.setTypeface(typeface);
        return paint.measureText("Animal Photo Frame");
    }

    private float sp(float size) {
        // Converts with the test's display metrics into pixels, the unit getTextSize reports.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                activity.getResources().getDisplayMetrics());
    }

    private static void tap(RecyclerView list, View child) {
        // The child's centre, in the list's own coordinates because a child's left and top are
        // relative to its parent.
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down at the same spot, which reads as a single tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void idle() {
        // Runs every task queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
