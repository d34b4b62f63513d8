/*
 * Shows a menu of two buttons. The address details button starts AddressDetailsRegister_Activity,
 * and back leads to CitizenMenu_Activity. The screens therefore form a chain of citizen menu,
 * address menu and address details, with each one returning to its parent.
 */
package com.brilabex.mess.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.brilabex.mess.R;

public class AddressMenu_Activity extends AppCompatActivity {
  AppCompatButton btn_addressdetails;
  AppCompatButton btn_neighboursdetails;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_address_menu);

    TextView tv_activity_name = findViewById(R.id.tv_activity_name);
    tv_activity_name.setText("Address Details Menu");

    // Must come before the listener calls below, which would otherwise act on null buttons.
    findViewByIds();
    btn_addressdetails.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(AddressMenu_Activity.this, AddressDetailsRegister_Activity.class);
        startActivity(intent);
      }
    });

    btn_neighboursdetails.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
      }
    });
  }

  private void findViewByIds() {
    btn_addressdetails = findViewById(R.id.btn_addressdetails);
    btn_neighboursdetails = findViewById(R.id.btn_neighboursdetails);
  }

  /**
   * Without super.onBackPressed, back does not finish this screen. CLEAR_TOP closes it when
   * CitizenMenu_Activity already sits below it in the task.
   */
  @SuppressLint("MissingSuperCall")
  @Override
  public void onBackPressed() {
    Intent intent = new Intent(AddressMenu_Activity.this, CitizenMenu_Activity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
  }

}
