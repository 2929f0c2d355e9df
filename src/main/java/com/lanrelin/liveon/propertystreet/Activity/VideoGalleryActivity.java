/*
 * Fetches the current project's videos from the server and lists them as tappable rows. init
 * copies four ids from the session and sets up the toolbar. It calls getVideoData only if a
 * network connection exists. getVideoData posts the ids with the action name and shows a progress
 * dialog while the request runs. On success it fills lay_videos with one row per entry, and each
 * row opens its link through a view intent. Errors from the server, from parsing or from the
 * request each end in a toast.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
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

/**
 * Lists the videos of the project stored in the session, a row each with its name; a tap opens
 * the video's link.
 */
public class VideoGalleryActivity extends AppCompatActivity {

    /**
     * Each id defaults to an empty string and is replaced only when the session returns a non-null
     * value, so the request always carries all four keys.
     */
    private String Id = "", Syslogin_Id = "", Staffid = "", Project_Id = "";
    SessionManager sessionManager;
    Toolbar mToolbar;
    LinearLayout lay_videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallery);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        sessionManager = new SessionManager(this);
        if (sessionManager != null) {
            String deviceid = sessionManager.getDeviceidToken();
            String empid = sessionManager.getEmpid();
            String staffid = sessionManager.getStaffid();
            String project_id = sessionManager.getProjectId();
            if (deviceid != null) {
                Id = deviceid;
            }
            if (empid != null) {
                Syslogin_Id = empid;
            }
            if (staffid != null) {
                Staffid = staffid;
            }
            if (project_id != null) {
                Project_Id = project_id;
            }
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Video Gallery");
        int color = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        lay_videos = (LinearLayout) findViewById(R.id.lay_videos);

        // Without a connection no request is made and the list stays empty. The check runs once,
        // when the screen is set up.
        if (CheckConnection.haveNetworkConnection(this)) {
            getVideoData();
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    public void getVideoData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        // The user may cancel the dialog, which hides it; no cancel listener is set, so the
        // request itself carries on.
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("action", "videogallery");
        params.put("deviceid", Id);
        params.put("empid", Syslogin_Id);
        params.put("staffid", Staffid);
        params.put("projectid", Project_Id);
        Log.e("para", params.toString());

        Server.post(params, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ", response.toString());
                try {
                    // The status comparison ignores case, so "success" and "SUCCESS" both pass. A
                    // response without a status key takes the error branch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray dataArr = response.getJSONArray("data");

                        // Old rows are removed only when new entries arrive, so an empty data
                        // array leaves the current rows in place.
                        if (dataArr.length() > 0) {
                            lay_videos.removeAllViews();
                            for (int i = 0; i < dataArr.length(); i++) {
                                JSONObject item = dataArr.getJSONObject(i);
                                // Each row is inflated against lay_videos for its layout
                                // parameters but not attached, and addView below attaches it
                                // exactly once.
                                TextView row = (TextView) LayoutInflater.from(VideoGalleryActivity.this)
                                        .inflate(R.layout.video_gallery_row, lay_videos, false);
                                row.setText(item.getString("projectvideoname"));
                                // The link is held in a final local so that each row's listener
                                // keeps the link of its own entry.
                                final String link = item.getString("videolink");
                                row.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An empty link or the text "null", in any letter case,
                                        // counts as missing. Anything else is parsed as a Uri and
                                        // opened with ACTION_VIEW.
                                        if (link.equalsIgnoreCase("") || link.equalsIgnoreCase("null")) {
                                            Toast.makeText(VideoGalleryActivity.this, "Link not available", Toast.LENGTH_LONG).show();
                                        } else {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                                        }
                                    }
                                });
                                lay_videos.addView(row);
                            }
                        } else {
                            Toast.makeText(VideoGalleryActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        // If the response has no "msg" key, getString throws, and the catch below
                        // shows the generic error instead.
                        Toast.makeText(VideoGalleryActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(VideoGalleryActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressDialog.dismiss();
                Log.e("error..is..", ".." + res);
                Toast.makeText(VideoGalleryActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back and up lead to a fresh project detail screen. finishAffinity closes this screen and
        // the same-affinity activities beneath it.
        startActivity(new Intent(this, ProjectDetailActivity.class));
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
