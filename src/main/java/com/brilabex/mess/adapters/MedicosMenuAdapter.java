/*
 * Shows the entries handed over by MedicosMenu_Activity as cards with a label and icon, reusing
 * card_list_dashmenu, and starts CreatePatient_Activity when the card at position 0 is tapped.
 * Binding and click handling follow the same position-based pattern as the other menu adapters in
 * this package. The entry meant to open CreatePatient_Activity therefore has to be first in the
 * list.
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

import com.brilabex.mess.CreatePatient_Activity;
import com.brilabex.mess.MedicosMenu_Activity;
import com.brilabex.mess.R;
import com.brilabex.mess.model.RegisterMenu;

import java.util.ArrayList;

public class MedicosMenuAdapter extends RecyclerView.Adapter<MedicosMenuAdapter.ViewHolder> {

    Activity activity;
    ArrayList<RegisterMenu> registerMenuArrayList;

    /**
     * Keeps the hosting screen as a plain Activity so the click listener can start the next screen
     * from it.
     */
    public MedicosMenuAdapter(MedicosMenu_Activity activity, ArrayList<RegisterMenu> itemsModel) {
        this.activity = activity;
        this.registerMenuArrayList = itemsModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_list_dashmenu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Label and icon come from the entry, but the click target does not, so reordering the
        // list changes which card opens the screen.
        holder.tv_menuName.setText(registerMenuArrayList.get(position).getMenuName());
        holder.im_menuicon.setImageResource(registerMenuArrayList.get(position).getMenuIcon());

        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only position 0 has a target; cards at any later position get a listener, but
                // tapping them has no effect.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(activity, CreatePatient_Activity.class);
                        activity.startActivity(intent);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return registerMenuArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_menuName;
        ImageView im_menuicon;
        LinearLayout linear;

        public ViewHolder(View view) {
            super(view);
            tv_menuName = view.findViewById(R.id.tv_menuName);
            im_menuicon = view.findViewById(R.id.im_menuicon);
            linear = view.findViewById(R.id.linear);
        }
    }
}
