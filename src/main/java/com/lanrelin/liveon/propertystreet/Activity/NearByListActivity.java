/*
 * Shows a block of HTML text about nearby places, received from the launching screen under the
 * "nearby" extra, below a toolbar titled "Near By". Back and up both start ProjectDetailActivity
 * afresh and close this task's activities.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanrelin.liveon.propertystreet.R;

public class NearByListActivity extends AppCompatActivity {

    Toolbar mToolbar;
    Bundle bundle;
    TextView nearbyLoc_Txt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_by_list);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Near By");
        int color = Color.parseColor("#FFFFFF");

        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        nearbyLoc_Txt=(TextView)findViewById(R.id.nearbyLoc_Txt);

        bundle=getIntent().getExtras();

        if (bundle!=null){
            String near=bundle.getString("nearby");
            // Html.fromHtml turns the extra's markup into styled text; with no extras bundle, the
            // view keeps its layout text.
            nearbyLoc_Txt.setText(Html.fromHtml(near));
        }
    }
    @Override
    public void onBackPressed() {
        // Back starts ProjectDetailActivity afresh, and finishAffinity closes this activity and
        // those below it in the task.
        Intent intent = new Intent(NearByListActivity.this, ProjectDetailActivity.class);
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
