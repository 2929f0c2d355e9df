/*
 * Shows a lead's progress as a list of stage and date rows fetched from the server. onCreate sets
 * the layout and calls init, which shows a blocking progress dialog, reads the request id from the
 * launching intent and the device id from the session, sets up the toolbar, and calls getTimeline
 * when a network is present. getTimeline posts both ids, and its callbacks dismiss the dialog and
 * then either inflate one row per returned entry into lay_nextplaces or show a toast. Back and up
 * both go to the all-leads list and close this task's activities.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeadTimelineActivity extends AppCompatActivity {

    Toolbar mToolbar;
    SessionManager sessionManager;
    /**
     * Id holds the session's device id and ReqId the lead's request id, and both are sent with the
     * timeline request; each stays "" when the session or intent gives nothing.
     */
    private String Id = "", ReqId = "", Syslogin_Id = "";
    Bundle bundle;
    ProgressDialog progressDialog;
    LinearLayout lay_nextplaces,lay_detail;
    ImageView add_Iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_timeline);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init(){
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Loading...");
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        // The dialog cannot be cancelled, so every path must dismiss it: the no-network branch
        // below, or either server callback in getTimeline.
        progressDialog.show();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        lay_nextplaces=(LinearLayout)findViewById(R.id.lay_nextplaces);

        bundle=getIntent().getExtras();
        if (bundle!=null){
            // "t_Reqid" is the key the launching screen must use; with no extras bundle at all,
            // ReqId stays "" and the request goes out with an empty reqid.
            ReqId=bundle.getString("t_Reqid");
        }
         /* Get Session  */
        sessionManager = new SessionManager(this);
        if (sessionManager != null) {
            String FromDate = sessionManager.getFromDate();
            String ToDate = sessionManager.getToDate();
            String deviceid = sessionManager.getDeviceidToken();
            String syslogin_Id = sessionManager.getEmpid();

            if (deviceid != null) {
                Id = deviceid;
            }
            if (syslogin_Id != null) {
                Syslogin_Id = syslogin_Id;

            }
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Lead Timeline");
        int color = Color.parseColor("#FFFFFF");

        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Without a network the screen is still built; the dialog goes and a long toast is shown.
        if (CheckConnection.haveNetworkConnection(LeadTimelineActivity.this)) {
            getTimeline();
        } else {
            progressDialog.dismiss();
            Toast.makeText(LeadTimelineActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Fetches the lead's steps, oldest first, and adds a row (stage and date) per step.
     */
    public void getTimeline() {
        RequestParams params = new RequestParams();
        params.put("action", "leadtimeline");
        params.put("deviceid", Id);
        params.put("reqid", ReqId);
        Server.post(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                // The dialog is dismissed before parsing, so it goes even when the parsing below
                // throws.
                progressDialog.dismiss();
                try {
                    // A response counts as a success only when its "status" is "Success", in any
                    // letter case; any other response shows the server's "msg" text.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        JSONArray dataArr = response.getJSONArray("data");
                        for (int i = 0; i < dataArr.length(); i++) {
                            JSONObject item = dataArr.getJSONObject(i);
                            // Inflating with attachToRoot false gives the row lay_nextplaces's
                            // layout params without adding it; the addView below adds it, so each
                            // entry yields one row, in array order.
                            View row = LayoutInflater.from(LeadTimelineActivity.this).inflate(R.layout.lead_timeline_row, lay_nextplaces, false);
                            ((TextView) row.findViewById(R.id.txt_stage)).setText(item.getString("stage"));
                            ((TextView) row.findViewById(R.id.txt_date)).setText(item.getString("add_date"));
                            lay_nextplaces.addView(row);
                        }
                    } else {
                        Toast.makeText(LeadTimelineActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A missing "data", "stage", "add_date" or "msg" key lands here; rows already
                    // added for earlier entries stay on screen.
                    Toast.makeText(LeadTimelineActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressDialog.dismiss();
                Toast.makeText(LeadTimelineActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back starts AllLeadActivity afresh instead of popping the stack, and finishAffinity then
        // closes this activity and those below it in the same task.
        Intent intent = new Intent(LeadTimelineActivity.this, AllLeadActivity.class);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // The navigation itself has already happened in onBackPressed.
        return false;
    }
}
