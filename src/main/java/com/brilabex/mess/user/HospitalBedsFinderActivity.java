/*
 * Fetches the commodity list from the backend and shows it. onCreate binds the views and builds a
 * progress dialog, then GetCommdFinder_JsonArrayResponse posts the request through AppController's
 * shared queue. The response listener turns each JSON object into a GetCommdFinderModel and
 * installs a new HospitalBedsFinderAdapter, which also shows or hides the static tv_empty label.
 * Both the success and the error listener close the dialog.
 */
package com.brilabex.mess.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.brilabex.mess.R;
import com.brilabex.mess.adapters.HospitalBedsFinderAdapter;
import com.brilabex.mess.model.GetCommdFinderModel;
import com.brilabex.mess.utils.AppController;
import com.brilabex.mess.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the hospitals' beds and other commodities as the server reports them.
 */
public class HospitalBedsFinderActivity extends AppCompatActivity {
    /**
     * Static, so that HospitalBedsFinderAdapter can show or hide it while binding rows.
     */
    public static TextView tv_empty;
    TextView tv_activity_name;
    RecyclerView recyclerview_bedsfinder;
    ArrayList<GetCommdFinderModel> commdFinderModelArrayList;
    HospitalBedsFinderAdapter hospitalBedsFinderAdapter;
    private ProgressDialog pDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_beds_finder);
        findViewByIds();
        tv_activity_name.setText("Hospital Beds Finder");

        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait...");
        // Not cancelable, so the user cannot dismiss it and use the screen until a response or an
        // error has closed it.
        pDialog.setCancelable(false);

        GetCommdFinder_JsonArrayResponse();
    }

    private void findViewByIds() {
        tv_activity_name = findViewById(R.id.tv_activity_name);
        // Each new instance overwrites the static label, so the adapter always reaches the view of
        // the most recently created screen.
        tv_empty = findViewById(R.id.tv_empty);
        recyclerview_bedsfinder = findViewById(R.id.recyclerview_bedsfinder);
        recyclerview_bedsfinder.setLayoutManager(new LinearLayoutManager(this));
    }

    private void GetCommdFinder_JsonArrayResponse() {
        showpDialog();
        // A fresh list on every call, so a repeated call never appends to rows from an earlier
        // response.
        commdFinderModelArrayList = new ArrayList<>();
        String URL_ = Utils.urlmain + Utils.GetCommdFinder;

        // POST with no request body. Volley delivers both listeners on the main thread, which is
        // why they touch views directly.
        JsonArrayRequest req = new JsonArrayRequest(Request.Method.POST, URL_, null, response -> {
            // Logs the raw array only when showLogs is 0.
            if (Utils.showLogs == 0) {
                Log.e("Resp_CommdFinder===>", response.toString());
            }
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject obj = (JSONObject) response.get(i);
                    // Every field is read with getString. A row missing any of the six keys throws
                    // JSONException and drops the whole response: no adapter is installed, and a
                    // toast shows the error instead.
                    commdFinderModelArrayList.add(new GetCommdFinderModel(obj.getString("total"), obj.getString("commdname"),
                            obj.getString("available"), obj.getString("hospitalname"), obj.getString("lastupdated"),
                            obj.getString("commcode")));
                }
                // Installed only after every row has parsed. An empty array still installs an
                // adapter, with no rows.
                hospitalBedsFinderAdapter = new HospitalBedsFinderAdapter(HospitalBedsFinderActivity.this, commdFinderModelArrayList);
                recyclerview_bedsfinder.setAdapter(hospitalBedsFinderAdapter);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            // Outside the try, so the dialog closes whether parsing succeeded or failed.
            hidepDialog();
        }, error -> {
            VolleyLog.d("Error: " + error.getMessage());
            Toast.makeText(HospitalBedsFinderActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
            hidepDialog();
        });
        AppController.getInstance().addToRequestQueue(req);
    }

    /**
     * The isShowing checks make repeated show or hide calls do nothing.
     */
    private void showpDialog() {
        if (!pDialog.isShowing())
            pDialog.show();
    }

    private void hidepDialog() {
        if (pDialog.isShowing())
            pDialog.dismiss();
    }
}
