/*
 * Inflates the same layout as the essential services registration screen and adds no title or
 * behaviour of its own.
 */
package com.brilabex.mess.registrations;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.brilabex.mess.R;

public class PateientServicesRegister_Activity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_essantialreg);
  }
}
