/*
 * Lists the registration choices supplied by RegistrationMenu_Activity as cards with a label and
 * icon and, on tap, opens one of two registration screens. Each holder inflates the card once, and
 * each bind refreshes the text and icon and installs a new listener. The screen chosen comes from
 * the row position alone: 0 opens MedicalRegistraions_Activity and 1 opens
 * EsentialServiceRegister_Activity.
 */
package com.brilabex.mess.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilabex.mess.R;
import com.brilabex.mess.model.RegisterMenu;
import com.brilabex.mess.registrations.EsentialServiceRegister_Activity;
import com.brilabex.mess.registrations.MedicalRegistraions_Activity;
import com.brilabex.mess.registrations.RegistrationMenu_Activity;

import java.util.ArrayList;

public class RegistrationMenuAdapter extends RecyclerView.Adapter<RegistrationMenuAdapter.ViewHolder> {

    Activity activity;
    ArrayList<RegisterMenu> menuArrayList;

    /**
     * Stores the registration menu screen as a plain Activity so the click listener can start the
     * next screen from it.
     */
    public RegistrationMenuAdapter(RegistrationMenu_Activity activity, ArrayList<RegisterMenu> itemsModel) {
        this.activity = activity;
        this.menuArrayList = itemsModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_list_dashmenu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tv_menuName.setText(menuArrayList.get(position).getMenuName());
        holder.im_menuicon.setImageResource(menuArrayList.get(position).getMenuIcon());

        // Rebinding a recycled holder replaces this listener, so the captured position always
        // matches the row now shown.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Positions 2 and above match no case, so extra menu entries show but do nothing
                // when tapped; an entry must sit at index 0 or 1 to be reachable.
                switch (position) {

                    case 0:
                        Intent medical = new Intent(activity, MedicalRegistraions_Activity.class);
                        activity.startActivity(medical);

                        break;
                    case 1:
                        Intent essential = new Intent(activity, EsentialServiceRegister_Activity.class);
                        activity.startActivity(essential);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return menuArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_menuName;
        ImageView im_menuicon;
        LinearLayout linear;

        /**
         * Views are looked up once per holder, so onBindViewHolder avoids repeated findViewById
         * calls on every bind.
         */
        public ViewHolder(View view) {
            super(view);
            tv_menuName = view.findViewById(R.id.tv_menuName);
            im_menuicon = view.findViewById(R.id.im_menuicon);
            linear = view.findViewById(R.id.linear);
        }
    }
}
