/*
 * Opens a screen that only sets its title, reusing the address form's layout for its
 * tv_activity_name view.
 */
package com.brilabex.mess.user;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilabex.mess.R;

/**
 * Title-only screen, on the same layout as AddressDetailsRegister_Activity.
 */
public class IdentityDetails_Activity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Only tv_activity_name is changed. Every other view of that layout stays as the layout
    // defines it.
    setContentView(R.layout.activity_address_details_register);

    TextView tv_activity_name = findViewById(R.id.tv_activity_name);
    tv_activity_name.setText("Identity Details");
  }
}
