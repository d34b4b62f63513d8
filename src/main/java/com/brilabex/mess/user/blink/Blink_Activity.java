/*
 * Runs one camera capture per result. onCreate starts the first capture, and onActivityResult
 * encodes the returned picture and either forwards it or stores it and starts the next capture.
 * The mode comes from the static UserInformation_Activity.recog, read at both steps. Training
 * images are written into TrainUserFaceActivity's static ImageViews, so that screen must already
 * exist.
 */
package com.brilabex.mess.user.blink;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilabex.mess.user.QuarantineTracker_Activity;
import com.brilabex.mess.user.TrainUserFaceActivity;
import com.brilabex.mess.user.UserInformation_Activity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * Captures face images through the camera app. In training (UserInformation_Activity.recog false)
 * it takes ten, keeps each Base64-encoded in encodingarray and shows it in the next of
 * TrainUserFaceActivity's slots. In recognition it takes one selfie and hands it to
 * QuarantineTracker_Activity.
 */
public class Blink_Activity extends AppCompatActivity {
    public static ArrayList<String> encodingarray = new ArrayList<>();
    private static final int TRAIN_IMAGES = 10;
    /**
     * The request code sent with every capture; onActivityResult accepts only results that carry
     * it.
     */
    int TAKE_PICTURE_ONE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only training starts from an empty list. In recognition mode encodingarray keeps
        // whatever it already held.
        if (!UserInformation_Activity.recog) {
            encodingarray = new ArrayList<>();
        }
        TakePic();
    }

    private void TakePic() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE_ONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, another request code or a missing extras bundle ends the activity
        // without storing anything, even midway through the ten training shots.
        if (requestCode != TAKE_PICTURE_ONE || resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            finish();
            return;
        }
        // Without an output file in the request, the camera app returns a small thumbnail bitmap
        // under the "data" extra.
        Bitmap bitmap = (Bitmap) data.getExtras().get("data");
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        // Base64.DEFAULT inserts line breaks into the encoded text.
        String encoded = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);

        if (UserInformation_Activity.recog) {
            // In recognition the selfie travels as the MARK_USER_IMAGE_SEND extra of a new tracker
            // screen, and this one finishes.
            Intent intent = new Intent(this, QuarantineTracker_Activity.class);
            intent.putExtra("MARK_USER_IMAGE_SEND", encoded);
            startActivity(intent);
            finish();
            return;
        }
        encodingarray.add(encoded);
        // Rebuilt on each result, so it reads the static views as TrainUserFaceActivity has them
        // set at that moment.
        ImageView[] slots = {TrainUserFaceActivity.im1_face, TrainUserFaceActivity.im2_face, TrainUserFaceActivity.im3_face,
                TrainUserFaceActivity.im4_face, TrainUserFaceActivity.im5_face, TrainUserFaceActivity.im6_face,
                TrainUserFaceActivity.im7_face, TrainUserFaceActivity.im8_face, TrainUserFaceActivity.im9_face,
                TrainUserFaceActivity.im10_face};
        // The list size picks the slot: the first image goes to slots[0] and the tenth to
        // slots[9]. After the tenth the activity finishes, so the index never goes past 9 in one
        // run.
        slots[encodingarray.size() - 1].setImageBitmap(bitmap);
        if (encodingarray.size() < TRAIN_IMAGES) {
            TakePic();
        } else {
            finish();
        }
    }
}
