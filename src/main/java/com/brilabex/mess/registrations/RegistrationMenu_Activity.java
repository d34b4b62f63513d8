/*
 * Shows a two-column grid of registration options. onCreate finds the views, sets the version
 * label and builds a list of two RegisterMenu entries, each with a title, an icon resource and an
 * empty third value. It then hands the list to RegistrationMenuAdapter, which renders each entry;
 * what a tap does is decided in the adapter.
 */
package com.brilabex.mess.registrations;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilabex.mess.R;
import com.brilabex.mess.adapters.RegistrationMenuAdapter;
import com.brilabex.mess.model.RegisterMenu;

import java.util.ArrayList;

public class RegistrationMenu_Activity extends AppCompatActivity {
  TextView tv_version;
  RecyclerView recyclerview_regmenu;
  ArrayList<RegisterMenu> registerMenuArrayList;
  RegistrationMenuAdapter registrationMenuAdapter;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_register_menu_);
    // Must run before the next line and before setAdapter, since it assigns tv_version and
    // recyclerview_regmenu; otherwise both are null.
    findViewByIds();
    tv_version.setText("Version : 1.0");

    registerMenuArrayList = new ArrayList<>();
    registerMenuArrayList.add(new RegisterMenu("Medicos Registration", R.drawable.ic_patient, ""));
    // List order is grid order: with two columns, the first entry sits at the left and the second
    // at the right of the first row.
    registerMenuArrayList.add(new RegisterMenu("Essential Services Registration", R.drawable.ic_work, ""));

    registrationMenuAdapter = new RegistrationMenuAdapter(this, registerMenuArrayList);
    recyclerview_regmenu.setAdapter(registrationMenuAdapter);
    registrationMenuAdapter.notifyDataSetChanged();
  }

  private void findViewByIds() {
    recyclerview_regmenu = findViewById(R.id.recyclerview_regmenu);
    // Two spans, vertical and not reversed, so items fill rows left to right and a third entry
    // would start a second row.
    GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
    recyclerview_regmenu.setLayoutManager(mLayoutManager);
    recyclerview_regmenu.setItemAnimator(new DefaultItemAnimator());

    tv_version = findViewById(R.id.tv_version);
  }
}
