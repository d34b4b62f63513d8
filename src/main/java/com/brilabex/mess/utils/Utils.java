/*
 * Static helpers the screens share: endpoint names joined to the base addresses, alert and toast
 * helpers, input checks, login fields read back from preferences, the device address and date
 * reformatting. All login getters go through getLoginInfo, and both date helpers go through
 * reformat, which returns input it cannot parse unchanged.
 */
package com.brilabex.mess.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brilabex.mess.Login_Activity;
import com.brilabex.mess.R;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;

/**
 * Shared settings and helpers. The backend's and the face server's base addresses are settings:
 * the system properties mess.server and mess.faceserver, read once when this class loads.
 */
public class Utils {
    /**
     * 0 turns on debug logs and sample prefills; a release keeps it at 1.
     */
    public static final int showLogs = 1;

    /**
     * The second argument applies when the property is unset. The fields are static final, so
     * setting the property after class load has no effect.
     */
    public static final String urlmain = System.getProperty("mess.server", "https://203.0.113.10/MessService/api/");
    public static final String faceserver = System.getProperty("mess.faceserver", "https://203.0.113.10/FaceRecognition/api/");
    /**
     * Built from faceserver at class load, so both face endpoints always follow that setting.
     */
    public static final String facereginsert_url = faceserver + "facereginsert";
    public static final String faceregcheck_url = faceserver + "faceregcheck";
    public static final String help_url = "https://play.google.com/store/apps/details?id=nic.cdg.com.helpdesk_cdg";

    public static final String GetLoginDetails = "GetLoginDetails";
    public static final String UserReg_Citizen = "UserReg_Citizen";
    public static final String GetPersonalCatg_Mst = "GetPersonalCatg_Mst";
    public static final String PersonalInfo = "PersonalInfo";
    public static final String Questionnaire = "Questionnaire";
    public static final String Quarantinetracker = "Quarantinetracker";
    public static final String GetCommdFinder = "GetCommdFinder";

    public static void showAlertDialog(Context context, String title, String message, Boolean status) {
        // status picks the icon: true shows ic_check and false shows ic_cancel. A null Boolean
        // throws when unboxed.
        showAlert(context, title, message, status ? R.drawable.ic_check : R.drawable.ic_cancel);
    }

    public static void showAlertDialogFailure(Context context, String title, String message, Boolean status) {
        // Always shows ic_cancel, whatever status holds.
        showAlert(context, title, message, R.drawable.ic_cancel);
    }

    private static void showAlert(Context context, String title, String message, int icon) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setIcon(icon)
                .setPositiveButton("Ok", (dialog, which) -> dialog.dismiss()).create().show();
    }

    /**
     * False both when there is no active network and when one exists but is not connected.
     */
    public static boolean isNetworkAvaliable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void callHideKeyBoard(Activity activity) {
        // With nothing focused, the decor view supplies the window token, so the call also works
        // on a screen with no focused field.
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void Error_Msg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean checkmobileformat(Context context, String mobile) {
        // matches must cover the whole string: "9876543210" passes, while "98765 43210" and any
        // eleven-digit number fail.
        return mobile.matches("[0-9]{10}");
    }

    public static boolean checkemailformat(Context context, String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    private static String getLoginInfo(Context context, String key) {
        // Each field reads as "" when nothing was stored under its key, for instance before any
        // sign-in.
        SharedPreferences prefs = context.getSharedPreferences(Login_Activity.MyPREFERENCES, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    public static String getUserName(Context context) {
        return getLoginInfo(context, Login_Activity.USERNAME);
    }

    public static String getRoleID(Context context) {
        return getLoginInfo(context, Login_Activity.ROLEID);
    }

    public static String getID(Context context) {
        return getLoginInfo(context, Login_Activity.ID);
    }

    public static String getFullName(Context context) {
        return getLoginInfo(context, Login_Activity.FULL_NAME);
    }

    public static String getMobile(Context context) {
        return getLoginInfo(context, Login_Activity.MOBILE);
    }

    public static String getEmail(Context context) {
        return getLoginInfo(context, Login_Activity.EMAIL);
    }

    /**
     * The device's first non-loopback address, IPv4 or IPv6 as asked; "" when there is none.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    String address = addr.getHostAddress();
                    // A colon marks IPv6, since only IPv6 text forms contain one.
                    boolean isIPv4 = address.indexOf(':') < 0;
                    if (!addr.isLoopbackAddress() && isIPv4 == useIPv4) {
                        // IPv6 drops its zone suffix and is upper-cased: "fe80::1%wlan0" becomes
                        // "FE80::1".
                        return isIPv4 ? address : address.split("%")[0].toUpperCase();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the search, and the method falls through to "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * "d-M-yyyy" as the date picker builds it, shown as "dd-MM-yyyy".
     */
    public static String dateFormat_disp(String date) {
        return reformat(date, "d-M-yyyy", "dd-MM-yyyy");
    }

    /**
     * The server's "yyyy-MM-dd HH:mm:ss", shown as "dd-MM-yyyy hh:mm a".
     */
    public static String dateFormatShow(String date) {
        return reformat(date, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a");
    }

    private static String reformat(String date, String from, String to) {
        try {
            // Example: dateFormatShow("2020-04-02 09:15:00") gives "02-04-2020 09:15 AM", and
            // dateFormat_disp("5-4-2020") gives "05-04-2020". Both patterns use the default
            // locale.
            return new SimpleDateFormat(to).format(new SimpleDateFormat(from).parse(date));
        } catch (Exception e) {
            e.printStackTrace();
            // Unparsable input comes back exactly as given.
            return date;
        }
    }
}
