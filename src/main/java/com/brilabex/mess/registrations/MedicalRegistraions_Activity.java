/*
 * Shows the medicos registration screen by inflating its layout and writing the screen title into
 * the tv_activity_name header view.
 */
package com.brilabex.mess.registrations;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilabex.mess.R;

public class MedicalRegistraions_Activity extends AppCompatActivity {
    TextView tv_activity_name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_reg);
        findViewByIds();

        // Must follow setContentView, because findViewById only searches the inflated layout.
        tv_activity_name = findViewById(R.id.tv_activity_name);
        tv_activity_name.setText("Medicos Registration");

    }

    private void findViewByIds() {
    }
}
