/*
 * Binds hospital commodity rows, each showing hospital name, commodity name, available and total
 * counts and a last-updated time, into a list screen. onBindViewHolder blanks any row whose
 * available value is "0". As rows bind, it also shows or hides the empty-state message through the
 * activity's shared tv_empty view. Last-updated strings are reformatted by Utils.dateFormatShow
 * only when they hold a real value.
 */
package com.brilabex.mess.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brilabex.mess.R;
import com.brilabex.mess.model.GetCommdFinderModel;
import com.brilabex.mess.user.HospitalBedsFinderActivity;
import com.brilabex.mess.utils.Utils;

import java.util.ArrayList;

/**
 * Lists hospital commodity availability and toggles the activity's static tv_empty label while
 * binding rows: it shows only when no row has any available.
 */
public class HospitalBedsFinderAdapter extends RecyclerView.Adapter<HospitalBedsFinderAdapter.ViewHolder> {

    Activity activity;
    ArrayList<GetCommdFinderModel> commdFinderModelArrayList;

    /**
     * Accepts only HospitalBedsFinderActivity, the same class whose static tv_empty this adapter
     * updates.
     */
    public HospitalBedsFinderAdapter(HospitalBedsFinderActivity activity, ArrayList<GetCommdFinderModel> commdFinderModelArrayList) {
        this.activity = activity;
        this.commdFinderModelArrayList = commdFinderModelArrayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.card_rowhstplbedfinder, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HospitalBedsFinderAdapter.ViewHolder holder, final int position) {

        // Compared as text, so getAvailable must return a non-null string; a value such as "00"
        // does not equal "0" and is bound as a normal row.
        if (commdFinderModelArrayList.get(position).getAvailable().equalsIgnoreCase("0")) {
            // tv_empty is shared by all rows, so it shows only while no row of the list has any
            // available. A row at "0" clears the text views a recycled holder may still hold.
            if (!hasAvailable()) {
                HospitalBedsFinderActivity.tv_empty.setVisibility(View.VISIBLE);
                HospitalBedsFinderActivity.tv_empty.setText("No Records Found");
            }
            holder.tv_hsptlName.setText("");
            holder.tv_commodName.setText("");
            holder.tv_available.setText("");
            holder.tv_total.setText("");
            holder.tv_lastupdatedon.setText("");
        } else {
            // Any row with stock hides the message, even if an earlier "0" row had just shown it.
            HospitalBedsFinderActivity.tv_empty.setVisibility(View.GONE);
            holder.tv_hsptlName.setText(commdFinderModelArrayList.get(position).getHospitalname());
            holder.tv_commodName.setText(commdFinderModelArrayList.get(position).getCommdname());
            holder.tv_available.setText(commdFinderModelArrayList.get(position).getAvailable());
            holder.tv_total.setText(commdFinderModelArrayList.get(position).getTotal());
            // Three cases skip formatting: null, "" and the literal text "null". Those values go
            // to the view unchanged, so a "null" value appears as the word null.
            if (commdFinderModelArrayList.get(position).getLastupdated() != null && !commdFinderModelArrayList.get(position).getLastupdated().isEmpty()&& !commdFinderModelArrayList.get(position).getLastupdated().equals("null")) {
                holder.tv_lastupdatedon.setText(Utils.dateFormatShow(commdFinderModelArrayList.get(position).getLastupdated()));
            } else{
                holder.tv_lastupdatedon.setText(commdFinderModelArrayList.get(position).getLastupdated());
            }

        }
    }

    /**
     * Scans the whole list each time a "0" row binds, so the answer covers all rows, not only
     * those on screen. For example, available values ["0","0"] give false and the message is
     * shown, while ["0","5"] give true and it stays hidden. An empty list gives false, but with no
     * rows nothing binds and tv_empty keeps whatever state it had.
     */
    private boolean hasAvailable() {
        for (GetCommdFinderModel model : commdFinderModelArrayList) {
            // Uses the same "0" text test as onBindViewHolder, so both agree on which rows count
            // as empty.
            if (!model.getAvailable().equalsIgnoreCase("0")) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return commdFinderModelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv_hsptlName, tv_commodName, tv_available, tv_total, tv_lastupdatedon;
        LinearLayout rel_onClick;


        public ViewHolder(View view) {

            super(view);
            tv_hsptlName = view.findViewById(R.id.tv_hsptlName);
            tv_commodName = view.findViewById(R.id.tv_commodName);
            tv_available = view.findViewById(R.id.tv_available);
            tv_total = view.findViewById(R.id.tv_total);
            tv_lastupdatedon = view.findViewById(R.id.tv_lastupdatedon);
            rel_onClick = view.findViewById(R.id.rel_onClick);
        }
    }
}
