/*
 * Collects a citizen's personal details and posts them to a server: six text fields, a gender
 * dropdown, a person-category dropdown and a camera photo. Choosing a real gender fetches the
 * person categories, which rebuild the category dropdown; the category listener reads codes from a
 * list that runs parallel to the displayed names. The captured photo is stamped with the capture
 * time, shown in the ImageView, and kept as Base64 text that both the full-screen viewer and the
 * submit payload use. Submit checks the inputs in a fixed order, then sends a one-element JSON
 * array, and the server's message decides which screen comes next. One progress dialog is shown
 * before each request and hidden in each callback.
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
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.brilabex.mess.Login_Activity;
import com.brilabex.mess.R;
import com.brilabex.mess.service.LocationTrack;
import com.brilabex.mess.utils.AppController;
import com.brilabex.mess.utils.Utils;
import com.brilabex.mess.utils.ViewFullScreenImage;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalDetails_Activity extends AppCompatActivity {

    /**
     * Used as the Volley log tag when the category request fails.
     */
    private static final String TAG = PersonalDetails_Activity.class.getSimpleName();
    EditText et_fathername, et_mothername, et_age, et_educationalqualification, et_mothertongue, et_occupation;
    Spinner sp_gender, sp_personcategory;
    ImageView im_citizen_image,btn_take_pic_citizen;
    AppCompatButton btn_submit_personal;
    /**
     * Empty until a photo is captured. onActivityResult fills it, and it is passed to the
     * full-screen viewer and sent as photo_proof_img.
     */
    String encoded_im_citizen_image = "";
    ArrayAdapter<String> adap_sp_gender,adap_sp_personcategory;
    LocationTrack locationTrack;
    /**
     * Read once in onCreate. They keep their default 0.0 when no location is available, and submit
     * still sends them.
     */
    double longitude,latitude;
    /**
     * Sent to the server under the "imei" key.
     */
    String android_id;
    /**
     * Request code for the camera intent. The click handler sets it to 0 before each capture, and
     * onActivityResult compares the returned code against it.
     */
    int TAKE_PICTURE_ONE = 0;
    /**
     * Index 0 is a placeholder; the gender listener maps it to the "select" marker that submit
     * rejects.
     */
    String[] gender_types = {"Select", "Male", "Female","Transgender"};
    String selected_sp_gender_name,selected_sp_personcategory_code,selected_sp_personcategory_name;
    /**
     * Parallel lists: the name and code at the same index describe one category. Index 0 holds the
     * "Select"/"0" placeholder. Both lists are rebuilt on every category fetch.
     */
    ArrayList<String> arr_prsncatgry_name, arr_prsncatgry_code;
    /**
     * Shared by both network requests, so only one wait dialog is visible at a time.
     */
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details);

        // Must run before any of the listener setup below, because the widget fields are null
        // until it has run.
        findViewByIds();

        // Read once here and sent later under the "imei" key.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        locationTrack = new LocationTrack(this);
        // Location is read only at creation. If it is unavailable, the settings alert is shown and
        // the coordinates stay at 0.0.
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
        } else {
            locationTrack.showSettingsAlert();
        }


        TextView tv_activity_header = findViewById(R.id.tv_activity_name);
        tv_activity_header.setText("Personal Information");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it while a request is running; only
        // hidepDialog closes it.
        pDialog.setCancelable(false);

        adap_sp_gender = new ArrayAdapter<>(PersonalDetails_Activity.this, android.R.layout.simple_spinner_item,gender_types);
        adap_sp_gender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_gender.setAdapter(adap_sp_gender);

        // Index 0 stores the lowercase marker "select", which the submit check compares without
        // regard to case.
        sp_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                if (i == 0) {
                    selected_sp_gender_name = "select";
                } else {
                    selected_sp_gender_name = sp_gender.getSelectedItem().toString();
                    // Every real gender selection, including a switch from one gender to another,
                    // issues a fresh category request. That request replaces both category lists
                    // and the spinner adapter. It has no body, so the chosen gender is not sent
                    // with it.
                    GetPersonCategory_JsonArrayResponse();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });

        // Position i indexes the code list directly. This works because the adapter is built from
        // the name list, which is filled in step with the codes. For example, with one category
        // whose code is "7", the lists are names ["Select", label] and codes ["0", "7"], so
        // picking position 1 yields "7".
        sp_personcategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {

                if (i == 0) {
                    // "0" is the same value the placeholder holds in the code list, and submit
                    // treats it as no choice.
                    selected_sp_personcategory_code = "0";
                } else {
                    selected_sp_personcategory_code = arr_prsncatgry_code.get(i);
                    selected_sp_personcategory_name = sp_personcategory.getSelectedItem().toString();
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        btn_take_pic_citizen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resets the request code so the result is matched in onActivityResult.
                TAKE_PICTURE_ONE = 0;
                FirstTakePic();
            }
        });
        im_citizen_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Base64 photo string travels under the "imgURL" extra; it is empty if no
                // photo has been taken yet.
                Intent intent = new Intent(getApplicationContext(), ViewFullScreenImage.class);
                intent.putExtra("imgURL", encoded_im_citizen_image);
                startActivity(intent);
            }
        });

        btn_submit_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run top to bottom and only the first failure is shown. The photo check
                // looks at whether the ImageView has a drawable, not at the Base64 string. The
                // text checks only test for zero length, so text made only of spaces passes, and
                // age is never parsed as a number.
                if(im_citizen_image.getDrawable() == null){
                    Utils.showAlertDialog(PersonalDetails_Activity.this, "Alert",  "Please Upload Your Photo", false);
                }else
                if (et_fathername.getText().length() == 0) {
                    Utils.showAlertDialog(PersonalDetails_Activity.this, "Alert", "Please Enter Father Name", false);
                    et_fathername.requestFocus();
                }else if (et_mothername.getText().length() == 0) {
                    Utils.showAlertDialog(PersonalDetails_Activity.this, "Alert", "Please Enter Mother Name", false);
                    et_mothername.requestFocus();
                }else if (selected_sp_gender_name.equalsIgnoreCase("select")) {
                    Utils.showAlertDialog(PersonalDetails_Activity.this, "Alert", "Please Select Gender", false);
                }else if (et_age.getText().length() == 0) {
                    Utils.showAlertDialog(PersonalDetails_Activity.this, "Alert", "Please Enter Age", false);
                    et_age.requestFocus();
                }else if (et_educationalqualification.getText().length() == 0) {
                    Utils.showAlertDialog(PersonalDetails_Activity.this, "Alert", "Please Enter Educational Qualification", false);
                    et_educationalqualification.requestFocus();
                }else if (et_mothertongue.getText().length() == 0) {
                    Utils.showAlertDialog(PersonalDetails_Activity.this, "Alert", "Please Enter Mother Tongue", false);
                    et_mothertongue.requestFocus();
                }else if (et_occupation.getText().length() == 0) {
                    Utils.showAlertDialog(PersonalDetails_Activity.this, "Alert", "Please Enter Occupation", false);
                    et_occupation.requestFocus();
                }else if (selected_sp_personcategory_code == null || selected_sp_personcategory_code.equals("0")) {
                    Utils.showAlertDialog(PersonalDetails_Activity.this, "Alert", "Please Select Person Category", false);
                }else{
                    // Reached only when every check above passes.
                    InsertPersonalDetails_JsonArrayResponse();
                }
            }
        });
    }

    private void findViewByIds() {
        et_fathername = findViewById(R.id.et_fathername);
        et_mothername = findViewById(R.id.et_mothername);
        et_age = findViewById(R.id.et_age);
        et_educationalqualification = findViewById(R.id.et_educationalqualification);
        et_mothertongue = findViewById(R.id.et_mothertongue);
        et_occupation = findViewById(R.id.et_occupation);

        sp_gender = findViewById(R.id.sp_gender);
        sp_personcategory = findViewById(R.id.sp_personcategory);

        im_citizen_image = findViewById(R.id.im_citizen_image);
        btn_take_pic_citizen = findViewById(R.id.btn_take_pic_citizen);

        btn_submit_personal = findViewById(R.id.btn_submit_personal);

    }

    private void FirstTakePic() {
        // No output location is given, so the camera returns only a small bitmap in the "data"
        // extra, which onActivityResult reads.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(captureIntent, TAKE_PICTURE_ONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture fails the RESULT_OK test and leaves the previous photo and its
        // Base64 string unchanged.
        if (requestCode == TAKE_PICTURE_ONE && resultCode == RESULT_OK) {
            try {
                // A missing extras bundle or bitmap throws here. The catch below reports it as a
                // toast and keeps the previous image.
                Bitmap im_citizen_image_bitmap = (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bytes;
                byte[] img_value;

                if (TAKE_PICTURE_ONE == 0) {

                    // Pattern gives day, short month name, four-digit year, then 12-hour time with
                    // an AM/PM marker, in the default locale.
                    String timeStamp = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa").format(new Date());

                    // Draw the captured photo onto a fresh bitmap and stamp the capture time on it
                    Bitmap bmp = Bitmap.createBitmap(im_citizen_image_bitmap.getWidth(), im_citizen_image_bitmap.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
                    // The stamp is drawn on a new ARGB_8888 bitmap of the same size because a
                    // Canvas needs a mutable bitmap, and the returned thumbnail is not assumed to
                    // be one.
                    Canvas canvas = new Canvas(bmp);
                    int x, y;
                    x = 0;
                    y = 0;
                    canvas.drawBitmap(im_citizen_image_bitmap, x, y, null);
                    Paint paint = new Paint();
                    paint.setTextSize(8f);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                    paint.setColor(Color.YELLOW);
                    paint.setAntiAlias(true);
                    int xPos, yOffset;
                    xPos = 8;
                    yOffset = 10;
                    // Text starts 8 px from the left. The baseline is the measured width of "yY"
                    // at 8 px text plus 10, so if measureText returned 9, the text would sit on y
                    // = 19.
                    canvas.drawText(timeStamp, xPos, paint.measureText("yY") + yOffset, paint);
                    bytes = new ByteArrayOutputStream();

                    // The stamped bitmap, not the original, is both displayed and encoded, so the
                    // viewer and the server see the timestamp. Quality 100 is the highest JPEG
                    // quality.
                    bmp.compress(android.graphics.Bitmap.CompressFormat.JPEG, 100, bytes);
                    img_value = bytes.toByteArray();
                    im_citizen_image.setImageBitmap(bmp);
                    // Base64.DEFAULT inserts line breaks into the output, and the string is stored
                    // and sent with them.
                    encoded_im_citizen_image = Base64.encodeToString(img_value, Base64.DEFAULT);
                }


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }

    /*------Get person category------*/
    private void GetPersonCategory_JsonArrayResponse() {
        // New lists drop all earlier entries. The placeholders at index 0 keep spinner positions
        // aligned with codes.
        arr_prsncatgry_name = new ArrayList<>();
        arr_prsncatgry_name.add("Select");
        arr_prsncatgry_code = new ArrayList<>();
        arr_prsncatgry_code.add("0");

        // Hidden again in both the success and the error listener.
        showpDialog();
        String add_URL = Utils.urlmain + Utils.GetPersonalCatg_Mst;

        // POST with a null body; the endpoint URL is built from Utils constants.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, add_URL, null,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        if (Utils.showLogs == 0) {
                            Log.e("Rep_FormName====>", response.toString());
                        }

                        try {
                            // Each element must carry "code" and "label". A missing key throws
                            // JSONException, which ends the loop and skips the spinner rebuild,
                            // although entries added before it stay in the lists.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject resp_obj = (JSONObject) response.get(i);
                                String code = resp_obj.getString("code");
                                String label = resp_obj.getString("label");

                                arr_prsncatgry_code.add(code);
                                arr_prsncatgry_name.add(label);

                            }
                            // Always true, because the placeholder is added first. An empty
                            // response therefore still rebuilds the spinner, showing only
                            // "Select".
                            if (arr_prsncatgry_name.size() > 0) {
                                addPersonCategoryListSpinner();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                        // Placed after the try/catch, so the dialog closes after both a good parse
                        // and a parse error.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e(TAG, "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(),
                        error.getMessage(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        });
        // Adding request to volley request queue
        AppController.getInstance().addToRequestQueue(req);
    }

    private void addPersonCategoryListSpinner() {
        // The adapter is bound to the name list, while the category listener reads the code at the
        // same position.
        adap_sp_personcategory = new ArrayAdapter<>(PersonalDetails_Activity.this, R.layout.custom_spinner_item_, arr_prsncatgry_name);
        adap_sp_personcategory.setDropDownViewResource(R.layout.spinner_text);
        sp_personcategory.setAdapter(adap_sp_personcategory);
    }
/*------Insert Personal Details ------*/
private void InsertPersonalDetails_JsonArrayResponse() {
    // Hidden in both listeners of the request built below.
    showpDialog();
    String add_URL = Utils.urlmain +Utils.PersonalInfo ;
    JSONArray arr = new JSONArray();
    // All fields go into one object, which is sent as the only element of a JSON array.
    JSONObject job = new JSONObject();
    try
    {
        // The user name and role id come from Utils helpers that take this activity as context.
        job.put("citizenuserid", Utils.getUserName(PersonalDetails_Activity.this));
        job.put("fathername", et_fathername.getText().toString());
        job.put("mothername", et_mothername.getText().toString());
        job.put("gender", selected_sp_gender_name);
        job.put("age", et_age.getText().toString());
        job.put("educqualf", et_educationalqualification.getText().toString());
        job.put("mothertongue", et_mothertongue.getText().toString());
        job.put("occupation", et_occupation.getText().toString());
        job.put("personcatg", selected_sp_personcategory_code);
        job.put("role_id", Utils.getRoleID(PersonalDetails_Activity.this));
        // Coordinates are sent as text and are "0.0" when no location was read at creation.
        job.put("lat", String.valueOf(latitude));
        job.put("lng", String.valueOf(longitude));
        job.put("imei", android_id);
        job.put("photo_proof_img", encoded_im_citizen_image);
    }catch(Exception e)
    {
        e.printStackTrace();
    }
    arr.put(job);
    // Request and response logging is switched on only when Utils.showLogs is 0.
    if (Utils.showLogs == 0) {
        Log.e("Req_GeneralInfo--->", arr.toString());
    }
    JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, add_URL,arr,
            new Response.Listener<JSONArray>() {
                // Field of the listener object, so it keeps the last element's "message" after the
                // loop.
                String Message="";
                @Override
                public void onResponse(JSONArray response) {
                    Log.e("Insert_GeneralInfo===>", response.toString());
                    try {
                        // Parsing json array response
                        String str ="";
                        // str collects every message for the log, but only the last one chooses
                        // the branch. An empty response leaves Message empty, which falls through
                        // to the final else.
                        for (int i = 0; i < response.length(); i++) {
                            JSONObject jsonObject = (JSONObject) response.get(i);
                            Message = jsonObject.getString("message");
                            str += "Message: " + Message + "\n\n";
                        }
                        // Three outcomes, compared without regard to case: "success" opens the
                        // citizen menu, "failure" reopens this form, and any other text is shown
                        // and leads to the login screen. Each dialog is not cancelable, so the
                        // user must press Ok to move on.
                        if(Message.equalsIgnoreCase("success")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDetails_Activity.this);
                            builder.setTitle(Message);
                            builder.setMessage("Success")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent intent = new Intent(PersonalDetails_Activity.this,CitizenMenu_Activity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            AlertDialog alertrule = builder.create();
                            alertrule.show();
                        }else
                        if(Message.equalsIgnoreCase("failure")){
                            AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDetails_Activity.this);
                            builder.setTitle(Message);
                            builder.setMessage("Details Are Not Inserted...Please Try again")
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Starting a new instance and finishing this one shows
                                            // the form again with every field empty.
                                            Intent intent = new Intent(PersonalDetails_Activity.this,PersonalDetails_Activity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            AlertDialog alertrule = builder.create();
                            alertrule.show();
                        }
                        else{
                            AlertDialog.Builder builder = new AlertDialog.Builder(PersonalDetails_Activity.this);
                            builder.setTitle("Alert");
                            builder.setMessage(Message)
                                    .setCancelable(false)
                                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Unknown server messages send the user back to login
                                            // and finish this screen.
                                            Intent intent = new Intent(PersonalDetails_Activity.this,Login_Activity.class);
                                            startActivity(intent);
                                            finish();
                                        }
                                    });
                            AlertDialog alertrule = builder.create();
                            alertrule.show();
                        }

                        if (Utils.showLogs == 0) {
                            Log.e("Response>>>>>>", str);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(PersonalDetails_Activity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    // The dialog chosen above is already showing, so the wait dialog closes behind
                    // it. This call also runs after a parse error.
                    hidepDialog();
                }
            }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            VolleyLog.d("Error: " + error.getMessage());
            // Network failures keep the form and its values, so the user can submit again.
            Toast.makeText(PersonalDetails_Activity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();
        }
    });
    // Adding request to volley request queue
    AppController.getInstance().addToRequestQueue(req);
}

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run. CLEAR_TOP removes
        // activities above an existing citizen menu in the task, and NEW_TASK lets the start
        // happen from a fresh task context.
        Intent intent = new Intent(this, CitizenMenu_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    private void showpDialog() {
        // The guard keeps a second show call from acting while a request is already showing the
        // dialog.
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        // The guard makes extra hide calls harmless when the dialog is already closed.
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
