/*
 * Shows the patient registration layout and sets its header text to "Create Patient"; onCreate
 * inflates the layout first, because findViewByIds needs the inflated views to exist.
 */
package com.brilabex.mess;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class CreatePatient_Activity extends AppCompatActivity {
    TextView tv_activity_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patientregpage);
        findViewByIds();


    }

    private void findViewByIds() {

        tv_activity_name = findViewById(R.id.tv_activity_name);

        tv_activity_name.setText("Create Patient");

    }
}
