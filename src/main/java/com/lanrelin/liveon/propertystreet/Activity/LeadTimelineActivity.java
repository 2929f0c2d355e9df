package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;

/**
 * Screen for one lead's timeline. The request id arrives as the "t_Reqid" extra and stays "" when
 * the intent carries no extras.
 */
public class LeadTimelineActivity extends AppCompatActivity {

    Toolbar mToolbar;
    SessionManager sessionManager;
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
        progressDialog.show();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        lay_nextplaces=(LinearLayout)findViewById(R.id.lay_nextplaces);

        bundle=getIntent().getExtras();
        // Without extras ReqId keeps its "" default. With extras but no "t_Reqid" key, getString
        // returns null.
        if (bundle!=null){
            ReqId=bundle.getString("t_Reqid");
        }
         /* Get Session  */
        if (sessionManager != null) {
            String FromDate = sessionManager.getFromDate();
            String ToDate = sessionManager.getToDate();
            String deviceid = sessionManager.getDeviceidToken();
            String syslogin_Id = sessionManager.getEmpid();

            // Null session values are skipped, so the fields keep their "" defaults.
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

        // Without a network the screen is still built; only a long toast is shown.
        if (!CheckConnection.haveNetworkConnection(LeadTimelineActivity.this)) {
            Toast.makeText(LeadTimelineActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Back always opens AllLeadActivity and finishes every activity in this task, so the previous
     * screen is never returned to.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(LeadTimelineActivity.this, AllLeadActivity.class);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
    }

    /**
     * The up arrow takes the same route as back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
