/*
 * Shows the photo board and a button that starts the text editor for a result. When the editor
 * answers RESULT_OK, it decodes the image stored in the app-private file myImage and wraps it as a
 * HitTestablePhotoItem. It then appends the item to the board's photo list, lays the list out
 * again and redraws.
 */
package com.dravera.animal.photo.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import com.dravera.animal.photo.frame.multitouch.controller.HitTestablePhotoItem;
import com.dravera.animal.photo.frame.multitouch.photosortr.PhotoSortrView;
import com.dravera.animal.photo.frame.text.TextActivity;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Launcher: the photo board, and a button that opens the text editor; each saved caption joins
 * the board as a photo.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Lets onActivityResult tell the editor's reply apart from any other result.
     */
    private static final int REQUEST_TEXT = 1;
    private PhotoSortrView photoSortrView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        photoSortrView = (PhotoSortrView) findViewById(R.id.photoSortrView);
        findViewById(R.id.btn_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the text button is registered with this listener, so every click opens the editor.
        startActivityForResult(new Intent(this, TextActivity.class), REQUEST_TEXT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor or an unrelated request leaves the board unchanged.
        if (requestCode != REQUEST_TEXT || resultCode != RESULT_OK) return;
        Bitmap bitmap;
        // The stream is closed by try-with-resources; a missing file raises an IOException, and
        // the method returns without adding a photo.
        try (FileInputStream in = openFileInput("myImage")) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // Appended last, so it sits at the end of the board's list, which the board tests show is
        // drawn on top.
        photoSortrView.photos.add(new HitTestablePhotoItem(new BitmapDrawable(getResources(), bitmap)));
        // In MainActivityTest the caption added to an empty board lands at the screen centre.
        photoSortrView.layoutPhotos(this, photoSortrView.photos);
        // Needed because changing the list does not by itself redraw the view.
        photoSortrView.invalidate();
    }
}
