/*
 * Renders the citizen menu entries supplied by CitizenMenu_Activity as cards with a label and
 * icon, and starts a different screen when a card is tapped. onCreateViewHolder inflates
 * card_list_dashmenu, onBindViewHolder fills in the text and icon and attaches a click listener,
 * and the screen opened depends only on the row's position, not on the entry's content. The
 * caller's list order therefore has to match the five cases in the click switch.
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
import com.brilabex.mess.user.AddressMenu_Activity;
import com.brilabex.mess.user.CitizenMenu_Activity;
import com.brilabex.mess.user.IdentityDetails_Activity;
import com.brilabex.mess.user.PersonalDetails_Activity;
import com.brilabex.mess.user.QuarantineDetails_Activity;
import com.brilabex.mess.user.QuarantineTracker_Activity;

import java.util.ArrayList;

public class CitizenMenuAdapter extends RecyclerView.Adapter<CitizenMenuAdapter.ViewHolder> {

    /**
     * Used only to call startActivity from the click listener; the constructor accepts only
     * CitizenMenu_Activity, stored here as a plain Activity.
     */
    Activity activity;
    /**
     * The same list object the caller passed in, so getItemCount always reports its current size.
     */
    ArrayList<RegisterMenu> menuArrayList;

    public CitizenMenuAdapter(CitizenMenu_Activity activity, ArrayList<RegisterMenu> itemsModel) {
        this.activity = activity;
        this.menuArrayList = itemsModel;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // still passed so the card's layout params resolve against it.
        View view = layoutInflater.inflate(R.layout.card_list_dashmenu, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tv_menuName.setText(menuArrayList.get(position).getMenuName());
        holder.im_menuicon.setImageResource(menuArrayList.get(position).getMenuIcon());

        // The listener captures the position at bind time, and rebinding a recycled holder
        // replaces it, so a card never keeps a previous row's target.
        holder.linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mapping by index: 0 PersonalDetails_Activity, 1 IdentityDetails_Activity, 2
                // AddressMenu_Activity, 3 QuarantineDetails_Activity, 4
                // QuarantineTracker_Activity. Any other position matches no case, so a sixth entry
                // at position 5 would show but do nothing when tapped.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(activity, PersonalDetails_Activity.class);
                        activity.startActivity(intent);
                        break;
                    case 1:
                        Intent identity = new Intent(activity, IdentityDetails_Activity.class);
                        activity.startActivity(identity);
                        break;
                    case 2:
                        Intent address = new Intent(activity, AddressMenu_Activity.class);
                        activity.startActivity(address);
                        break;
                    case 3:
                        Intent quarantineDetails = new Intent(activity, QuarantineDetails_Activity.class);
                        activity.startActivity(quarantineDetails);
                        break;
                    case 4:
                        Intent tracker = new Intent(activity, QuarantineTracker_Activity.class);
                        activity.startActivity(tracker);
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

        public ViewHolder(View view) {
            super(view);
            // All three ids must exist in card_list_dashmenu, because onBindViewHolder uses these
            // fields without a null check.
            tv_menuName = view.findViewById(R.id.tv_menuName);
            im_menuicon = view.findViewById(R.id.im_menuicon);
            linear = view.findViewById(R.id.linear);
        }
    }
}
