/*
 * Drives MainActivity end to end under Robolectric. It clicks the text button, checks that the
 * editor is started for a result, then runs real TextActivity instances with typed captions and
 * delivers their results back to the main activity. It asserts that each Done adds one photo
 * centred on the screen, with a hit area as tall as the saved PNG. Cancel adds nothing.
 */
package com.dravera.animal.photo.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.dravera.animal.photo.frame.multitouch.controller.HitTestablePhotoItem;
import com.dravera.animal.photo.frame.multitouch.photosortr.PhotoSortrView;
import com.dravera.animal.photo.frame.text.TextActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;

/**
 * Native graphics mode makes bitmap drawing, encoding and decoding real, so the saved PNG has real
 * dimensions to compare against.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Test
    public void savedCaptionsJoinTheBoardAtItsCenter() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PhotoSortrView board = (PhotoSortrView) main.findViewById(R.id.photoSortrView);
        DisplayMetrics metrics = main.getResources().getDisplayMetrics();

        main.findViewById(R.id.btn_text).performClick();
        // Robolectric records activities started for a result instead of launching them; this
        // returns the recorded intent and request.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(TextActivity.class.getName(), started.intent.getComponent().getClassName());

        caption(main, started.intent, "Meow", true);
        assertEquals(1, board.photos.size());
        HitTestablePhotoItem photo = (HitTestablePhotoItem) board.photos.get(0);
        // Integer halves of the display size are the expected centre, compared exactly.
        assertEquals(metrics.widthPixels / 2, photo.getCenterX(), 0);
        assertEquals(metrics.heightPixels / 2, photo.getCenterY(), 0);
        Bitmap png;
        try (InputStream in = main.openFileInput("myImage")) {
            png = BitmapFactory.decodeStream(in);
        }
        // The photo is neither scaled nor turned yet, so its bottom edge is the centre plus half
        // the decoded image's height.
        float bottom = photo.getCenterY() + png.getHeight() / 2f;
        // Probing one pixel inside and one outside pins the hit area's bottom edge to the image's
        // height.
        assertTrue(photo.containsPoint(photo.getCenterX(), bottom - 1));
        assertFalse(photo.containsPoint(photo.getCenterX(), bottom + 1));

        // The same started intent is reused for each round; receiveResult delivers each result
        // against it.
        caption(main, started.intent, "Woof", true);
        assertEquals(2, board.photos.size());
        // A cancelled caption must leave the count at two.
        caption(main, started.intent, "Quack", false);
        assertEquals(2, board.photos.size());
    }

    /** Runs the text editor with a typed caption, taps Done (or Cancel) and hands back its result. */
    private static void caption(MainActivity main, Intent intent, String text, boolean done) {
        // A fresh editor per caption, launched with the recorded intent.
        TextActivity editor = Robolectric.buildActivity(TextActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.editText)).setText(text);
        editor.findViewById(done ? R.id.btn_done : R.id.btn_cancel).performClick();
        int result = shadowOf(editor).getResultCode();
        // Checks the editor's own result code before handing it on, so a failure here points at
        // the editor rather than the board.
        assertEquals(done ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
        // Delivers the code and data to the main activity, which runs its onActivityResult.
        shadowOf(main).receiveResult(intent, result, shadowOf(editor).getResultIntent());
    }
}
