/*
 * Runs a health questionnaire screen: the user answers three yes/no questions about fever, cough
 * and breathing, may add free text, and takes a camera photo that gets a timestamp drawn on it.
 * Radio-group listeners keep the answers as "Yes"/"No" strings, and onActivityResult turns the
 * returned thumbnail into a stamped JPEG that is held both in the ImageView and as a Base64
 * string. The save button checks all of these, reads the location again and posts one JSON object
 * inside a JSON array with Volley. The last "message" in the reply decides which screen opens
 * next. A shared ProgressDialog is shown before the request and hidden at the end of both the
 * success and the error listener.
 */
package com.brilabex.mess.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.brilabex.mess.Login_Activity;
import com.brilabex.mess.R;
import com.brilabex.mess.service.LocationTrack;
import com.brilabex.mess.utils.AppController;
import com.brilabex.mess.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuarantineQuestion_Activity extends AppCompatActivity {

    /**
     * Request code for the camera intent; the click listener sets it to 0 before each capture and
     * onActivityResult compares against it.
     */
    int TAKE_PICTURE_ONE = 0;

    TextView tv_activity_name;
    RadioGroup rg_fever, rg_cough, rg_breathing;
    RadioButton rb_feveryes, rb_feverno, rb_coughyes, rb_coughno, rb_breathingyes, rb_breathingno;
    /**
     * Each holds "Yes" or "No" once its group's listener has run, and stays null until then.
     */
    String selected_rg_fever, selected_rg_cough, selected_rg_breathing;
    EditText et_other;
    ImageView im_selfie_pic;
    Button btn_take_pic_selfie;
    AppCompatButton btn_save;
    /**
     * Base64 of the stamped JPEG, using DEFAULT flags so line breaks are inserted; only
     * onActivityResult sets it, and it is sent as selfie_proof_img.
     */
    String encoded_im_selfie_pic;

    LocationTrack locationTrack;
    /**
     * Settings.Secure.ANDROID_ID of the device, sent under the key "imei".
     */
    String android_id;
    double longitude, latitude;

    /**
     * One non-cancelable dialog reused for every upload; showpDialog and hidepDialog check
     * isShowing, so a second show or dismiss is skipped.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quarantine_question);
        // Views must be bound before any listener or setText call below, or those calls would
        // dereference null fields.
        findViewByIds();

        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        locationTrack = new LocationTrack(QuarantineQuestion_Activity.this);
        // Location is read here and again on save. Without it, latitude and longitude stay 0.0 and
        // are sent as "0.0".
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
        } else {
            locationTrack.showSettingsAlert();
        }

        tv_activity_name.setText("Questionnaire");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        // Each listener maps the checked id of its group to "Yes" or "No"; an id that matches
        // neither button leaves the previous value.
        rg_fever.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_feveryes) {
                selected_rg_fever = "Yes";
            } else if (checkedId == R.id.rb_feverno) {
                selected_rg_fever = "No";
            }
        });
        rg_cough.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_coughyes) {
                selected_rg_cough = "Yes";
            } else if (checkedId == R.id.rb_coughno) {
                selected_rg_cough = "No";
            }
        });
        rg_breathing.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.rb_breathingyes) {
                selected_rg_breathing = "Yes";
            } else if (checkedId == R.id.rb_breathingno) {
                selected_rg_breathing = "No";
            }
        });

        btn_take_pic_selfie.setOnClickListener(view -> {
            // Resets the request code before launching, so the check in onActivityResult matches
            // this capture.
            TAKE_PICTURE_ONE = 0;
            FirstTakePic();
        });

        btn_save.setOnClickListener(view -> {
            // Checks run in order and only the first missing item is reported;
            // getCheckedRadioButtonId returns -1 while nothing in a group is checked.
            if (rg_fever.getCheckedRadioButtonId() == -1) {
                Utils.showAlertDialog(QuarantineQuestion_Activity.this, "Message", "Please Select Having Fever", false);
            } else if (rg_cough.getCheckedRadioButtonId() == -1) {
                Utils.showAlertDialog(QuarantineQuestion_Activity.this, "Message", "Please Select Having Cough", false);
            } else if (rg_breathing.getCheckedRadioButtonId() == -1) {
                Utils.showAlertDialog(QuarantineQuestion_Activity.this, "Message", "Please Select Difficulty in Breathing", false);
            } else if (im_selfie_pic.getDrawable() == null) {
                Utils.showAlertDialog(QuarantineQuestion_Activity.this, "Message", "Please Take Your Selfie", false);
            } else {
                // the location may have come after the screen opened: read it again for this upload
                locationTrack = new LocationTrack(QuarantineQuestion_Activity.this);
                longitude = locationTrack.getLongitude();
                latitude = locationTrack.getLatitude();
                InsertQuestionnaire_JsonArrayResponse();
            }

        });

    }

    private void findViewByIds() {

        tv_activity_name = findViewById(R.id.tv_activity_name);
        rg_fever = findViewById(R.id.rg_fever);
        rg_cough = findViewById(R.id.rg_cough);
        rg_breathing = findViewById(R.id.rg_breathing);
        rb_feveryes = findViewById(R.id.rb_feveryes);
        rb_feverno = findViewById(R.id.rb_feverno);
        rb_coughyes = findViewById(R.id.rb_coughyes);
        rb_coughno = findViewById(R.id.rb_coughno);
        rb_breathingyes = findViewById(R.id.rb_breathingyes);
        rb_breathingno = findViewById(R.id.rb_breathingno);
        et_other = findViewById(R.id.et_other);
        im_selfie_pic = findViewById(R.id.im_selfie_pic);
        btn_take_pic_selfie = findViewById(R.id.btn_take_pic_selfie);
        btn_save = findViewById(R.id.btn_save);
    }

    private void FirstTakePic() {
        // ACTION_IMAGE_CAPTURE is sent without EXTRA_OUTPUT, so the camera app returns only a
        // small thumbnail Bitmap in the "data" extra.
        Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(i, TAKE_PICTURE_ONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for a successful capture with the current request code; a cancelled capture
        // keeps the earlier photo and Base64 string.
        if (requestCode == TAKE_PICTURE_ONE && resultCode == RESULT_OK) {
            try {
                // A null intent or a missing extra throws here, and the catch below swallows it,
                // leaving no new photo.
                Bitmap bmpSelfiecap = (Bitmap) data.getExtras().get("data");
                if (TAKE_PICTURE_ONE == 0) {
                    // Uses a 12-hour clock with an AM/PM marker, in the default locale and time
                    // zone.
                    String now = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa").format(new Date());

                    // Copies into a fresh mutable ARGB_8888 bitmap, because the Canvas below needs
                    // a mutable target and the returned thumbnail may not be one.
                    Bitmap overlay = drawableCopy(bmpSelfiecap, now);
                    Paint paint = new Paint();
                    paint.setTextSize(8);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                    paint.setColor(Color.YELLOW);
                    paint.setAntiAlias(true);
                    // The baseline y is the measured width of "yY" plus 10 pixels, so the 8-pixel
                    // yellow text sits near the top-left corner, 8 pixels in from the left edge.
                    float xpos = 8, ypos = paint.measureText("yY") + 10;
                    Canvas canvas = new Canvas(overlay);
                    canvas.drawText(now, xpos, ypos, paint);
                    ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    // The photo is compressed as JPEG at quality 100, and these bytes are what the
                    // server receives once they are Base64-encoded.
                    overlay.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                    byte[] byteArray1 = stream1.toByteArray();
                    im_selfie_pic.setImageBitmap(overlay);
                    encoded_im_selfie_pic = Base64.encodeToString(byteArray1, Base64.DEFAULT);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    // returns a drawable copy of the captured photo
    private Bitmap drawableCopy(Bitmap photo, String text) {
        return copyBitmap(photo, text);
    }

    // draws the photo onto a new ARGB_8888 bitmap of the same size
    private Bitmap copyBitmap(Bitmap photo, String text) {
        Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(photo, 0f, 0f, null);
        return result;
    }

    /**
     * Builds the request body, shows the progress dialog and queues a Volley POST; the response
     * listener then picks the next screen.
     */
    private void InsertQuestionnaire_JsonArrayResponse() {
        showpDialog();
        String url = Utils.urlmain + Utils.Questionnaire;

        // The payload is a JSON array with one object, and that object carries every field,
        // including the image.
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("citizenuserid", Utils.getUserName(QuarantineQuestion_Activity.this));
            // JSONObject.put with a null value removes the key, so an answer or photo that was
            // never set is left out rather than sent as null.
            obj.put("havingfever", selected_rg_fever);
            obj.put("havingcough", selected_rg_cough);
            obj.put("diff_breathing", selected_rg_breathing);
            obj.put("otherdetails", et_other.getText().toString());
            obj.put("selfie_proof_img", encoded_im_selfie_pic);
            obj.put("role_id", Utils.getRoleID(QuarantineQuestion_Activity.this));
            // String.valueOf of a double, so a latitude of 12.5 is sent as "12.5".
            obj.put("lat", String.valueOf(latitude));
            obj.put("lng", String.valueOf(longitude));
            obj.put("imei", android_id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        array.put(obj);
        // The request body is logged only when Utils.showLogs is 0.
        if (Utils.showLogs == 0) {
            Log.e("Req_GeneralInfo--->", array.toString());
        }
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, url, array, response -> {
            Log.e("Insert_GeneralInfo===>", response.toString());
            String message = "";
            String res = "";
            try {
                // Each element is read as an object with a "message" string; message ends up
                // holding the last element's value, while res collects all of them for the log.
                // For example, elements "failure" then "success" leave message as "success".
                for (int i = 0; i < response.length(); i++) {
                    JSONObject jsonObject = (JSONObject) response.get(i);
                    message = jsonObject.getString("message");
                    res += "Message: " + message + "\n\n";
                }
                // The comparison ignores case; an empty response array leaves message as "" and
                // falls through to the last branch.
                if (message.equalsIgnoreCase("success")) {

                    AlertDialog.Builder alert = new AlertDialog.Builder(QuarantineQuestion_Activity.this);
                    alert.setTitle(message);
                    alert.setMessage("Questionnaire Has been Uploaded Successfully").setCancelable(false)
                            .setPositiveButton("Ok", (dialog, id) -> {
                                // Success opens QuarantineTracker_Activity and finishes this
                                // screen.
                                startActivity(new Intent(QuarantineQuestion_Activity.this, QuarantineTracker_Activity.class));
                                finish();
                            });
                    AlertDialog al = alert.create();
                    al.show();
                } else if (message.equalsIgnoreCase("failure")) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(QuarantineQuestion_Activity.this);
                    alert.setTitle(message);
                    alert.setMessage("Details Are Not Inserted...Please Try again").setCancelable(false)
                            .setPositiveButton("Ok", (dialog, id) -> {
                                // Failure opens a fresh copy of this screen and finishes this one,
                                // so the entered answers and photo are discarded.
                                startActivity(new Intent(QuarantineQuestion_Activity.this, QuarantineQuestion_Activity.class));
                                finish();
                            });
                    AlertDialog al = alert.create();
                    al.show();
                } else {
                    // Any other message, including an empty one, is shown as it is and then sends
                    // the user to Login_Activity.
                    AlertDialog.Builder alert = new AlertDialog.Builder(QuarantineQuestion_Activity.this);
                    alert.setTitle("Alert");
                    alert.setMessage(message).setCancelable(false)
                            .setPositiveButton("Ok", (dialog, id) -> {
                                startActivity(new Intent(QuarantineQuestion_Activity.this, Login_Activity.class));
                                finish();
                            });
                    AlertDialog al = alert.create();
                    al.show();
                }
                if (Utils.showLogs == 0) {
                    Log.e("Response>>>>>>", res);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(QuarantineQuestion_Activity.this,
                        "Error: " + e.getMessage(),
                        Toast.LENGTH_LONG).show();
            }
            hidepDialog();
        }, error -> {
            // Network or server errors show the error message in a short Toast and hide the
            // dialog, and the filled form stays as it is so save can be pressed again.
            VolleyLog.d("Error: " + error.getMessage());
            Toast.makeText(QuarantineQuestion_Activity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();
        });
        // Volley delivers responses on the main thread, so both listeners can update views and
        // show dialogs directly.
        AppController.getInstance().addToRequestQueue(req);

    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so leaving this screen depends on this intent and its
        // CLEAR_TOP and NEW_TASK flags.
        Intent intent = new Intent(QuarantineQuestion_Activity.this, UserInformation_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
