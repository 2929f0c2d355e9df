/*
 * Shows the amenities of the project saved in the session as a list loaded by one server request,
 * with no paging. init reads the session ids with "" fallbacks, attaches the adapter to an empty
 * list and, when a network is present, calls getAminityData. The reply turns each JSON entry into
 * an AminitiesListDAO appended to the list the adapter shares. Back and up both leave for
 * ProjectDetailActivity.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.AminitiesListAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.AminitiesListDAO;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AminitiesListActivity extends AppCompatActivity {

    private RecyclerView rv;
    /**
     * Session values sent with the request; each keeps "" when the session returns null.
     */
    private String Id = "", Syslogin_Id = "", Staffid = "",Project_Id = "";
    private AminitiesListAdapter aminitiesAdapter;
    private List<AminitiesListDAO> aminitiesListDAOS = new ArrayList<>();
    AminitiesListDAO aminitiesListDAO;
    SessionManager sessionManager;
    Toolbar mToolbar;
    /**
     * Base prefix for amenity images; each mediapath is appended to it as it stands, with no
     * separator added in between.
     */
    String URL_IMG = "http://media-host.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aminities_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        sessionManager = new SessionManager(this);

        if (sessionManager != null){

            String deviceid = sessionManager.getDeviceidToken();
            String empid = sessionManager.getEmpid();
            String staffid = sessionManager.getStaffid();
            String project_id = sessionManager.getProjectId();
            if (deviceid != null){
                Id = deviceid;
            }
            if (empid != null){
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
        getSupportActionBar().setTitle("Aminities");
        int color2 = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rv = (RecyclerView)findViewById(R.id.recycler_noti);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(layoutManager);
        // The adapter holds this same list object, so rows added in onSuccess appear only after
        // notifyDataSetChanged.
        aminitiesAdapter = new AminitiesListAdapter(this,aminitiesListDAOS);
        rv.setAdapter(aminitiesAdapter);

        // The list is cleared first because getAminityData only appends; without a network only a
        // toast shows and the list stays empty.
        if (CheckConnection.haveNetworkConnection(this)) {
            aminitiesListDAOS.clear();
            aminitiesAdapter.notifyDataSetChanged();
            getAminityData();
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Posts the aminitieslist request with the session ids and project id, then appends each entry
     * of the reply to aminitiesListDAOS; each call appends the rows it receives.
     */
    public void getAminityData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("action", "aminitieslist");
        params.put("deviceid", Id);
        params.put("empid", Syslogin_Id);
        params.put("staffid", Staffid);
        params.put("projectid", Project_Id);

        Log.e("para", params.toString());
        Server.post(params, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                // The dialog shows when the request starts and is dismissed on every outcome
                // below: success, non-success status, parse error and failure.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ", response.toString());
                try {
                    // Only a status of Success, in any letter case, is read as data; otherwise the
                    // server's msg is shown, and a missing msg throws into the catch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray dataArr = response.getJSONArray("data");

                        if (dataArr.length() > 0) {
                            JSONObject jsonObjectorder;

                            for (int i = 0; i < dataArr.length(); i++) {
                                jsonObjectorder = dataArr.getJSONObject(i);

                                aminitiesListDAO = new AminitiesListDAO();

                                // Blank fields and the text null, in any case, become ""; a
                                // missing key throws JSONException and stops the loop.
                                if (!jsonObjectorder.getString("amenitiesid").equalsIgnoreCase("") && !jsonObjectorder.getString("amenitiesid").equalsIgnoreCase("null") && jsonObjectorder.getString("amenitiesid") != null) {
                                    aminitiesListDAO.setAminityId(jsonObjectorder.getString("amenitiesid"));
                                } else {
                                    aminitiesListDAO.setAminityId("");

                                }
                                if (!jsonObjectorder.getString("amenitiesname").equalsIgnoreCase("") && !jsonObjectorder.getString("amenitiesname").equalsIgnoreCase("null") && jsonObjectorder.getString("amenitiesname") != null) {
                                    aminitiesListDAO.setAminityName(jsonObjectorder.getString("amenitiesname"));
                                } else {
                                    aminitiesListDAO.setAminityName("");
                                }
                                if (!jsonObjectorder.getString("amenitiesdesc").equalsIgnoreCase("") && !jsonObjectorder.getString("amenitiesdesc").equalsIgnoreCase("null") && jsonObjectorder.getString("amenitiesdesc") != null) {
                                    aminitiesListDAO.setAminityDesc(jsonObjectorder.getString("amenitiesdesc"));
                                } else {
                                    aminitiesListDAO.setAminityDesc("");
                                }
                                // A present mediapath becomes an image address by prefixing
                                // URL_IMG; otherwise the image is "".
                                if (!jsonObjectorder.getString("mediapath").equalsIgnoreCase("") && !jsonObjectorder.getString("mediapath").equalsIgnoreCase("null") && jsonObjectorder.getString("mediapath") != null) {
                                    aminitiesListDAO.setAminityImage(URL_IMG+jsonObjectorder.getString("mediapath"));
                                } else {
                                    aminitiesListDAO.setAminityImage("");
                                }

                                aminitiesListDAOS.add(aminitiesListDAO);
                            }
                            aminitiesAdapter.notifyDataSetChanged();

                        } else {
                            // No rows: a toast shows and the list stays empty.
                            aminitiesAdapter.notifyDataSetChanged();
                            Toast.makeText(AminitiesListActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }


                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(AminitiesListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch ( JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(AminitiesListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res,
                                  Throwable t) {
                super.onFailure(statusCode, headers, res, t);

                // Network or HTTP failure: the dialog closes and nothing is added to the list.
                progressDialog.dismiss();

                Log.e("error..is..", ".." + res);
                Toast.makeText(AminitiesListActivity.this, "Error occured", Toast.LENGTH_LONG).show();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back always opens ProjectDetailActivity; finishAffinity then closes this activity and
        // those below it in the task with the same affinity.
        startActivity(new Intent(this, ProjectDetailActivity.class));
        ActivityCompat.finishAffinity(this);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same path as back.
        onBackPressed();
        return false;
    }

}
