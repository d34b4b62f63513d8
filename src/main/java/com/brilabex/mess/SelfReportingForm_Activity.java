/*
 * Sets up a self-reporting form screen: onCreate binds the views through findViewByIds, reads the
 * device's Wi-Fi IP address and a one-time location fix, prepares a non-cancelable progress
 * dialog, fills the zone spinner and attaches listeners. The return-date field opens a date picker
 * set to today's date and writes the chosen date back into the field. Each of the three yes/no
 * radio groups records its answer as a "Yes" or "No" string in a field. findViewByIds must run
 * before any adapter or listener is attached, because those calls use the fields it assigns.
 */
package com.brilabex.mess;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.brilabex.mess.service.LocationTrack;
import com.brilabex.mess.utils.Utils;

import java.util.Calendar;

public class SelfReportingForm_Activity extends AppCompatActivity {

    Spinner sp_zone, sp_traveltype, sp_travelcountry;
    RadioButton rb_feveryes, rb_feverno;
    RadioButton rb_coughyes, rb_coughno;
    RadioButton rb_breathingyes, rb_breathingno;
    RadioGroup rg_fever, rg_cough, rg_breathing;
    String selected_sp_zone_code, selected_sp_traveltype_code, selected_sp_travelcountry_code;
    String selected_sp_zone_name, selected_sp_traveltype_name, selected_sp_travelcountry_name;

    /**
     * Each answer stays null until the user checks a button in its group; after that it holds
     * "Yes" or "No".
     */
    String selected_rg_fever;
    String selected_rg_cough;
    String selected_rg_breathing;

    AppCompatButton btn_submit;

    EditText et_name, et_address, et_pincode, et_mobilenumber, et_emailid, et_travelcity, et_returndate, et_passortNo, et_otherdetails;
    String ip;
    /**
     * Set once in onCreate; when location can't be obtained they keep Java's default of 0.0.
     */
    double latitude, longitude;
    LocationTrack locationTrack;

    /**
     * Index 0, "Select", is the entry the spinner shows first, so no real zone appears chosen
     * until the user picks one.
     */
    String[] zone_type = {"Select", "East Zone", "West Zone", "South Zone", "North Zone"};
    ArrayAdapter<String> adap_sp_zone, adap_sp_traveltype, adap_sp_travelcountry;
    private ProgressDialog pDialog;
    TextView tv_activity_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_reporting_form);
        // Must come before the adapter and listener setup below, which would otherwise call
        // methods on null view fields.
        findViewByIds();

        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        // getIpAddress gives the IPv4 address as an int, and formatIpAddress turns it into
        // dotted-quad text; the value is read once here and is not updated if the network changes
        // later.
        ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());

        locationTrack = new LocationTrack(SelfReportingForm_Activity.this);
        // Only a single reading is taken; if location is unavailable, the settings prompt is shown
        // and both coordinates stay 0.0.
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
        } else {
            locationTrack.showSettingsAlert();
        }

        // initializing progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        pDialog.setCancelable(false);

        tv_activity_name = findViewById(R.id.tv_activity_name);
        tv_activity_name.setText("Self Reporting Form");

        adap_sp_zone = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, zone_type);
        adap_sp_zone.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_zone.setAdapter(adap_sp_zone);

        et_returndate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Today's date is used to set the picker, so it opens on the current day.
                Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog dialog = new DatePickerDialog(SelfReportingForm_Activity.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1: a March pick arrives as 2 and
                        // is written as 3. Day and month are not zero-padded before the string
                        // goes to Utils.dateFormat_disp.
                        String date_selected = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                        et_returndate.setText(Utils.dateFormat_disp(date_selected));

                    }
                }, year, month, day);
                dialog.show();
            }
        });

        rg_fever.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // An id that matches neither button, such as -1 when the group is cleared, leaves
                // the earlier answer in place.
                if (checkedId == R.id.rb_feveryes) {

                    selected_rg_fever = "Yes";

                } else if (checkedId == R.id.rb_feverno) {
                    selected_rg_fever = "No";
                }
            }
        });

        rg_cough.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_coughyes) {

                    selected_rg_cough = "Yes";

                } else if (checkedId == R.id.rb_coughno) {
                    selected_rg_cough = "No";
                }
            }
        });

        rg_breathing.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_breathingyes) {

                    selected_rg_breathing = "Yes";

                } else if (checkedId == R.id.rb_breathingno) {
                    selected_rg_breathing = "No";
                }
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


    }

    /**
     * Looks up every view the screen uses by id; each of these fields is null until this runs.
     */
    private void findViewByIds() {

        et_name = findViewById(R.id.et_name);
        et_address = findViewById(R.id.et_address);
        et_pincode = findViewById(R.id.et_pincode);
        et_mobilenumber = findViewById(R.id.et_mobilenumber);
        et_emailid = findViewById(R.id.et_emailid);
        et_travelcity = findViewById(R.id.et_travelcity);
        et_returndate = findViewById(R.id.et_returndate);
        et_passortNo = findViewById(R.id.et_passortNo);
        et_otherdetails = findViewById(R.id.et_otherdetails);
        rg_fever = findViewById(R.id.rg_fever);
        rg_cough = findViewById(R.id.rg_cough);
        rg_breathing = findViewById(R.id.rg_breathing);
        rb_feveryes = findViewById(R.id.rb_feveryes);
        rb_feverno = findViewById(R.id.rb_feverno);
        rb_coughyes = findViewById(R.id.rb_coughyes);
        rb_coughno = findViewById(R.id.rb_coughno);
        rb_breathingyes = findViewById(R.id.rb_breathingyes);
        rb_breathingno = findViewById(R.id.rb_breathingno);
        sp_zone = findViewById(R.id.sp_zone);
        sp_traveltype = findViewById(R.id.sp_traveltype);
        sp_travelcountry = findViewById(R.id.sp_travelcountry);
        btn_submit = findViewById(R.id.btn_submit);
    }
}
