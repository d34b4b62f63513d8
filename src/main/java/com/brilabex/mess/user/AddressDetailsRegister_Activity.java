/*
 * Shows the address details screen with its title, and on back returns to AddressMenu_Activity
 * instead of simply closing.
 */
package com.brilabex.mess.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brilabex.mess.R;

public class AddressDetailsRegister_Activity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address_details_register);

    TextView tv_activity_name = findViewById(R.id.tv_activity_name);
    tv_activity_name.setText("Address Details");
  }

  /**
   * super.onBackPressed is not called, so this activity is not finished directly. CLEAR_TOP
   * removes it when an AddressMenu_Activity lies below it in the task; otherwise a new menu
   * instance is started.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  public void onBackPressed() {
    Intent intent = new Intent(AddressDetailsRegister_Activity.this, AddressMenu_Activity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }
}
