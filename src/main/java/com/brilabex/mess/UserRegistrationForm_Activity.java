/*
 * Handles new-user sign-up: onCreate binds the views, reads the Android ID and a one-time location
 * fix, and wires the register button to a chain of checks that stops at the first failing field
 * with an alert. When every check passes and a network is available,
 * RegisterUser_JsonArrayResponse posts the form as a one-element JSON array through the shared
 * Volley queue. The progress dialog stays up until a reply or an error arrives. The reply's
 * message decides which dialog appears and whether the user goes to the login screen or to a fresh
 * copy of this form. Back navigation also returns to the login screen.
 */
package com.brilabex.mess;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.brilabex.mess.service.LocationTrack;
import com.brilabex.mess.utils.AppController;
import com.brilabex.mess.utils.Utils;
import com.brilabex.mess.utils.Verhoeff;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRegistrationForm_Activity extends AppCompatActivity {

    /**
     * Holds Settings.Secure.ANDROID_ID, which is sent to the server under the key "imei".
     */
    String android_id;
    EditText et_username, et_password, et_confirmpassword, et_name, et_emailid, et_mobilenumber, et_secondmobilenumber, et_aadharnumber;
    AppCompatButton btn_register;

    /**
     * Trimmed Aadhaar text, captured on each register click and reused when the request body is
     * built, so the request carries the same value that was validated.
     */
    String str_et_aadharnumber;
    /**
     * Read once in onCreate; when location is unavailable they stay 0.0 and are sent as the string
     * "0.0".
     */
    double latitude, longitude;
    LocationTrack locationTrack;
    private ProgressDialog pDialog;
    TextView tv_activity_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_registration_form);
        findViewByIds();

        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        locationTrack = new LocationTrack(UserRegistrationForm_Activity.this);
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
        } else {
            locationTrack.showSettingsAlert();
        }
        // initializing progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Non-cancelable, so the user can't dismiss it while a registration request is in flight;
        // showpDialog and hidepDialog toggle it.
        pDialog.setCancelable(false);

        tv_activity_name = findViewById(R.id.tv_activity_name);
        tv_activity_name.setText("User Registration");

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_et_aadharnumber = et_aadharnumber.getText().toString().trim();
                // Computed before the checks below but only consulted after the empty check and
                // the under-12 length check have passed, so their messages come first.
                boolean isValidVerhoeff = Verhoeff.validateVerhoeff(str_et_aadharnumber);

                // Checks run in a fixed order and only the first failure is reported; only the
                // emptiness checks for text fields move focus to the field concerned.
                if (et_username.getText().length() == 0) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please Enter User Name", false);
                    et_username.requestFocus();
                } else if (et_password.getText().length() == 0) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please Enter Password", false);
                    et_password.requestFocus();
                } else if (et_confirmpassword.getText().length() == 0) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please Enter Confirm Password", false);
                    et_confirmpassword.requestFocus();
                } else if (et_name.getText().length() == 0) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please Enter Full Name", false);
                    et_name.requestFocus();
                } else if (et_emailid.getText().length() == 0) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please Enter Email Id", false);
                    et_emailid.requestFocus();
                } else if (str_et_aadharnumber.length() == 0) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please enter Aadhaar number", false);
                } else if (str_et_aadharnumber.length() < 12) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please enter 12 digit Aadhaar number", false);
                } else if (!isValidVerhoeff) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please enter valid Aadhaar number", false);
                } else if (et_mobilenumber.getText().length() == 0) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please Enter Mobile Number", false);
                    et_mobilenumber.requestFocus();
                } else if (!Utils.checkmobileformat(UserRegistrationForm_Activity.this, et_mobilenumber.getText().toString())) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please Enter Valid Mobile Number", false);
                } else if (!Utils.checkemailformat(UserRegistrationForm_Activity.this, et_emailid.getText().toString())) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Please Enter Valid Email Id", false);
                } else if (!et_password.getText().toString().equals(et_confirmpassword.getText().toString())) {
                    Utils.showAlertDialogFailure(UserRegistrationForm_Activity.this, "Alert", "Password and Confirm Password are not matching", false);
                } else {
                    // Without a network the user can only leave for the login screen, because the
                    // dialog's single button starts it and finishes this activity.
                    if (Utils.isNetworkAvaliable(UserRegistrationForm_Activity.this)) {
                        Utils.callHideKeyBoard(UserRegistrationForm_Activity.this);

                        RegisterUser_JsonArrayResponse();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(UserRegistrationForm_Activity.this);
                        builder.setTitle("Alert");
                        builder.setIcon(R.drawable.ic_cancel);
                        builder.setCancelable(false).setMessage("Please make sure you are connected to the internet and restart app").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                Intent login = new Intent(UserRegistrationForm_Activity.this, Login_Activity.class);
                                startActivity(login);
                                finish();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                }
            }
        });
    }

    private void findViewByIds() {
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        et_confirmpassword = findViewById(R.id.et_confirmpassword);
        et_name = findViewById(R.id.et_name);
        et_emailid = findViewById(R.id.et_emailid);
        et_mobilenumber = findViewById(R.id.et_mobilenumber);
        et_secondmobilenumber = findViewById(R.id.et_secondmobilenumber);
        et_aadharnumber = findViewById(R.id.et_aadharnumber);
        btn_register = findViewById(R.id.btn_register);

        // When Utils.showLogs is 0 the form is prefilled with sample values; the Aadhaar field is
        // left empty and still has to be typed.
        if (Utils.showLogs == 0) {
            et_username.setText("testuser1");
            et_password.setText("12345");
            et_confirmpassword.setText("12345");
            et_name.setText("Test One");
            et_emailid.setText("test1@mail.example");
            et_mobilenumber.setText("9000000001");
            et_secondmobilenumber.setText("9000000002");
        }
    }

    /**
     * Builds the request body from the current field values and sends it; expects the register
     * click handler to have already set str_et_aadharnumber and passed every check.
     */
    private void RegisterUser_JsonArrayResponse() {
        showpDialog();
        String URL_ = Utils.urlmain + Utils.UserReg_Citizen;

        if (Utils.showLogs == 0) {
            Log.e("REG_URL==>", URL_);
        }

        // The server receives an array holding exactly one user object.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("user_name", et_username.getText().toString());
            jsonObject.put("password", et_password.getText().toString());
            jsonObject.put("full_name", et_name.getText().toString());
            jsonObject.put("email", et_emailid.getText().toString());
            jsonObject.put("mobile", et_mobilenumber.getText().toString());
            jsonObject.put("secondmobile", et_secondmobilenumber.getText().toString());
            jsonObject.put("aadhaar_id", str_et_aadharnumber);
            jsonObject.put("lat", String.valueOf(latitude));
            jsonObject.put("lng", String.valueOf(longitude));
            jsonObject.put("imei", android_id);

        } catch (Exception e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);

        if (Utils.showLogs == 0) {
            // log a copy with the password masked
            try {
                // Copying through toString keeps the masked password out of the object that is
                // actually sent.
                JSONObject logObject = new JSONObject(jsonObject.toString());
                logObject.put("password", "****");
                Log.e("Req_usereg--->", new JSONArray().put(logObject).toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JsonArrayRequest jsonArrReq = new JsonArrayRequest(Request.Method.POST, URL_, jsonArray,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.e("Resp_UserReg===>", response.toString());
                        String message = "", log = "";
                        try {
                            // Every element's message is appended to log, but message ends up
                            // holding only the last element's value, and that alone picks the
                            // branch. An empty array leaves message empty, so it falls through to
                            // the generic alert with no text.
                            for (int i = 0; i < response.length(); i++) {
                                JSONObject object = (JSONObject) response.get(i);
                                message = object.getString("message");
                                log += "Message: " + message + "\n\n";
                            }

                            // The comparison ignores case, so "SUCCESS" and "Success" both count
                            // as success.
                            if (message.equalsIgnoreCase("success")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UserRegistrationForm_Activity.this);
                                builder.setTitle(message);
                                builder.setMessage("User Has Been Registered Successfully").setCancelable(false).setIcon(R.drawable.ic_check).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(UserRegistrationForm_Activity.this, Login_Activity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                AlertDialog alert11 = builder.create();
                                alert11.show();
                            } else if (message.equalsIgnoreCase("failure")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UserRegistrationForm_Activity.this);
                                builder.setTitle(message);
                                builder.setMessage("Details Are Not Inserted...Please Try again").setCancelable(false).setIcon(R.drawable.ic_cancel).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Starts this screen as a new instance and finishes the
                                        // current one, so the user fills the form in again.
                                        Intent intent = new Intent(UserRegistrationForm_Activity.this, UserRegistrationForm_Activity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                AlertDialog alert11 = builder.create();
                                alert11.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(UserRegistrationForm_Activity.this);
                                builder.setTitle("Alert");
                                builder.setMessage(message).setCancelable(false).setIcon(R.drawable.ic_cancel).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Intent intent = new Intent(UserRegistrationForm_Activity.this, Login_Activity.class);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                AlertDialog alert11 = builder.create();
                                alert11.show();
                            }
                            if (Utils.showLogs == 0) {
                                Log.e("Resp_UserReg>>>>>>", log);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UserRegistrationForm_Activity.this, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Placed after the try/catch, so the progress dialog is dismissed whether
                        // or not the reply parsed.
                        hidepDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error: " + error.getMessage());
                Toast.makeText(UserRegistrationForm_Activity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                hidepDialog();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonArrReq);
    }

    /**
     * The isShowing guard makes a second call do nothing while the dialog is already up.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }

    @Override
    public void onBackPressed() {
        // CLEAR_TOP removes any activities above an existing login screen in the back stack, and
        // NEW_TASK goes with starting from the application context rather than from this activity.
        Intent intent = new Intent(getApplicationContext(), Login_Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
