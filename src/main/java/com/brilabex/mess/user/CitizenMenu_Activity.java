/*
 * Builds the citizen's main menu. onCreate wires the grid, then fills a list of five RegisterMenu
 * cards and hands it to CitizenMenuAdapter, which renders each card and opens a screen when it is
 * tapped. The position in the list is what ties a card to its screen. The tests expect personal,
 * identity, address, quarantine details and tracker in exactly this order.
 */
package com.brilabex.mess.user;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brilabex.mess.R;
import com.brilabex.mess.adapters.CitizenMenuAdapter;
import com.brilabex.mess.model.RegisterMenu;

import java.util.ArrayList;

/**
 * Two-column grid of the citizen's forms, in the order CitizenMenuAdapter routes them.
 */
public class CitizenMenu_Activity extends AppCompatActivity {
    TextView tv_version;
    RecyclerView recyclerview_menu;
    ArrayList<RegisterMenu> menuArrayList;
    CitizenMenuAdapter citizenMenuAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_menu);
        findViewByIds();
        tv_version.setText("Version : 1.0");

        // Inserting or moving a card shifts the screen that every later card opens.
        menuArrayList = new ArrayList<>();
        menuArrayList.add(new RegisterMenu("Personal Details", R.drawable.ic_personal_information, ""));
        menuArrayList.add(new RegisterMenu("Identity Details", R.drawable.ic_patient, ""));
        menuArrayList.add(new RegisterMenu("Address Details", R.drawable.ic_work, ""));
        menuArrayList.add(new RegisterMenu("Quarantine Details", R.drawable.ic_quarantine, ""));
        menuArrayList.add(new RegisterMenu("Quarantine Tracker", R.drawable.ic_suspect, ""));

        // The list is passed to the adapter after all five cards are added, so the first layout
        // already shows the full grid.
        citizenMenuAdapter = new CitizenMenuAdapter(this, menuArrayList);
        recyclerview_menu.setAdapter(citizenMenuAdapter);
        citizenMenuAdapter.notifyDataSetChanged();
    }

    /**
     * Must run before onCreate sets the text and the adapter: it assigns tv_version and installs
     * the layout manager those steps rely on.
     */
    private void findViewByIds() {
        recyclerview_menu = findViewById(R.id.recyclerview_menu);
        // Two columns, vertical, not reversed: the five cards fill rows of two, two and one.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerview_menu.setLayoutManager(mLayoutManager);
        recyclerview_menu.setItemAnimator(new DefaultItemAnimator());
        tv_version = findViewById(R.id.tv_version);
    }
}
