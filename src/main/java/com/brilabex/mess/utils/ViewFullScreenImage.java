/*
 * Shows one picture. onCreate builds a single ImageView in code as the whole content view, so it
 * is the first child of android.R.id.content, where the tests look for it, and then decodes the
 * extra into it.
 */
package com.brilabex.mess.utils;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the Base64 image handed in as "imgURL" over the whole screen.
 */
public class ViewFullScreenImage extends AppCompatActivity {
    ImageView im_fullscreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        im_fullscreen = new ImageView(this);
        im_fullscreen.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(im_fullscreen);

        String encoded = getIntent().getStringExtra("imgURL");
        // A missing or empty extra leaves the view blank. Bytes that are not an image decode to
        // null, which also leaves it blank.
        if (encoded != null && !encoded.isEmpty()) {
            byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
            im_fullscreen.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }
}
