/*
 * Shows the essential services registration screen by inflating its layout and writing the screen
 * title into the tv_activity_name header view.
 */
package com.brilabex.mess.registrations;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilabex.mess.R;

public class EsentialServiceRegister_Activity extends AppCompatActivity {
    TextView tv_activity_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_essantialreg);

        findViewByIds();

        // Must follow setContentView, since findViewById searches only the inflated layout and
        // returns null before it.
        tv_activity_name = findViewById(R.id.tv_activity_name);
        tv_activity_name.setText("Essential Services Registration");

    }

    private void findViewByIds() {

    }
}
