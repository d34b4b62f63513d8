/*
 * Collects a person's name, Aadhaar number and six camera captures, then posts them to the face
 * server's register_face endpoint. Each camera result gets a yellow timestamp drawn on it and is
 * appended to imagebitmap_face. addImageView_accession then puts it into the next empty preview
 * slot and stores its PNG Base64 text in the matching encoded_imN_face field. The register button
 * validates the form and checks that all six previews hold an image before
 * InsertTrainAttendace_JsonObjectResponse sends the encoded strings. The server reply then decides
 * whether the user goes on to Login_Activity or this screen restarts empty.
 */
package com.brilabex.mess.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.brilabex.mess.Login_Activity;
import com.brilabex.mess.R;
import com.brilabex.mess.service.LocationTrack;
import com.brilabex.mess.utils.AppController;
import com.brilabex.mess.utils.Utils;
import com.brilabex.mess.utils.Verhoeff;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TrainFaceReg_Activity extends AppCompatActivity {
    EditText et_name,et_aadharnumber;
    /**
     * Base64 text of each slot's PNG, filled one slot at a time by addImageView_accession and read
     * only when the request body is built; a slot never captured leaves its field null.
     */
    String str_edt_memberAadhaarNo, encoded_im1_face, encoded_im2_face, encoded_im3_face, encoded_im4_face, encoded_im5_face, encoded_im6_face;
    /**
     * Captures in arrival order, so index i holds capture i + 1; its size is what lets
     * addImageView_accession tell which slot the newest bitmap belongs to.
     */
    ArrayList<Bitmap> imagebitmap_face = null;
    ImageView btn_take_pic_face, im1_face, im2_face, im3_face, im4_face, im5_face, im6_face;
    LinearLayout ll_imageview_face;
    HorizontalScrollView hsv_face;
    AppCompatButton btn_register;
    private static final String TAG = TrainFaceReg_Activity.class.getSimpleName();
    String ip, android_id;
    private ProgressDialog pDialog;
    LocationTrack locationTrack;
    double longitude, latitude;
    Bitmap bm1_face,bm2_face,bm3_face,bm4_face,bm5_face,bm6_face;
    /**
     * Slot-filled flags, always set in order 1 to 6, so at any moment the true flags form a
     * prefix; the branch chain in addImageView_accession relies on that shape.
     */
    boolean im1_bface = false, im2_bface = false, im3_bface = false, im4_bface = false, im5_bface = false, im6_bface = false;
    /**
     * Request code passed to the camera and matched in onActivityResult; the click handler resets
     * it to 0 before every launch, so only the timestamp branch ever runs.
     */
    int TAKE_PICTURE_ONE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_face_reg_);
        imagebitmap_face = new ArrayList<>();
        findViewByIds();
        // Formats the Wi-Fi connection's integer IPv4 address as dotted text.
        ip = android.text.format.Formatter.formatIpAddress(((WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE)).getConnectionInfo().getIpAddress());
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Location is read once, at creation; if it cannot be read, the settings alert is shown
        // and latitude and longitude stay 0.0, which the request later sends as the strings "0.0".
        locationTrack = new LocationTrack(this);
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
        } else {
            locationTrack.showSettingsAlert();
        }
        // Shown while the registration request is in flight and hidden by both the success and
        // error callbacks; it cannot be cancelled, so the screen stays blocked until Volley
        // answers.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);
        btn_take_pic_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TAKE_PICTURE_ONE = 0;
                FirstTakePic();
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, each showing its own alert;
                // for example, a 10-digit entry passes the empty check and stops at the 12-digit
                // message before the Verhoeff.validateVerhoeff result is looked at.
                str_edt_memberAadhaarNo = et_aadharnumber.getText().toString().trim();
                boolean is_Valid_aadhar = Verhoeff.validateVerhoeff(str_edt_memberAadhaarNo);
                if (et_name.getText().length() == 0) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please Enter Name", false);
                    et_name.requestFocus();
                } else if (str_edt_memberAadhaarNo.length() == 0) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please enter Aadhaar number", false);
                } else if (str_edt_memberAadhaarNo.length() < 12) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please enter 12 digit Aadhaar number", false);
                } else if (is_Valid_aadhar == false) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please enter valid Aadhaar number", false);
                }  else if (im1_face.getDrawable() == null) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please Capture Image 1", false);
                } else if (im2_face.getDrawable() == null) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please Capture Image 2", false);
                } else if (im3_face.getDrawable() == null) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please Capture Image 3", false);
                } else if (im4_face.getDrawable() == null) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please Capture Image 4", false);
                } else if (im5_face.getDrawable() == null) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please Capture Image 5", false);
                } else if (im6_face.getDrawable() == null) {
                    Utils.showAlertDialogFailure(TrainFaceReg_Activity.this, "Alert", "Please Capture Image 6", false);
                }  else {
                    InsertTrainAttendace_JsonObjectResponse();
                }
            }
        });
    }

    /**
     * Binds the form views; the Aadhaar field is cleared here so every new instance of the screen
     * starts with it empty.
     */
    private void findViewByIds() {
        et_name = findViewById(R.id.et_name);
        et_aadharnumber = findViewById(R.id.et_aadharnumber);
        et_aadharnumber.setText("");
        btn_register = findViewById(R.id.btn_register);
        im1_face = findViewById(R.id.im1_face);
        im2_face = findViewById(R.id.im2_face);
        im3_face = findViewById(R.id.im3_face);
        im4_face = findViewById(R.id.im4_face);
        im5_face = findViewById(R.id.im5_face);
        im6_face = findViewById(R.id.im6_face);
        btn_take_pic_face = findViewById(R.id.btn_take_pic_face);
        hsv_face = findViewById(R.id.hsv_face);
        ll_imageview_face = findViewById(R.id.ll_imageview_face);
    }

    /**
     * Opens the device camera; with no output file given, the camera hands back a small bitmap in
     * the result extras under "data".
     */
    private void FirstTakePic() {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE),
                TAKE_PICTURE_ONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or a different request code is ignored, so nothing is appended and
        // no slot changes.
        if (requestCode == TAKE_PICTURE_ONE && resultCode == RESULT_OK) {
            try {
                // Any failure here, such as a null intent or missing extras, is caught below and
                // shown as a toast, and the capture is dropped without touching any slot.
                Bitmap captured_bitmap = (Bitmap) data.getExtras().get("data");
                if (TAKE_PICTURE_ONE == 0) {
                    String timeStamp =
                            new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa").format(new Date());
                    // The returned bitmap may be immutable, so it is copied onto a fresh ARGB_8888
                    // bitmap of the same size that the canvas can draw on.
                    Bitmap mutableBitmap = Bitmap.createBitmap(captured_bitmap.getWidth(), captured_bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(mutableBitmap);
                    canvas.drawBitmap(captured_bitmap, 0f, 0f, null);
                    Paint paint = new Paint();
                    paint.setTextSize(8);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                    paint.setColor(Color.YELLOW);
                    paint.setAntiAlias(true);
                    float textWidth = paint.measureText("yY");
                    // Text starts 8 pixels from the left edge, and the baseline sits 10 pixels
                    // lower than the measured width of "yY"; a width of 9 would put it at y = 19.
                    canvas.drawText(timeStamp, 8, textWidth + 10, paint);
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    mutableBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    // Only the stamped copy is kept; this append is what moves the list size on,
                    // and that size is what the next call reads to pick a slot.
                    imagebitmap_face.add(mutableBitmap);
                    addImageView_accession(ll_imageview_face);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error_Catch: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fills the next preview slot from the newest capture. A branch runs only when the flags show
     * exactly the slots before it filled and the list size equals that slot's number. For example,
     * on the third capture the flags are true, true, false… and the size is 3, so only the slot 3
     * branch fires. Any other pairing changes nothing.
     */
    private void addImageView_accession(LinearLayout ll_imageview) {
        hsv_face.setVisibility(View.VISIBLE);
        im1_face.setVisibility(View.VISIBLE);
        im2_face.setVisibility(View.VISIBLE);
        im3_face.setVisibility(View.VISIBLE);
        im4_face.setVisibility(View.VISIBLE);
        im5_face.setVisibility(View.VISIBLE);
        im6_face.setVisibility(View.VISIBLE);
        // This is a separate if from the chain below, so after slot 1 is filled the slot 2 test is
        // also evaluated in the same call; the size check of 2 keeps it from running on the first
        // capture.
        if (im1_bface == false && im2_bface == false && im3_bface == false && im4_bface == false && im5_bface == false && im6_bface == false) {
            if (imagebitmap_face.size() == 1) {
                bm1_face = imagebitmap_face.get(0);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value has no effect; the Base64.DEFAULT output
                // carries line breaks, and they go into the JSON body as they are.
                bm1_face.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteFormat1 = stream.toByteArray();
                encoded_im1_face = Base64.encodeToString(byteFormat1, Base64.DEFAULT);
                if (Utils.showLogs == 0) {
                    Log.e("Image_1-->", encoded_im1_face);
                }
                im1_face.setImageBitmap(imagebitmap_face.get(0));
                // After the first capture slot 2 is hidden, while slots 3 to 6 stay visible from
                // the top of the method; slot 2 reappears when its own branch runs.
                im2_face.setVisibility(View.GONE);
                im1_bface = true;
            }
        }
        if (im1_bface == true && im2_bface == false && im3_bface == false && im4_bface == false && im5_bface == false && im6_bface == false) {
            if (imagebitmap_face.size() == 2) {
                bm2_face = imagebitmap_face.get(1);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm2_face.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteFormat1 = stream.toByteArray();
                encoded_im2_face = Base64.encodeToString(byteFormat1, Base64.DEFAULT);
                if (Utils.showLogs == 0) {
                    Log.e("Image_2-->", encoded_im2_face);
                }
                im2_face.setImageBitmap(imagebitmap_face.get(1));
                im2_face.setVisibility(View.VISIBLE);
                im2_bface = true;
            }

        } else if (im1_bface == true && im2_bface == true && im3_bface == false && im4_bface == false && im5_bface == false && im6_bface == false) {
            if (imagebitmap_face.size() == 3) {
                bm3_face = imagebitmap_face.get(2);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm3_face.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteFormat1 = stream.toByteArray();
                encoded_im3_face = Base64.encodeToString(byteFormat1, Base64.DEFAULT);
                if (Utils.showLogs == 0) {
                    Log.e("Image_3-->", encoded_im3_face);
                }
                im3_face.setImageBitmap(imagebitmap_face.get(2));
                im1_face.setVisibility(View.VISIBLE);
                im2_face.setVisibility(View.VISIBLE);
                im3_face.setVisibility(View.VISIBLE);
                im3_bface = true;
            }

        } else if (im1_bface == true && im2_bface == true && im3_bface == true && im4_bface == false && im5_bface == false && im6_bface == false) {
            if (imagebitmap_face.size() == 4) {
                bm4_face = imagebitmap_face.get(3);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm4_face.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteFormat1 = stream.toByteArray();
                encoded_im4_face = Base64.encodeToString(byteFormat1, Base64.DEFAULT);
                if (Utils.showLogs == 0) {
                    Log.e("Image_4-->", encoded_im4_face);
                }
                im4_face.setImageBitmap(imagebitmap_face.get(3));
                im1_face.setVisibility(View.VISIBLE);
                im2_face.setVisibility(View.VISIBLE);
                im3_face.setVisibility(View.VISIBLE);
                im4_face.setVisibility(View.VISIBLE);
                im4_bface = true;
            }

        } else if (im1_bface == true && im2_bface == true && im3_bface == true && im4_bface == true && im5_bface == false && im6_bface == false) {
            if (imagebitmap_face.size() == 5) {
                bm5_face = imagebitmap_face.get(4);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm5_face.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteFormat1 = stream.toByteArray();
                encoded_im5_face = Base64.encodeToString(byteFormat1, Base64.DEFAULT);
                if (Utils.showLogs == 0) {
                    Log.e("Image_5-->", encoded_im5_face);
                }
                im5_face.setImageBitmap(imagebitmap_face.get(4));
                im1_face.setVisibility(View.VISIBLE);
                im2_face.setVisibility(View.VISIBLE);
                im3_face.setVisibility(View.VISIBLE);
                im4_face.setVisibility(View.VISIBLE);
                im5_face.setVisibility(View.VISIBLE);
                im5_bface = true;
            }

        } else if (im1_bface == true && im2_bface == true && im3_bface == true && im4_bface == true && im5_bface == true && im6_bface == false) {
            if (imagebitmap_face.size() == 6) {
                bm6_face = imagebitmap_face.get(5);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bm6_face.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteFormat1 = stream.toByteArray();
                encoded_im6_face = Base64.encodeToString(byteFormat1, Base64.DEFAULT);
                if (Utils.showLogs == 0) {
                    Log.e("Image_6-->", encoded_im6_face);
                }
                im6_face.setImageBitmap(imagebitmap_face.get(5));
                im1_face.setVisibility(View.VISIBLE);
                im2_face.setVisibility(View.VISIBLE);
                im3_face.setVisibility(View.VISIBLE);
                im4_face.setVisibility(View.VISIBLE);
                im5_face.setVisibility(View.VISIBLE);
                im6_face.setVisibility(View.VISIBLE);
                im6_bface = true;
                // With all six slots filled the camera button is hidden, so no seventh capture can
                // reach this method.
                btn_take_pic_face.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The request body always carries all six image keys; the Aadhaar value is the field's text as
     * typed rather than the trimmed copy that was validated, and the device's Settings ANDROID_ID
     * is sent under the key "imei".
     */
    private void InsertTrainAttendace_JsonObjectResponse() {
        showpDialog();
        Map<String, String> postParam = new HashMap<>();
        postParam.put("name", et_name.getText().toString());
        postParam.put("aadhaar_id", et_aadharnumber.getText().toString());
        postParam.put("image1", encoded_im1_face);
        postParam.put("image2", encoded_im2_face);
        postParam.put("image3", encoded_im3_face);
        postParam.put("image4", encoded_im4_face);
        postParam.put("image5", encoded_im5_face);
        postParam.put("image6", encoded_im6_face);
        postParam.put("lat", String.valueOf(latitude));
        postParam.put("lng", String.valueOf(longitude));
        postParam.put("imei", android_id);
        if (Utils.showLogs == 0) {
            Log.e("URL_Face_Register===>", Utils.faceserver + "register_face");
            Log.e("Prams_Register===>", new JSONObject(postParam) + "");
        }
        // Volley sends the map as a JSON POST body and calls one of the two listeners below on the
        // main thread, so the dialogs and toasts there can touch the UI directly.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, Utils.faceserver + "register_face",
                new JSONObject(postParam),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (Utils.showLogs == 0) {
                            Log.e("Resp_Login===>", response.toString());
                        }
                        // Both "message" and "status" must be present; if either is missing,
                        // getString throws, the catch shows a toast, and the progress dialog is
                        // still hidden after the try.
                        try {
                            String message = response.getString("message");
                            String status = response.getString("status");
                            // The status is compared without regard to case; "success" leads to
                            // the login screen, while "failure" and any other value both show the
                            // server's message and then restart this screen.
                            if (status.equalsIgnoreCase("success")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(TrainFaceReg_Activity.this);
                                builder.setTitle("Alert");
                                builder.setIcon(R.drawable.ic_check).setMessage("Face has been successfully trained")
                                        .setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                // This activity is not finished here, so it stays on
                                                // the back stack under the login screen.
                                                Intent moveSubMenu = new Intent(getApplicationContext(), Login_Activity.class);
                                                startActivity(moveSubMenu);
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else if (status.equalsIgnoreCase("failure")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(TrainFaceReg_Activity.this);
                                builder.setTitle("Alert");
                                builder.setIcon(R.drawable.ic_cancel).setMessage(message).setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                // The screen restarts as a new instance and this one
                                                // finishes, so all captured images, encoded strings
                                                // and slot flags are discarded and the user starts
                                                // over.
                                                Intent moveSubMenu = new Intent(TrainFaceReg_Activity.this, TrainFaceReg_Activity.class);
                                                startActivity(moveSubMenu);
                                                finish();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(TrainFaceReg_Activity.this);
                                builder.setTitle("Alert");
                                builder.setIcon(R.drawable.ic_cancel).setMessage(message).setCancelable(false)
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                                Intent moveSubMenu = new Intent(TrainFaceReg_Activity.this, TrainFaceReg_Activity.class);
                                                startActivity(moveSubMenu);
                                                finish();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (Utils.showLogs == 0) {
                                Log.e("CATCH_ERROR==>", e.toString());
                            }
                            Toast.makeText(getApplicationContext(), "Error_Catch: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Covers timeouts, network failures and non-success HTTP replies; the user sees
                // Volley's message and can press register again with the same captures.
                VolleyLog.e(TAG, "Error_Login : " + error.getMessage());
                if (Utils.showLogs == 0) {
                    Log.e("ERROR_REP==>", error.toString());
                }
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        });
        // Each attempt waits up to 60 seconds, using Volley's default retry count and backoff
        // multiplier, before the error listener is called.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    private void showpDialog() {
        // The guard keeps a repeated call from showing the dialog twice.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        // Dismissing only when showing makes it harmless to call this from both the success and
        // error paths.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alet");
        builder.setMessage("Are You Sure,Do you want to logout").setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        Intent moveSubMenu = new Intent(TrainFaceReg_Activity.this, Login_Activity.class);
                        startActivity(moveSubMenu);
                        finish();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
