/*
 * Lets a user capture ten face images and submit them, together with the device's ANDROID_ID, to a
 * face-registration endpoint. onCreate binds the views, reads the device id and a one-time
 * location, prepares a non-cancelable progress dialog and wires two buttons. One button launches
 * Blink_Activity to capture the images. The other builds a JSON body from the ten strings in
 * Blink_Activity.encodingarray and posts it through the app's shared Volley queue. The progress
 * dialog is shown before the request and hidden in both the response and error callbacks, and
 * every reply ends in a dialog whose OK returns to UserInformation_Activity.
 */
package com.brilabex.mess.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brilabex.mess.R;
import com.brilabex.mess.service.LocationTrack;
import com.brilabex.mess.user.blink.Blink_Activity;
import com.brilabex.mess.utils.AppController;
import com.brilabex.mess.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainUserFaceActivity extends AppCompatActivity {
    private static final String TAG = TrainUserFaceActivity.class.getSimpleName();
    AppCompatButton btn_train;
    ImageView btn_take_pic_face;
    /**
     * The ten preview views are public static, so code outside this class can reach them;
     * findViewByIds assigns them again on each onCreate.
     */
    public static ImageView im1_face, im2_face, im3_face, im4_face, im5_face, im6_face, im7_face, im8_face, im9_face, im10_face;
    private ProgressDialog pDialog;
    /**
     * Built fresh on each submit and kept as a field so the response listener can log the body
     * that was sent.
     */
    JSONObject jsonObjSend;
    String android_id;
    LocationTrack locationTrack;
    double longitude, latitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_user_face);
        // Must run before the click listeners below are attached, since those listeners
        // dereference the bound views.
        findViewByIds();

        // This id is sent as user_fk, so every submit from the same device uses the same key.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);

        Log.e("ID===>", android_id);

        locationTrack = new LocationTrack(TrainUserFaceActivity.this);
        // Location is read only once here; when it cannot be read, both coordinates keep their
        // default of 0.0 and the settings alert is shown instead.
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
        } else {
            locationTrack.showSettingsAlert();
        }


        pDialog = new ProgressDialog(TrainUserFaceActivity.this);
        // Showing progress dialog before making http request
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it while the request is running; only
        // hidepDialog closes it.
        pDialog.setCancelable(false);


        btn_take_pic_face.setOnClickListener(v -> {
            // The shared static flag is set before the start, so it already reads false when
            // Blink_Activity is created.
            UserInformation_Activity.recog = false;
            startActivity(new Intent(TrainUserFaceActivity.this, Blink_Activity.class));
        });

        btn_train.setOnClickListener(v -> {
            // Only the tenth preview is tested, yet submitting reads indexes 0 to 9 of
            // encodingarray, so that list must hold at least ten entries whenever im10_face has an
            // image.
            if (im10_face.getDrawable() == null) {
                Utils.showAlertDialog(TrainUserFaceActivity.this, "Message", "Please Capture Images", false);
            } else {
                InsertFaceTrainAttendace_JsonObjectResponse();
            }
        });


    }

    private void findViewByIds() {

        btn_train = findViewById(R.id.btn_train);
        btn_take_pic_face = findViewById(R.id.btn_take_pic_face);

        im1_face = findViewById(R.id.im1_face);
        im2_face = findViewById(R.id.im2_face);
        im3_face = findViewById(R.id.im3_face);
        im4_face = findViewById(R.id.im4_face);
        im5_face = findViewById(R.id.im5_face);
        im6_face = findViewById(R.id.im6_face);
        im7_face = findViewById(R.id.im7_face);
        im8_face = findViewById(R.id.im8_face);
        im9_face = findViewById(R.id.im9_face);
        im10_face = findViewById(R.id.im10_face);

    }

    /**
     * Sends one POST whose body holds user_fk plus the keys image0 to image9; these keys are the
     * request format the endpoint receives, so renaming them changes what is sent.
     */
    private void InsertFaceTrainAttendace_JsonObjectResponse() {
        showpDialog();
        String facereginsert_url = Utils.facereginsert_url;
        jsonObjSend = new JSONObject();
        try {
            jsonObjSend.put("user_fk", android_id);
            // Newlines are stripped from each string, so a value split over several lines is sent
            // as a single line.
            jsonObjSend.put("image0", Blink_Activity.encodingarray.get(0).replace("\n", ""));
            jsonObjSend.put("image1", Blink_Activity.encodingarray.get(1).replace("\n", ""));
            jsonObjSend.put("image2", Blink_Activity.encodingarray.get(2).replace("\n", ""));
            jsonObjSend.put("image3", Blink_Activity.encodingarray.get(3).replace("\n", ""));
            jsonObjSend.put("image4", Blink_Activity.encodingarray.get(4).replace("\n", ""));
            jsonObjSend.put("image5", Blink_Activity.encodingarray.get(5).replace("\n", ""));
            jsonObjSend.put("image6", Blink_Activity.encodingarray.get(6).replace("\n", ""));
            jsonObjSend.put("image7", Blink_Activity.encodingarray.get(7).replace("\n", ""));
            jsonObjSend.put("image8", Blink_Activity.encodingarray.get(8).replace("\n", ""));
            jsonObjSend.put("image9", Blink_Activity.encodingarray.get(9).replace("\n", ""));


        } catch (JSONException e) {
            // A failed put only prints the trace; the request below is still sent with whatever
            // keys were added before the failure.
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, facereginsert_url, jsonObjSend,

                new Response.Listener<JSONObject>() {


                    @Override
                    public void onResponse(JSONObject response) {
                        // Logging is on when Utils.showLogs equals 0, not 1.
                        if (Utils.showLogs == 0) {
                            Log.e("Resp_Login===>", ":;;;;;;;;;;;;;;;;;;;;;;;");
                            Log.e("Resp_Login===>", jsonObjSend.toString());
                        }

                        try {
                            // getString throws when either key is missing, which jumps to the
                            // catch below and shows a toast instead of a dialog.
                            String message = response.getString("message");
                            String status = response.getString("status");

                            // Compared ignoring case, so "true" or "TRUE" also match; the three
                            // branches differ only in icon, with ic_check here and ic_cancel in
                            // both others.
                            if (status.equalsIgnoreCase("True")) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(TrainUserFaceActivity.this);

                                builder.setTitle("Alert");
                                builder.setIcon(R.drawable.ic_check)
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", (dialog, id) -> {
                                            // The dialog is not cancelable, so OK is the only way
                                            // out, and in every branch it starts
                                            // UserInformation_Activity and finishes this screen.
                                            dialog.dismiss();
                                            startActivity(new Intent(TrainUserFaceActivity.this, UserInformation_Activity.class));
                                            finish();
                                        });
                                final AlertDialog alert = builder.create();
                                alert.show();
                            } else if (status.equalsIgnoreCase("False")) {
                                final AlertDialog.Builder builder = new AlertDialog.Builder(TrainUserFaceActivity.this);

                                builder.setTitle("Alert");
                                builder.setIcon(R.drawable.ic_cancel)
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", (dialog, id) -> {
                                            dialog.dismiss();
                                            startActivity(new Intent(TrainUserFaceActivity.this, UserInformation_Activity.class));
                                            finish();
                                        });
                                final AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                // Any status other than True or False, ignoring case, lands here
                                // with the same cancel icon as False.
                                final AlertDialog.Builder builder = new AlertDialog.Builder(TrainUserFaceActivity.this);

                                builder.setTitle("Alert");
                                builder.setIcon(R.drawable.ic_cancel)
                                        .setMessage(message)
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", (dialog, id) -> {
                                            dialog.dismiss();
                                            startActivity(new Intent(TrainUserFaceActivity.this, UserInformation_Activity.class));
                                            finish();
                                        });
                                final AlertDialog alert = builder.create();
                                alert.show();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            if (Utils.showLogs == 0) {
                                Log.e("CATCH_ERROR==>", e.toString());
                            }
                            Toast.makeText(getApplicationContext(), "Error_Catch: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Placed after the try/catch, so the progress dialog closes on every reply
                        // that reaches onResponse, including ones that fail to parse.
                        hidepDialog();
                    }
                }, error -> {
            // Network and HTTP errors end here, and the dialog is hidden so the screen can be used
            // for another submit.
            VolleyLog.e("TAG", "Error_Login : " + error.getMessage());
            if (Utils.showLogs == 0) {
                Log.e("ERROR_REP==>", error.toString());
            }
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();
        });
        // Timeout in milliseconds; DefaultRetryPolicy adds the timeout times the backoff
        // multiplier on each retry, so with Volley's default multiplier of 1 a retry waits 120000
        // ms.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Guarded so calling it while the dialog is already visible does nothing.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    /**
     * The matching guard on dismiss lets both callbacks call it without checking first.
     */
    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    /**
     * Back never returns to the previous screen in the stack; it opens UserInformation_Activity,
     * with CLEAR_TOP removing any activities above an existing instance of it in the task, and
     * then finishes this one.
     */
    @Override
    public void onBackPressed() {

        Intent intent1 = new Intent(getApplicationContext(), UserInformation_Activity.class);
        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent1);
        finish();

    }

}
