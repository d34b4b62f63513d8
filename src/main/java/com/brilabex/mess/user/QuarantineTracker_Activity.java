/*
 * Lets a self-quarantined user mark attendance with a selfie. The selfie arrives Base64-encoded in
 * the launching intent, or, through the camera path, is taken in onActivityResult, time-stamped
 * and sent to a face-recognition endpoint. The upload button reads the location again and posts
 * the image with the device id to Utils.faceregcheck_url. A "True" status, once its dialog is
 * confirmed, chains into UploadSelfiePic_JsonArrayResponse, which stores the attendance record,
 * schedules a reminder and returns to UserInformation_Activity. All requests share the
 * encoded_im_selfie_pic, latitude, longitude and android_id fields, and each one shows pDialog
 * when it starts and hides it in its callbacks.
 */
package com.brilabex.mess.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brilabex.mess.R;
import com.brilabex.mess.notification.AlarmReceiver;
import com.brilabex.mess.notification.NotificationScheduler;
import com.brilabex.mess.service.LocationTrack;
import com.brilabex.mess.user.blink.Blink_Activity;
import com.brilabex.mess.utils.AppController;
import com.brilabex.mess.utils.LocalData;
import com.brilabex.mess.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.brilabex.mess.user.UserInformation_Activity.recog;
import static com.brilabex.mess.utils.Utils.Quarantinetracker;
import static com.brilabex.mess.utils.Utils.getFullName;
import static com.brilabex.mess.utils.Utils.getIPAddress;
import static com.brilabex.mess.utils.Utils.getMobile;
import static com.brilabex.mess.utils.Utils.getRoleID;
import static com.brilabex.mess.utils.Utils.getUserName;
import static com.brilabex.mess.utils.Utils.showAlertDialog;
import static com.brilabex.mess.utils.Utils.showAlertDialogFailure;
import static com.brilabex.mess.utils.Utils.showLogs;
import static com.brilabex.mess.utils.Utils.urlmain;

/**
 * The screen holds no saved state: a restart through an intent rebuilds everything from the extras
 * and the current location.
 */
public class QuarantineTracker_Activity extends AppCompatActivity {

    /**
     * Used only as the Volley log tag in the recognition error callback.
     */
    private static final String TAG = QuarantineTracker_Activity.class.getSimpleName();
    /**
     * Set in onCreate only when LocationTrack can get a location, and read again just before
     * upload; otherwise they stay 0.0 and are sent as "0.0".
     */
    double latitude, longitude;
    LocationTrack locationTrack;
    AppCompatButton btn_upload_selfie;
    private ProgressDialog pDialog;
    TextView tv_activity_name, tv_travellername, tv_contactno;
    String android_id;
    ImageView im_selfie_pic;
    /**
     * Request code for the camera intent; onActivityResult accepts only results carrying this
     * code.
     */
    int TAKE_PICTURE_ONE = 0;
    /**
     * "no_image" is the sentinel for "no selfie yet"; the upload button compares against it
     * case-insensitively, so every path that clears the image must write it back.
     */
    String encoded_im_selfie_pic = "no_image";
    Button btn_take_pic_selfie;
    /**
     * Filled from the "data" object of the recognition response; only matched_ins and message_ins
     * decide what the user sees.
     */
    String max_probability_ins, matched_ins, aadhaar_id_ins, message_ins, status_ins;
    LocalData localData;

    /**
     * Read once in onCreate; the reminder reads fresh values from localData when it is scheduled.
     */
    int hour, min;


    BroadcastReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quarantine_tracker);

        findViewByIds();

        localData = new LocalData(getApplicationContext());
        hour = localData.get_hour();
        min = localData.get_min();

        // This id serves as the device identity everywhere: it is sent as "imei" and "user_fk",
        // and passed to Blink_Activity as MARK_USER_MOBILENUM.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        locationTrack = new LocationTrack(QuarantineTracker_Activity.this);
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
        } else {
            // Without a location the screen still works, but both requests then send 0.0
            // coordinates.
            locationTrack.showSettingsAlert();
        }

        tv_activity_name.setText("Attendance By Self Quarantined");

        // Created before any listener can fire, because every request calls showpDialog right
        // away.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // A null or blank extra falls back to the sentinel. Otherwise the string is decoded to a
        // bitmap for preview and kept unchanged for upload.
        encoded_im_selfie_pic = getIntent().getStringExtra("MARK_USER_IMAGE_SEND");
        if ((encoded_im_selfie_pic != null) && (!encoded_im_selfie_pic.trim().isEmpty())) {
            byte[] imageAsBytes = Base64.decode(encoded_im_selfie_pic, Base64.DEFAULT);
            Bitmap bm_im_dum = BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length);
            im_selfie_pic.setImageBitmap(bm_im_dum);
        } else {
            encoded_im_selfie_pic = "no_image";
        }

        btn_take_pic_selfie.setOnClickListener(view -> {
            // Sets the shared static flag in UserInformation_Activity before handing capture to
            // Blink_Activity. finish() closes this screen, so a new image can only come back
            // through a fresh launch of this activity.
            recog = true;
            Intent intent = new Intent(getApplicationContext(), Blink_Activity.class);
            intent.putExtra("MARK_USER_MOBILENUM", android_id);
            startActivity(intent);
            finish();
        });

        btn_upload_selfie.setOnClickListener(view -> {
            if (encoded_im_selfie_pic.equalsIgnoreCase("no_image")) {
                showAlertDialog(QuarantineTracker_Activity.this, "Alert", "Please Capture Your Selfie", false);
            } else {
                // the location may have come after the screen opened: read it again for this upload
                locationTrack = new LocationTrack(QuarantineTracker_Activity.this);
                longitude = locationTrack.getLongitude();
                latitude = locationTrack.getLatitude();
                // Only the recognition check starts here; the attendance upload follows once the
                // user confirms a "True" result.
                InsertRecognition_JsonObjectResponse();
            }
        });
    }

    /**
     * Besides binding views, fills the name and mobile labels from the values Utils stores for
     * this context.
     */
    private void findViewByIds() {
        tv_activity_name = findViewById(R.id.tv_activity_name);
        tv_travellername = findViewById(R.id.tv_travellername);
        tv_contactno = findViewById(R.id.tv_contactno);

        tv_travellername.setText(getFullName(QuarantineTracker_Activity.this));
        tv_contactno.setText(getMobile(QuarantineTracker_Activity.this));

        btn_upload_selfie = findViewById(R.id.btn_upload_selfie);
        im_selfie_pic = findViewById(R.id.im_selfie_pic);
        btn_take_pic_selfie = findViewById(R.id.btn_take_pic_selfie);

    }


    /**
     * Opens the system camera with request code TAKE_PICTURE_ONE; the result arrives in
     * onActivityResult.
     */
    private void FirstTakePic() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, TAKE_PICTURE_ONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TAKE_PICTURE_ONE && resultCode == RESULT_OK) {
            try {
                Bitmap captured_bitmap = (Bitmap) data.getExtras().get("data");

                if (TAKE_PICTURE_ONE == 0) {

                    // Day, short month name, four-digit year, then 12-hour time with an AM/PM
                    // marker, in the device's default locale.
                    String dateTime = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa").format(new Date());

                    // Stamp the capture time onto a copy of the photo
                    Bitmap bmOverlay = Bitmap.createBitmap(captured_bitmap.getWidth(), captured_bitmap.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bmOverlay);
                    canvas.drawBitmap(captured_bitmap, 0, 0, null);
                    Paint paint = new Paint();
                    paint.setTextSize(8);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Align.LEFT);
                    paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                    paint.setColor(Color.YELLOW);
                    paint.setAntiAlias(true);

                    // The text starts 8 px from the left. Its baseline sits 10 px plus the
                    // measured width of "yY" at size 8 from the top, which keeps the small yellow
                    // text near the top-left corner.
                    canvas.drawText(dateTime, 8, 10
                            + (paint.measureText("yY")), paint);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG at quality 100. Base64.DEFAULT inserts line breaks into the string, and
                    // this stamped string replaces the field, so later uploads send it instead of
                    // any image from the intent.
                    bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] b_im_user = baos.toByteArray();
                    im_selfie_pic.setImageBitmap(bmOverlay);
                    encoded_im_selfie_pic = Base64.encodeToString(b_im_user, Base64.DEFAULT);

                    // The camera path sends the image straight to recognition, without the user
                    // pressing upload.
                    InsertFaceReg_JsonArrayResponse();
                }

            } catch (Exception e) {
                e.printStackTrace();
                if (showLogs == 0) {
                    Log.e("CATCH_EXP==>", e.toString());
                }
            }
        }
    }


    /**
     * Posts the image, coordinates and device id with an empty aadhaar_id. The response's "data"
     * object must hold all five string keys; a missing one throws JSONException, shows a toast and
     * skips every dialog. hidepDialog runs after the try in both cases.
     */
    private void InsertFaceReg_JsonArrayResponse() {
        showpDialog();
        String faceregcheck_url = "https://203.0.113.10/FaceRecognition/api/recognize";
        Map<String, String> params = new HashMap<String, String>();
        params.put("aadhaar_id", "");
        params.put("image", encoded_im_selfie_pic);
        params.put("lat", String.valueOf(latitude));
        params.put("lng", String.valueOf(longitude));
        params.put("imei", android_id);

        if (showLogs == 0) {
            Log.e("URL_RECG===>", faceregcheck_url);
            Log.e("Parameters_RECG===>", "" + new JSONObject(params));
        }
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, faceregcheck_url, new JSONObject(params), response -> {
            if (showLogs == 0) {
                Log.e("Resp_RECG===>", response.toString());
            }
            try {
                JSONObject jresponse = response.getJSONObject("data");
                max_probability_ins = jresponse.getString("max_probability");
                matched_ins = jresponse.getString("matched");
                aadhaar_id_ins = jresponse.getString("aadhaar_id");
                message_ins = jresponse.getString("message");
                status_ins = jresponse.getString("status");

                // "true" hides the retake button, "false" keeps it visible for another try, and
                // any other value shows the server message and starts a new instance of this
                // screen without finishing this one.
                if (matched_ins.equalsIgnoreCase("true")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuarantineTracker_Activity.this);
                    builder.setTitle("Alert");
                    builder.setIcon(R.drawable.ic_check).setMessage("Attendance Marked Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                btn_take_pic_selfie.setVisibility(View.GONE);
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else if (matched_ins.equalsIgnoreCase("false")) {
                    btn_take_pic_selfie.setVisibility(View.VISIBLE);
                    showAlertDialog(QuarantineTracker_Activity.this, "Alert", "Invalid Face,Please Try again", false);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuarantineTracker_Activity.this);
                    builder.setTitle("Alert");
                    builder.setMessage(message_ins).setCancelable(false)
                            .setPositiveButton("Ok", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                btn_take_pic_selfie.setVisibility(View.VISIBLE);
                                startActivity(new Intent(getApplicationContext(), QuarantineTracker_Activity.class));
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (showLogs == 0) {
                    Log.e("FACE_REG_CATCH==>", e.toString());
                }
                Toast.makeText(getApplicationContext(), "Error_Catch: " + e.toString(), Toast.LENGTH_LONG).show();
            }
            hidepDialog();
        }, error -> {
            VolleyLog.e(TAG, "Error_Login : " + error.getMessage());
            if (showLogs == 0) {
                Log.e("FACE_REG_ERROR==>", error.toString());
            }
            showAlertDialogFailure(QuarantineTracker_Activity.this, "Alert",error.toString(), false);
            hidepDialog();
        });
        // Each attempt waits up to 60 seconds; the retry count and backoff multiplier are Volley's
        // defaults.
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Checks the selfie against the device id and branches on the top-level "status" string. For
     * example, {"status":"True","message":"..."} leads to the upload once Ok is tapped, and
     * "False" or anything else restarts this screen.
     */
    private void InsertRecognition_JsonObjectResponse() {
        showpDialog();
        String faceregcheck_url = Utils.faceregcheck_url;
        Map<String, String> params = new HashMap<>();
        params.put("user_fk", android_id);
        params.put("image", encoded_im_selfie_pic);

        if (showLogs == 0) {
            Log.e("Resp_Loginreq===>", new JSONObject(params).toString());
        }

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, faceregcheck_url, new JSONObject(params), response -> {
            if (showLogs == 0) {
                Log.e("Resp_Login===>", ":;;;;;;;;;;;;;;;;;;;;;;;");
                Log.e("Resp_Login===>", response.toString());
            }
            try {
                // A missing "message" or "status" throws. The catch shows a toast and no dialog,
                // so the user stays here with the same image and can press upload again.
                String messages = response.getString("message");
                String status = response.getString("status");

                if (status.equalsIgnoreCase("True")) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(QuarantineTracker_Activity.this);
                    builder.setTitle("Alert");
                    builder.setIcon(R.drawable.ic_check).setMessage(messages)
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                // The progress dialog was hidden when the response arrived; the
                                // upload shows it again.
                                UploadSelfiePic_JsonArrayResponse();
                            });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                } else if (status.equalsIgnoreCase("False")) {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(QuarantineTracker_Activity.this);
                    builder.setTitle("Alert");
                    builder.setIcon(R.drawable.ic_cancel).setMessage(messages)
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialogInterface, i) -> {
                                dialogInterface.dismiss();
                                // The restarted screen carries no image extra, so its onCreate
                                // resets the field to "no_image" and the user has to capture
                                // again.
                                Intent intent2 = new Intent(QuarantineTracker_Activity.this, QuarantineTracker_Activity.class);
                                startActivity(intent2);
                                finish();
                            });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(QuarantineTracker_Activity.this);
                    builder.setTitle("Alert");
                    builder.setIcon(R.drawable.ic_cancel).setMessage(messages)
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialog, id) -> {
                                dialog.dismiss();
                                Intent intent2 = new Intent(QuarantineTracker_Activity.this, QuarantineTracker_Activity.class);
                                startActivity(intent2);
                                finish();
                            });
                    androidx.appcompat.app.AlertDialog alert = builder.create();
                    alert.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (showLogs == 0) {
                    Log.e("CATCH_ERROR==>", e.toString());
                }
                Toast.makeText(getApplicationContext(), "Error_Catch: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            hidepDialog();
        }, error -> {
            VolleyLog.e("Vol;l;y error", "Error_Login : " + error.getMessage());
            if (showLogs == 0) {
                Log.e("ERROR_REP==>", error.toString());
            }
            // Network and HTTP errors only show a toast; the image and location stay, so upload
            // can be pressed again.
            Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();
        });
        int socketTimeout = 60000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsonObjReq.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }


    /**
     * Sends a one-element JSON array to urlmain + Quarantinetracker. A failure while filling the
     * object is only printed, and the array is still sent with whatever keys were set.
     */
    private void UploadSelfiePic_JsonArrayResponse() {
        showpDialog();
        // No retry policy is set on this request, so Volley's default timeout and retries apply.
        String requestURL = urlmain+Quarantinetracker;
        JSONArray jsonArray = new JSONArray();
        JSONObject params = new JSONObject();
        try {
            params.put("citizenuserid", getUserName(QuarantineTracker_Activity.this));
            params.put("role_id", getRoleID(QuarantineTracker_Activity.this));
            params.put("lat", String.valueOf(latitude));
            params.put("lng", String.valueOf(longitude));
            params.put("imei", android_id);
            params.put("ipaddr", getIPAddress(true));
            params.put("selfie_proof_img", encoded_im_selfie_pic);

        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonArray.put(params);
        if (showLogs == 0) {
            Log.e("Req_GeneralInfo--->", jsonArray.toString());
        }
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, requestURL, jsonArray, response -> {
            Log.e("Insert_GeneralInfo===>", response.toString());
            String message = "", log = "";
            try {
                // Every element's message goes into the log, but only the last one drives the
                // outcome. For example, [{"message":"failure"},{"message":"success"}] counts as
                // success, and an empty array leaves message "" and reaches the final else with an
                // empty dialog.
                for (int i = 0; i < response.length(); i++) {
                    message = ((JSONObject) response.get(i)).getString("message");
                    log += "Message: " + message + "\n\n";
                }
                if (message.equalsIgnoreCase("success")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuarantineTracker_Activity.this);
                    builder.setTitle(message);
                    builder.setIcon(R.drawable.ic_check).setMessage("Photo Has been Uploaded Successfully")
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialogInterface, i) -> {
                                // The reminder is scheduled only on success, using the hour and
                                // minute stored in localData when Ok is tapped; all three outcomes
                                // then leave for UserInformation_Activity.
                                NotificationScheduler.setReminder(QuarantineTracker_Activity.this, AlarmReceiver.class, localData.get_hour(), localData.get_min());
                                Intent intent = new Intent(QuarantineTracker_Activity.this, UserInformation_Activity.class);
                                startActivity(intent);
                                finish();
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                } else if (message.equalsIgnoreCase("failure")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuarantineTracker_Activity.this);
                    builder.setTitle("Alert");
                    builder.setIcon(R.drawable.ic_cancel).setMessage("Details Are Not Inserted...Please Try again")
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialog, id) -> {
                                Intent intent = new Intent(QuarantineTracker_Activity.this, UserInformation_Activity.class);
                                startActivity(intent);
                                finish();
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(QuarantineTracker_Activity.this);
                    builder.setTitle("Alert");
                    builder.setIcon(R.drawable.ic_cancel).setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialog, id) -> {
                                Intent intent = new Intent(QuarantineTracker_Activity.this, UserInformation_Activity.class);
                                startActivity(intent);
                                finish();
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                if (showLogs == 0) {
                    Log.e("Response>>>>>>", log);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(QuarantineTracker_Activity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            hidepDialog();
        }, error -> {
            VolleyLog.e("Error: " + error.getMessage());
            Toast.makeText(QuarantineTracker_Activity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();
        });
        AppController.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(QuarantineTracker_Activity.this, UserInformation_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The guard lets chained requests call this without opening a second dialog.
     */
    private void showpDialog() {
        if (!pDialog.isShowing()) {
            pDialog.show();
        }
    }

    /**
     * Safe to call from every callback path; when the dialog is already hidden, nothing happens.
     */
    private void hidepDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

}
