/*
 * Inflates the sample layout and keeps a reference to its check button, looked up by id once the
 * layout is set.
 */
package com.brilabex.mess;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

public class SampleActivity extends AppCompatActivity {
    AppCompatButton btn_check;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sample);
        btn_check = findViewById(R.id.btn_check);
    }
}
