/*
 * Lets a user sign in. Once both fields are filled and the network is up, the login button posts
 * the user name, password and app version to the server as a one-element JSON array through the
 * shared Volley queue. The reply's message field picks the outcome: on success the profile fields
 * go into the login_info preferences and the user information screen opens; otherwise an alert
 * explains the failure. A blocking progress dialog is shown before the request and hidden by both
 * the success and error listeners. Other links open registration, the self-reporting form or an
 * external helpdesk app.
 */
package com.brilabex.mess;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.brilabex.mess.user.UserInformation_Activity;
import com.brilabex.mess.utils.AppController;
import com.brilabex.mess.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login_Activity extends AppCompatActivity {
    int MyVersion = Build.VERSION.SDK_INT;
    TextView tv_register, tv_selfreportingform, tv_version, tv_helpdesk;
    EditText et_username, et_password;
    AppCompatButton btn_login;
    SharedPreferences sharedpreferences;
    /**
     * Preference file name and keys for the stored profile; they are public, so other classes can
     * read the saved values under the same names.
     */
    public static final String MyPREFERENCES = "login_info", FULL_NAME = "full_name", USERNAME = "user_name", ROLEID = "role_id", ID = "id", AUTO_LOGIN_ID = "auto_login_id", MOBILE = "mobile", EMAIL = "email";
    private ProgressDialog pDialog;
    /**
     * Filled from the server reply in the response listener and kept as fields, so the last values
     * stay until the next login attempt.
     */
    String full_name_ln, message_ln, role_id_ln, user_name_ln, mobile_ln, id_ln, email_ln;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewByIds();
        // LOLLIPOP_MR1 is API 22, so permissions are requested at runtime only on API 23 and
        // above. Only the camera grant is checked, yet the request covers the whole list, so
        // nothing is asked once the camera is granted.
        if (MyVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            if (!checkIfAlreadyhavePermission()) {
                requestForSpecificPermission();
            }
        }
        // Non-cancelable, so the user cannot dismiss it while the request is in flight; only
        // hidepDialog closes it.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Authenticating...");
        pDialog.setCancelable(false);

        sharedpreferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        tv_register.setOnClickListener(view ->
                startActivity(new Intent(Login_Activity.this, UserRegistrationForm_Activity.class)));
        tv_selfreportingform.setOnClickListener(view ->
                startActivity(new Intent(Login_Activity.this, SelfReportingForm_Activity.class)));

        tv_helpdesk.setOnClickListener(view -> {
            PackageManager manager = getPackageManager();
            try {
                // A null launch intent means the helpdesk package is not installed, so the user is
                // offered a download link from Utils.help_url instead.
                Intent intent = manager.getLaunchIntentForPackage("nic.cdg.com.helpdesk_cdg");
                if (intent == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Login_Activity.this);
                    builder.setTitle("Alert");
                    builder.setMessage("Please Download HelpDesk Application")
                            .setCancelable(false)
                            .setPositiveButton("Download", (dialog, which) -> {
                                dialog.dismiss();
                                Uri webpage = Uri.parse(Utils.help_url);
                                Intent intent1 = new Intent(Intent.ACTION_VIEW);
                                intent1.setData(webpage);
                                startActivity(intent1);
                            })
                            .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                } else {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    startActivity(intent);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        btn_login.setOnClickListener(view -> {
            // Checks run in order and stop at the first empty field, which gets focus; the lengths
            // count untrimmed text, so a field holding only spaces passes here.
            if (et_username.getText().length() == 0) {
                Utils.showAlertDialog(Login_Activity.this, "Alert", "Please Enter Username", false);
                et_username.requestFocus();
            } else if (et_password.getText().length() == 0) {
                Utils.showAlertDialog(Login_Activity.this, "Alert", "Please Enter Password", false);
                et_password.requestFocus();
            } else {
                if (Utils.isNetworkAvaliable(this)) {
                    Utils.callHideKeyBoard(Login_Activity.this);
                    CheckLogin_JsonArrayResponse();
                } else {
                    Utils.Error_Msg(this, "Please make sure you are connected to the internet and restart app");
                    finish();
                    System.exit(0);
                }
            }
        });
    }

    private void findViewByIds() {
        tv_register = findViewById(R.id.tv_register);
        tv_selfreportingform = findViewById(R.id.tv_selfreportingform);

        btn_login = findViewById(R.id.btn_login);
        et_username = findViewById(R.id.et_username);
        et_password = findViewById(R.id.et_password);
        tv_version = findViewById(R.id.tv_version);

        tv_version.setText("Version : 1.0");
        tv_helpdesk = findViewById(R.id.tv_helpdesk);
        // When Utils.showLogs is 0 the fields are prefilled and request and response details are
        // logged; any other value turns both off.
        if (Utils.showLogs == 0) {
            et_username.setText("testuser1");
            et_password.setText("YOUR_TEST_PASSWORD");
        }
    }

    private void CheckLogin_JsonArrayResponse() {
        showpDialog();
        String REQ_URL = Utils.urlmain + Utils.GetLoginDetails;
        JSONArray req_jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            // Both values are trimmed before sending; versionid is sent as "1.0", the same text
            // shown in tv_version.
            jsonObject.put("user_name", et_username.getText().toString().trim());
            jsonObject.put("password", et_password.getText().toString().trim());
            jsonObject.put("versionid", "1.0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        req_jsonArray.put(jsonObject);

        if (Utils.showLogs == 0) {
            // the request holds the password, so only the user name is logged
            Log.e("REQ_LOGIN---->>", et_username.getText().toString().trim());
        }

        // Both the request body and the reply are JSON arrays; Volley runs the listeners on the
        // main thread, so they can touch views and start activities directly.
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(Request.Method.POST, REQ_URL,
                req_jsonArray, response ->
        {
            if (Utils.showLogs == 0) {
                Log.e("RespJsonLogin---->>", response.toString());
            }
            try {
                // Every object overwrites the same fields, so only the last element counts; a
                // missing key makes getString throw, and the catch block reports it. With an empty
                // array the fields keep their earlier values, and if message_ln was never set the
                // check below throws and is caught.
                for (int i = 0; i < response.length(); i++) {
                    JSONObject responseObj = (JSONObject) response.get(i);
                    full_name_ln = responseObj.getString("full_name");
                    role_id_ln = responseObj.getString("role_id");
                    user_name_ln = responseObj.getString("user_name");
                    mobile_ln = responseObj.getString("mobile");
                    id_ln = responseObj.getString("id");
                    message_ln = responseObj.getString("message");
                    email_ln = responseObj.getString("email");
                }

                // Matching ignores case but needs the whole text, so any other message, including
                // a reworded update notice, falls to the last branch.
                if (message_ln.equalsIgnoreCase("success")) {
                    Toast.makeText(getApplicationContext(), message_ln, Toast.LENGTH_SHORT).show();

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(FULL_NAME, full_name_ln);
                    editor.putString(ROLEID, role_id_ln);
                    editor.putString(USERNAME, user_name_ln);
                    editor.putString(MOBILE, mobile_ln);
                    editor.putString(ID, id_ln);
                    editor.putString(EMAIL, email_ln);
                    // apply stores the values in memory at once and writes them to disk in the
                    // background, so the next screen can read them right away.
                    editor.putString(AUTO_LOGIN_ID, "first");
                    editor.apply();
                    Intent intent = new Intent(getApplicationContext(), UserInformation_Activity.class);
                    // NEW_TASK is needed because the intent is started from the application
                    // context; CLEAR_TOP drops any copy of the target already on the stack, and
                    // finish then removes the login screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();


                } else if (message_ln.equalsIgnoreCase("failure")) {

                    Utils.showAlertDialog(Login_Activity.this, "Alert", "Invalid Username or Password", false);

                } else if (message_ln.equalsIgnoreCase("Please update application to latest version")) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Alert");
                    builder.setMessage("Please update application to latest version from Google Playstore")
                            .setCancelable(false)
                            .setPositiveButton("Ok", (dialog, which) -> {
                                dialog.dismiss();
                                Uri webpage = Uri.parse("https://play.google.com/store/apps/details?id=com.nic.mess");
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(webpage);
                                startActivity(intent);
                            })
                            .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());
                    builder.create().show();
                } else {
                    androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(Login_Activity.this);
                    alertDialogBuilder.setTitle(message_ln);
                    alertDialogBuilder.setMessage("Server is updating,please try again...")
                            .setCancelable(false)
                            .setIcon(R.drawable.ic_cancel)
                            .setPositiveButton("Ok", (dialog, which) -> {
                                dialog.dismiss();
                                // Starts a new login screen on top of this one, which is not
                                // finished, so each pass leaves another instance on the stack.
                                startActivity(new Intent(getApplicationContext(), Login_Activity.class));
                            });
                    alertDialogBuilder.create().show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (Utils.showLogs == 0) {
                    Log.e("RESP_CATCH-->>", e.toString());
                }
                Utils.Error_Msg(Login_Activity.this, e.getMessage());
            }
            // Runs after both the normal path and the catch block, so the progress dialog closes
            // even when parsing fails.
            hidepDialog();

        }, error -> {
            if (Utils.showLogs == 0) {
                VolleyLog.e("Volley_Error:===> " + error.getMessage());
            }
            Utils.showAlertDialog(Login_Activity.this, "Alert", "Server is updating,please try again....", false);
            hidepDialog();
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Tests only the CAMERA grant; the result decides whether the full request below is made.
     */
    private boolean checkIfAlreadyhavePermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void requestForSpecificPermission() {
        // Request code 101 is passed, but this class does not override the result callback, so the
        // outcome is not handled here.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CALL_PHONE, Manifest.permission.MODIFY_PHONE_STATE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.CALL_PHONE}, 101);
    }

    /**
     * The isShowing checks mean show and hide can be called more than once with no further effect.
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
        // Back sends the user to the home screen, then finishes and ends the process, so returning
        // to the app starts it afresh.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        System.exit(0);
    }
}
