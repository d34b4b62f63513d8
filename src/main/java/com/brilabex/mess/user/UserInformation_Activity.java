/*
 * Shows the signed-in user's stored profile and routes to the app's other screens. onCreate binds
 * the views, fills the text fields from Utils getters and attaches one listener per button. Most
 * buttons start their screen and finish this one, while the bed finder leaves it on the stack.
 * Logging out, from the icon or from Back, goes through the same confirm dialog that opens
 * Login_Activity.
 */
package com.brilabex.mess.user;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.brilabex.mess.Login_Activity;
import com.brilabex.mess.R;
import com.brilabex.mess.utils.Utils;

public class UserInformation_Activity extends AppCompatActivity {
    TextView tv_patientId, tv_name, tv_mobilenumber, tv_emailid, tv_username;
    AppCompatButton btn_trainface, btn_markselfattendace, btn_addmorningques, btn_addevengques, btn_hsptlbedfinder;
    ImageView im_logout;
    /**
     * Static flag shared across screens; TrainUserFaceActivity sets it to false before starting
     * Blink_Activity.
     */
    public static boolean recog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_information_);

        // Must come before the setText calls below, which would otherwise hit null views.
        findViewByIds();

        // Each value comes from a Utils getter that takes this context; the greeting puts "Welcome
        // " before the user name.
        tv_username.setText("Welcome " + Utils.getUserName(UserInformation_Activity.this));
        tv_patientId.setText(Utils.getID(UserInformation_Activity.this));
        tv_name.setText(Utils.getFullName(UserInformation_Activity.this));
        tv_mobilenumber.setText(Utils.getMobile(UserInformation_Activity.this));
        tv_emailid.setText(Utils.getEmail(UserInformation_Activity.this));


        // Finishing here fits TrainUserFaceActivity, which starts a new instance of this screen
        // when it is done or on Back.
        btn_trainface.setOnClickListener(v -> {
            startActivity(new Intent(UserInformation_Activity.this, TrainUserFaceActivity.class));
            finish();
        });

        btn_markselfattendace.setOnClickListener(v -> {
            startActivity(new Intent(UserInformation_Activity.this, QuarantineTracker_Activity.class));
            finish();

        });

        // The morning and evening buttons start the same activity with the same plain Intent.
        btn_addmorningques.setOnClickListener(v -> {
            startActivity(new Intent(UserInformation_Activity.this, QuarantineQuestion_Activity.class));
            finish();
        });

        btn_addevengques.setOnClickListener(v -> {
            startActivity(new Intent(UserInformation_Activity.this, QuarantineQuestion_Activity.class));
            finish();
        });

        // Unlike the other buttons it does not finish, so Back from the bed finder returns here.
        btn_hsptlbedfinder.setOnClickListener(v -> startActivity(new Intent(UserInformation_Activity.this, HospitalBedsFinderActivity.class)));

        // Same dialog as onBackPressed: Cancel only closes it, and OK starts Login_Activity and
        // then finishes this screen.
        im_logout.setOnClickListener(v -> {
            final AlertDialog.Builder builder = new AlertDialog.Builder(UserInformation_Activity.this);
            builder.setTitle("Alet");
            builder.setMessage("Are You Sure,Do you want to logout")
                    .setCancelable(false)
                    .setPositiveButton("Ok", (dialog, id) -> {
                        dialog.dismiss();
                        startActivity(new Intent(UserInformation_Activity.this, Login_Activity.class));
                        finish();
                    })
                    .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
            final AlertDialog alert = builder.create();
            alert.show();
        });

    }

    private void findViewByIds() {
        tv_patientId = findViewById(R.id.tv_patientId);
        tv_name = findViewById(R.id.tv_name);
        tv_mobilenumber = findViewById(R.id.tv_mobilenumber);
        tv_emailid = findViewById(R.id.tv_emailid);
        btn_trainface = findViewById(R.id.btn_trainface);
        btn_markselfattendace = findViewById(R.id.btn_markselfattendace);
        btn_addmorningques = findViewById(R.id.btn_addmorningques);
        btn_addevengques = findViewById(R.id.btn_addevengques);
        btn_hsptlbedfinder = findViewById(R.id.btn_hsptlbedfinder);
        tv_username = findViewById(R.id.tv_username);
        im_logout = findViewById(R.id.im_logout);

    }


    /**
     * super is not called, so Back never closes the screen by itself; leaving needs OK in the
     * non-cancelable dialog.
     */
    @Override
    public void onBackPressed() {

        final AlertDialog.Builder builder = new AlertDialog.Builder(UserInformation_Activity.this);
        builder.setTitle("Alet");
        builder.setMessage("Are You Sure,Do you want to logout")
                .setCancelable(false)
                .setPositiveButton("Ok", (dialog, id) -> {
                    dialog.dismiss();
                    startActivity(new Intent(UserInformation_Activity.this, Login_Activity.class));
                    finish();
                })
                .setNegativeButton("Cancel", (dialog, id) -> dialog.dismiss());
        final AlertDialog alert = builder.create();
        alert.show();


    }
}
