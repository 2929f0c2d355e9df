/*
 * Shows the signed-in user's profile and lets them edit it. init copies the staff id from the
 * session into a static field and exposes the name view statically. It then places the general and
 * bank fragments, which use both. The edit link copies the shown name, mobile and email into the
 * editing screen's extras. Back and up restart the dashboard and close this stack.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.Fragment.BankDetailFragment;
import com.lanrelin.liveon.propertystreet.Fragment.GeneralDetailFragment;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;

/**
 * The signed-in user's profile: the name, the general details and the bank details. The two
 * fragments read Staffid and write the name into nameTv, so both are set before they load.
 */
public class ProfileActivity extends AppCompatActivity {

    /**
     * Static, so the fragments can read it without a reference to this activity. It stays empty
     * when the session holds no staff id.
     */
    public static String Staffid = "";
    /**
     * Also static. It points at the name view of the most recently initialised ProfileActivity and
     * is set in init before the fragments are committed.
     */
    public static TextView nameTv;

    Toolbar mToolbar;
    TextView txt_edit;
    SessionManager sessionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Profile");
        int color = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(this);
        if (sessionManager != null) {
            String staffid = sessionManager.getStaffid();
            // A missing id becomes an empty string, so readers of Staffid never get null from this
            // assignment.
            Staffid = staffid != null ? staffid : "";
        }

        nameTv = (TextView) findViewById(R.id.nameTv);
        txt_edit = (TextView) findViewById(R.id.txt_edit);

        // The mobile and email are read from the general fragment's views at click time.
        txt_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileActivity.this, AddProfileActivity.class);
                intent.putExtra("per_name", nameTv.getText().toString().trim());
                // findViewById searches the activity's whole view tree, which includes the views
                // the general fragment has added under lay_general.
                intent.putExtra("per_mobile", ((TextView) findViewById(R.id.mobileTv)).getText().toString().trim());
                intent.putExtra("per_email", ((TextView) findViewById(R.id.emailTv)).getText().toString().trim());
                startActivity(intent);
            }
        });

        // replace, not add, so fragments restored after a recreation are not shown twice.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lay_general, new GeneralDetailFragment())
                .replace(R.id.lay_bank, new BankDetailFragment())
                .commit();
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ProfileActivity.this, DashboardActivity.class));
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
