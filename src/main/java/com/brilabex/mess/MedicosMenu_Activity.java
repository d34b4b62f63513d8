/*
 * Shows the medical staff menu. Four fixed RegisterMenu entries, each with a title and an icon,
 * are built in onCreate and handed to MedicosMenuAdapter, which fills a two-column grid. The
 * layout manager is set in findViewByIds, before the adapter is attached. Pressing back asks for
 * confirmation and, if accepted, returns to the login screen and finishes this one.
 */
package com.brilabex.mess;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilabex.mess.adapters.MedicosMenuAdapter;
import com.brilabex.mess.model.RegisterMenu;

import java.util.ArrayList;

public class MedicosMenu_Activity extends AppCompatActivity {
    RecyclerView recyclerview_menu;
    MedicosMenuAdapter medicosMenuAdapter;
    ArrayList<RegisterMenu> menuArrayList;
    TextView tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicos_);
        findViewByIds();
        tv_version.setText("Version : 1.0");
        // List order is grid order, two items per row: the first two sit on the top row and the
        // last two below.
        menuArrayList = new ArrayList<RegisterMenu>();
        menuArrayList.add(new RegisterMenu("Create Patient", R.drawable.ic_createpatients, ""));
        menuArrayList.add(new RegisterMenu("Create Suspected Patient", R.drawable.ic_suspect, ""));
        menuArrayList.add(new RegisterMenu("Quarantined Patient", R.drawable.ic_quarantine, ""));
        menuArrayList.add(new RegisterMenu("View Patients Status", R.drawable.ic_personal_information, ""));
        medicosMenuAdapter = new MedicosMenuAdapter(this, menuArrayList);
        recyclerview_menu.setAdapter(medicosMenuAdapter);
        // The adapter already receives the full list in its constructor, so this call only asks
        // the grid to redraw what it holds.
        medicosMenuAdapter.notifyDataSetChanged();
    }

    private void findViewByIds() {
        recyclerview_menu = findViewById(R.id.recyclerview_menu);
        // Two spans in vertical orientation give two columns that scroll downward.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);
        recyclerview_menu.setLayoutManager(mLayoutManager);
        recyclerview_menu.setItemAnimator(new DefaultItemAnimator());
        tv_version = findViewById(R.id.tv_version);

    }


    @Override
    public void onBackPressed() {
        // Logout goes through a non-cancelable dialog, so back alone never leaves the screen; only
        // Ok does.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alet");
        builder.setMessage("Are You Sure,Do you want to logout")
                .setCancelable(false)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        // Opens a new login screen rather than returning to an earlier one, then
                        // finishes this menu.
                        Intent intent = new Intent(MedicosMenu_Activity.this, Login_Activity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();

    }
}
