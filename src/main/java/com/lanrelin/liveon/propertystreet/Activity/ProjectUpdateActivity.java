/*
 * Fetches the project updates for the project stored in the session and lists them in a
 * RecyclerView. init copies the session ids into fields, sets up the toolbar and the adapter over
 * the shared list, and only when a network connection exists clears that list and calls
 * getProjectUpdateData. That method posts the ids and, in its asynchronous success callback, turns
 * each JSON entry into a ProjectUpdateDAO. Empty or "null" values become "", the image path gets a
 * base prefix and the date is reformatted. Each entry is appended, then the adapter is notified.
 * Back and toolbar-up both reopen ProjectDetailActivity and close this task's activities.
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

import com.lanrelin.liveon.propertystreet.Adapter.ProjectUpdateAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.ProjectUpdateDAO;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectUpdateActivity extends AppCompatActivity {
    private RecyclerView rv;
    Toolbar mToolbar;
    ProjectUpdateDAO projectUpdateDAO;
    /**
     * The adapter receives this list in init, and the code only changes it in place (clear, add)
     * before calling notifyDataSetChanged, so the list object itself should not be replaced.
     */
    private List<ProjectUpdateDAO> projectUpdateDAOS = new ArrayList<ProjectUpdateDAO>();
    private ProjectUpdateAdapter projectUpdateAdapter;
    /**
     * Base prefix joined by plain concatenation to each non-empty mediapath, so a mediapath of
     * "img/a.jpg" is shown as this prefix followed by "img/a.jpg".
     */
    String URL_IMG="http://realty.example/";
    SessionManager sessionManager;
    /**
     * These four ids start as "" so that a value missing from the session is sent to the server as
     * an empty parameter instead of null.
     */
    private String Id="";
    private String Syslogin_Id="";
    private String Staffid="";
    private String Project_Id="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_update);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }
    public void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        sessionManager=new SessionManager(this);
        if(sessionManager!=null)
        {
            String deviceId=sessionManager.getDeviceidToken();
            String empId=sessionManager.getEmpid();
            String S_id=sessionManager.getStaffid();
            String P_id=sessionManager.getProjectId();
            // Each session value is copied only when non-null; otherwise its field keeps the ""
            // default.
            if(deviceId!=null)
            {
                Id=deviceId;
            }
            if(empId!=null)
            {
                Syslogin_Id=empId;
            }
            if(S_id!=null)
            {
                Staffid=S_id;
            }
            if(P_id!=null)
            {
                Project_Id=P_id;
            }
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Project Updates");
        // White title text on the toolbar.
        int color = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rv = (RecyclerView) findViewById(R.id.recycler_noti);
        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);
        projectUpdateAdapter = new ProjectUpdateAdapter(this, projectUpdateDAOS);
        rv.setAdapter(projectUpdateAdapter);
        // Without a connection no request is made, the list stays empty and only a toast is shown.
        boolean Connection = CheckConnection.haveNetworkConnection(ProjectUpdateActivity.this);
        if (Connection) {
            // The list is emptied and the adapter told before the request, so onSuccess always
            // appends to an empty list.
            projectUpdateDAOS.clear();
            projectUpdateAdapter.notifyDataSetChanged();
            getProjectUpdateData();
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Posts action "projectupdatelist" with the device, employee, staff and project ids; results
     * arrive later in the handler callbacks, which fill projectUpdateDAOS on success.
     */
    public void getProjectUpdateData() {
        // The dialog is cancelable, so the user can dismiss it while the request is still running.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("action", "projectupdatelist");
        params.put("deviceid", Id);
        params.put("empid", Syslogin_Id);
        params.put("staffid", Staffid);
        params.put("projectid", Project_Id);
        Log.e("para", params.toString());
        Server.post(params, new JsonResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Shows the dialog only if it is not already visible.
                if (!progressDialog.isShowing())
                {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ", response.toString());
                try {
                    // Only a status equal to "Success", ignoring case, is parsed; any other status
                    // shows the server's "msg" text, and a missing "msg" throws JSONException into
                    // the catch below.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success"))
                    {
                        // The dialog is closed on every outcome: here, in the non-success branch,
                        // in the catch and in onFailure.
                        progressDialog.dismiss();
                        JSONArray data=response.getJSONArray("data");
                        // An empty data array adds nothing and shows "More Data not Found".
                        if(data.length()>0) {
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object=data.getJSONObject(i);
                                projectUpdateDAO = new ProjectUpdateDAO();
                                // Every field follows one rule: "" or the text "null" in any case
                                // becomes "", anything else is kept. A missing key makes getString
                                // throw JSONException, which ends the loop at that entry.
                                if(object.getString("projectupid").equalsIgnoreCase("") || object.getString("projectupid").equalsIgnoreCase("null") || object.getString("projectupid")==null)
                                {
                                    projectUpdateDAO.setProUpId("");
                                }
                                else
                                {
                                    projectUpdateDAO.setProUpId(object.getString("projectupid"));
                                }
                                if(object.getString("projectupname").equalsIgnoreCase("") || object.getString("projectupname").equalsIgnoreCase("null") || object.getString("projectupname")==null)
                                {
                                    projectUpdateDAO.setProTitle("");
                                }
                                else
                                {
                                    projectUpdateDAO.setProTitle(object.getString("projectupname"));
                                }
                                if(object.getString("projectupdesc").equalsIgnoreCase("") || object.getString("projectupdesc").equalsIgnoreCase("null") || object.getString("projectupdesc")==null)
                                {
                                    projectUpdateDAO.setProDesc("");
                                }
                                else
                                {
                                    projectUpdateDAO.setProDesc(object.getString("projectupdesc"));
                                }
                                if(object.getString("mediapath").equalsIgnoreCase("") || object.getString("mediapath").equalsIgnoreCase("null") || object.getString("mediapath")==null)
                                {
                                    projectUpdateDAO.setProImage("");
                                }
                                else
                                {
                                    // Only non-empty paths get the base prefix; empty ones stay ""
                                    // rather than becoming the bare prefix.
                                    projectUpdateDAO.setProImage(URL_IMG+object.getString("mediapath"));
                                }
                                if(object.getString("add_date").equalsIgnoreCase("") || object.getString("add_date").equalsIgnoreCase("null") || object.getString("add_date")==null)
                                {
                                    projectUpdateDAO.setProDate("");
                                }
                                else
                                {
                                    String dateStr=object.getString("add_date");
                                    // Turns "yyyy-MM-dd HH:mm:ss" into day, short month name in
                                    // the default locale and four-digit year, dropping the time.
                                    // Text in any other format throws ParseException, which stops
                                    // the loop.
                                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date dateObj = curFormater.parse(dateStr);
                                    SimpleDateFormat postFormater = new SimpleDateFormat("dd-MMM-yyyy");
                                    String newDateStr = postFormater.format(dateObj);
                                    projectUpdateDAO.setProDate(newDateStr);
                                }
                                // Entries are appended in the order the server returned them.
                                projectUpdateDAOS.add(projectUpdateDAO);
                            }
                            // A single notify after the whole batch, rather than one per row.
                            projectUpdateAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            projectUpdateAdapter.notifyDataSetChanged();
                            Toast.makeText(ProjectUpdateActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        progressDialog.dismiss();
                        Toast.makeText(ProjectUpdateActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException | JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(ProjectUpdateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressDialog.dismiss();
                Log.e("error..is..", ".." + res);
                Toast.makeText(ProjectUpdateActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Starts a fresh ProjectDetailActivity, then finishAffinity closes this activity and those
        // below it with the same affinity, so Back never returns to an earlier screen in the
        // stack.
        Intent i = new Intent(this, ProjectDetailActivity.class);
        startActivity(i);
        ActivityCompat.finishAffinity(this);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow reuses the Back behaviour above.
        onBackPressed();
        return false;
    }

}
