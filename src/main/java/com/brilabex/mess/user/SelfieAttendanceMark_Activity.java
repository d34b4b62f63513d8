/*
 * An activity that shows a patient's details and lets the user take a camera photo, stamps the
 * capture time onto it in yellow text, shows the stamped image and keeps it as a Base64 JPEG
 * string. The take-picture button starts the camera with request code TAKE_PICTURE_ONE, and
 * onActivityResult handles the returned bitmap. The upload button schedules a reminder through
 * NotificationScheduler with the hour and minute held in LocalData. Pressing back asks for
 * confirmation before going to the login screen.
 */
package com.brilabex.mess.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.brilabex.mess.Login_Activity;
import com.brilabex.mess.R;
import com.brilabex.mess.notification.AlarmReceiver;
import com.brilabex.mess.notification.NotificationScheduler;
import com.brilabex.mess.utils.LocalData;
import com.brilabex.mess.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelfieAttendanceMark_Activity extends AppCompatActivity {

    /**
     * These views get text here only when Utils.showLogs is 0, and then with fixed sample values.
     */
    TextView tv_patientname, tv_quarantine_startdate,tv_quarantine_enddate,tv_patientaddress,tv_doctorname1,tv_doctorphonenumber1,tv_doctorname2
    ,tv_doctorphonenumber2,tv_nearestassignedhsptl;
    ImageView im_selfie_pic;
    Button btn_take_pic_selfie;
    AppCompatButton btn_upload_selfie;
    /**
     * Empty until the first successful capture, then replaced by the Base64 of each new stamped
     * JPEG.
     */
    String encoded_im_selfie_pic="";
    /**
     * Request code passed to startActivityForResult and compared in onActivityResult. It is set to
     * 0 before each launch, so the stamping branch runs whenever the check passes.
     */
    int TAKE_PICTURE_ONE=0;
    /**
     * Read once in onCreate, but the upload click reads LocalData again instead of using these
     * fields.
     */
    int hour, min;
    LocalData localData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfie_attendance_mark);

        // Views must be bound before the listeners below are attached to the buttons.
        findViewByIds();
        localData = new LocalData(getApplicationContext());
        hour = localData.get_hour();
        min = localData.get_min();

        btn_take_pic_selfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TAKE_PICTURE_ONE=0;
                FirstTakePic();
            }
        });

        btn_upload_selfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hour and minute are read from LocalData at click time, so changes stored after
                // onCreate are used.
                NotificationScheduler.setReminder(SelfieAttendanceMark_Activity.this, AlarmReceiver.class, localData.get_hour(), localData.get_min());
            }
        });
    }

    private void findViewByIds() {

        tv_patientname = findViewById(R.id.tv_patientname);
        tv_quarantine_startdate = findViewById(R.id.tv_quarantine_startdate);
        tv_quarantine_enddate = findViewById(R.id.tv_quarantine_enddate);
        tv_patientaddress = findViewById(R.id.tv_patientaddress);
        tv_doctorname1 = findViewById(R.id.tv_doctorname1);
        tv_doctorphonenumber1 = findViewById(R.id.tv_doctorphonenumber1);
        tv_doctorname2 = findViewById(R.id.tv_doctorname2);
        tv_doctorphonenumber2 = findViewById(R.id.tv_doctorphonenumber2);
        tv_nearestassignedhsptl = findViewById(R.id.tv_nearestassignedhsptl);
        im_selfie_pic = findViewById(R.id.im_selfie_pic);
        btn_take_pic_selfie = findViewById(R.id.btn_take_pic_selfie);
        btn_upload_selfie = findViewById(R.id.btn_upload_selfie);

        if (Utils.showLogs==0){
            tv_patientname.setText("Sample Patient");
            tv_quarantine_startdate.setText("17/03/2020");
            tv_quarantine_enddate.setText("02/04/2020");
            tv_patientaddress.setText("Sample Street,Sample City");
            tv_doctorname1.setText("Doctor One");
            tv_doctorphonenumber1.setText("5550100001");
            tv_doctorname2.setText("Doctor Two");
            tv_doctorphonenumber2.setText("5550100002");
            tv_nearestassignedhsptl.setText("Sample Hospital,Sec");
        }

    }

    private void FirstTakePic()
    {
        // The intent has no EXTRA_OUTPUT, so the camera returns its result as a thumbnail bitmap
        // in the result intent.
        Intent takePictureFirst = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(takePictureFirst, TAKE_PICTURE_ONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture changes neither the image nor the encoded string.
        if(requestCode==TAKE_PICTURE_ONE && resultCode == RESULT_OK) {
            try
            {
                // Without EXTRA_OUTPUT the camera returns only a small bitmap in the "data"
                // extra. If it is missing, the catch below keeps the previous image and
                // encoded string, and says so.
                Bitmap bm = (Bitmap)data.getExtras().get("data"); // Get bitmap
                if ( TAKE_PICTURE_ONE == 0) {
                    // Day, abbreviated month name, four-digit year and a 12-hour clock with an
                    // AM/PM marker, taken from the device's current time.
                    final String text = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss aa").format(new Date()); // Get time

                    // A new ARGB_8888 bitmap is mutable, which Canvas needs. The returned
                    // thumbnail is copied onto it instead of being drawn on directly.
                    Bitmap dest = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888); // Create blank bitmap of equal size
                    Canvas cs = new Canvas(dest);

                    cs.drawBitmap(bm, 0f, 0f, null); // Draw bitmap onto canvas


                    Paint tPaint = new Paint(); // new paint
                    tPaint.setTextSize(8);
                    tPaint.setStyle(Paint.Style.FILL);
                    tPaint.setTextAlign(Paint.Align.LEFT);
                    tPaint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
                    tPaint.setColor(Color.YELLOW);
                    tPaint.setAntiAlias(true);

                    // The width of "yY" at size 8 serves as the vertical offset. If it measures 9
                    // px, the baseline lands at y = 19 and x = 8, near the top-left corner.
                    float textWidth = tPaint.measureText("yY") ;
                    float x_coord = 8;
                    float y_coord = textWidth + 10 ;

                    cs.drawText(text, x_coord, y_coord, tPaint);

                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Quality 100 gives the least JPEG compression. The bytes collect in the
                    // in-memory stream.
                    dest.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byte_arr = stream.toByteArray();

                    im_selfie_pic.setImageBitmap(dest); // Set the imageview with the stamped bitmap

                    // Base64.DEFAULT wraps the output with line breaks, so the string holds
                    // newlines.
                    encoded_im_selfie_pic = Base64.encodeToString(byte_arr, Base64.DEFAULT); // This line is to encode If needed
                }
            } catch(Exception e)
            {
                // The message shown is the exception's text with "Error_Catch: " in front.
                Utils.Error_Msg(SelfieAttendanceMark_Activity.this, "Error_Catch: " + e.getMessage());
            }

        }
    }

    @Override
    public void onBackPressed()
    {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Alet");
        // Because the dialog is not cancelable, it closes only through one of its two buttons.
        alert.setMessage("Are You Sure,Do you want to logout").setCancelable(false)
                .setPositiveButton("Ok",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Login_Activity is started and this activity is finished, so it leaves
                        // the back stack. super.onBackPressed is never called, so pressing back
                        // never closes the screen without this dialog.
                        Intent in = new Intent(SelfieAttendanceMark_Activity.this, Login_Activity.class);
                        startActivity(in);
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog, and the user stays on this screen.
                        dialog.dismiss();
                    }
                });
                alert.create().show();
    }

}
