/*
 * Lets a logged-in staff member record a sales lead: a name, a 10-character mobile number, an
 * email and a project picked from a list loaded from the server. init reads the device, staff and
 * employee ids from SessionManager and routes taps on the submit button and the project field to
 * onClick. Tapping the project field opens a searchable dialog whose list is fetched with action
 * "projectlist"; a pick comes back through onProjectPopupClick, which stores projectId. Submitting
 * checks network, project, name and mobile in that order, then posts the lead with action
 * "addlead". Back and toolbar Up both ask for confirmation before going to the dashboard.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.ProjectSpinnerAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.ProjectSpinnerDAO;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddLeadActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar mToolbar;
    LinearLayout btn_sub;
    SessionManager sessionManager;
    /**
     * Device token from the session, sent as "deviceid" in both requests; stays empty when the
     * session returns null.
     */
    private String Id = "";
    /**
     * Employee id from the session, sent as "sysloginid" with a new lead.
     */
    private String Syslogin_Id = "";
    /**
     * Staff id from the session, sent as "staffid" with a new lead.
     */
    private String Staffid = "";
    String projectName = "";
    /**
     * Id of the chosen project; empty until a pick, and both empty and "0" count as no project
     * when submitting.
     */
    String projectId = "";
    TextView project_spinner;
    EditText et_name, et_mobile, et_email;
    /**
     * The open project popup, kept in a field so onProjectPopupClick can close it after a pick.
     */
    private AlertDialog alertDialog;
    /**
     * List behind the project adapter; replaced with a fresh list each time the popup is opened.
     */
    ArrayList<ProjectSpinnerDAO> projectSpinnerDAOS;
    ProjectSpinnerDAO projectSpinnerDAO;
    ProjectSpinnerAdapter projectSpinnerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_lead);
        // Stops the soft keyboard from showing on its own when the window gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    /**
     * Must run after setContentView, since every findViewById here looks in that layout; session
     * values that come back null leave the matching id as the empty string.
     */
    public void init() {
        this.mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.mToolbar);
        this.getSupportActionBar().setTitle("Add Lead");
        int color = Color.parseColor("#FFFFFF");
        this.mToolbar.setTitleTextColor(color);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new SessionManager(this);
        if (sessionManager != null) {
            String serverdevice = sessionManager.getDeviceidToken();  // for particular Id
            String getStaffid = sessionManager.getStaffid();
            String getempid = sessionManager.getEmpid();
            if (serverdevice != null) {
                Id = serverdevice;                           // set session value after login
            }
            if (getStaffid != null) {
                Staffid = getStaffid;
            }
            if (getempid != null) {
                Syslogin_Id = getempid;
            }
        }
        project_spinner = findViewById(R.id.project_spinner);
        et_name = findViewById(R.id.et_name);
        et_mobile = findViewById(R.id.et_mobile);
        et_email = findViewById(R.id.et_email);
        btn_sub = (LinearLayout) findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
        projectSpinnerDAOS = new ArrayList<>();
        project_spinner.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Checks run in a fixed order and stop at the first failure, each with its own toast:
        // network, then project, then name, then mobile; the email is not checked.
        if (view == btn_sub) {
            if (CheckConnection.haveNetworkConnection(this)) {
                if (!projectId.equalsIgnoreCase("") && !projectId.equalsIgnoreCase("0")) {
                    // Trimmed before the test, so a name of only spaces is rejected.
                    if (et_name.getText().toString().trim().equalsIgnoreCase("")) {
                        Toast.makeText(AddLeadActivity.this, "Enter Name", Toast.LENGTH_LONG).show();
                    } else if (et_mobile.getText().length() != 10) {
                        Toast.makeText(AddLeadActivity.this, "Enter 10 digit Mobile No.", Toast.LENGTH_LONG).show();
                    } else {
                        sendDetail();
                    }
                } else {
                    Toast.makeText(AddLeadActivity.this, "Select Project Name", Toast.LENGTH_LONG).show();
                }
            } else {

                Toast.makeText(AddLeadActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
            }
        }

        //------------------popup for project list-------------------
        if (view == project_spinner) {
            if (CheckConnection.haveNetworkConnection(AddLeadActivity.this)) {
                // A new list and adapter for each opening, so entries from an earlier opening are
                // not shown while the new request is loading.
                projectSpinnerDAOS = new ArrayList<>();
                projectSpinnerAdapter = new ProjectSpinnerAdapter(AddLeadActivity.this, projectSpinnerDAOS);
                projectSpinnerDAOS.clear();
                projectSpinnerAdapter.notifyDataSetChanged();
                showProjectPopup();
            } else {
                Toast.makeText(AddLeadActivity.this, "Network is not available", Toast.LENGTH_SHORT).show();
            }
        }
    }

    //Project Popup
    public void showProjectPopup() {
        // Builds the popup, queues the list request and shows the dialog; the request answers
        // later, so the dialog first appears empty and the success handler swaps in a filled
        // adapter.
        View view = LayoutInflater.from(AddLeadActivity.this).inflate(R.layout.dropdown_search_popup, null);
        final TextView canceltx = (TextView) view.findViewById(R.id.cancelTx);
        final EditText searchamet = (EditText) view.findViewById(R.id.searchStateEt);
        final TextView headtitle = (TextView) view.findViewById(R.id.headtitle);
        headtitle.setText("Select Project Name");
        final RecyclerView stateRv = (RecyclerView) view.findViewById(R.id.recycler_spinner);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(AddLeadActivity.this);
        stateRv.setLayoutManager(mLayoutManager);
        stateRv.setItemAnimator(new DefaultItemAnimator());
        stateRv.setAdapter(projectSpinnerAdapter);
        final AlertDialog.Builder builder = new AlertDialog.Builder(AddLeadActivity.this);
        builder.setView(view);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Cancelable with the back key, which hides only the spinner; the request keeps running
        // and its callbacks still fill the list.
        final ProgressDialog progressDialog = new ProgressDialog(AddLeadActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        // The answer fills the list made for this opening, even when a later opening has replaced
        // the field by then.
        final ArrayList<ProjectSpinnerDAO> projectList = projectSpinnerDAOS;
        RequestParams params = new RequestParams();
        // Besides the action, the list request carries only the device token.
        params.put("deviceid", Id);
        params.put("action", "projectlist");
        Log.e("para", params.toString());
        // The callbacks below run when the request answers, after this method has already attached
        // the listeners and shown the popup.
        Server.post(params, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                super.onSuccess(statusCode, headers, res);
                Log.d("terry_res", res.toString());

                try {
                    // Only a "status" of "Success", in any letter case, is read as data; any other
                    // status shows the server's "msg", and a missing "msg" lands in the
                    // JSONException branch.
                    if (res.has("status") && res.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray projectListArray = res.getJSONArray("data");
                        Log.e("success data length ", String.valueOf(projectListArray.length()));
                        // An empty "data" array leaves the popup open with no entries and only
                        // shows "Data Not Found".
                        if (projectListArray.length() != 0) {
                            for (int i = 0; i < projectListArray.length(); i++) {
                                // Each entry must have "projectid" and "projectname"; one missing
                                // key jumps to the error toast before the filled adapter is set.
                                JSONObject projectObj = projectListArray.getJSONObject(i);
                                // Each entry is a new object; the projectSpinnerDAO field only
                                // ends up holding the last one.
                                projectSpinnerDAO = new ProjectSpinnerDAO();
                                projectSpinnerDAO.setProjectid(projectObj.getString("projectid"));
                                projectSpinnerDAO.setProjectname(projectObj.getString("projectname"));
                                projectList.add(projectSpinnerDAO);
                            }
                            // The field is replaced, not just the RecyclerView adapter, because
                            // the search watcher reads the field on every keystroke and must
                            // filter the filled adapter. A late answer for an earlier opening
                            // leaves the field to the current one.
                            ProjectSpinnerAdapter filled = new ProjectSpinnerAdapter(AddLeadActivity.this, projectList);
                            stateRv.setAdapter(filled);
                            if (projectList == projectSpinnerDAOS) {
                                projectSpinnerAdapter = filled;
                            }
                        } else {
                            Toast.makeText(AddLeadActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(AddLeadActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(AddLeadActivity.this, "Error occured", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                progressDialog.dismiss();
                Toast.makeText(AddLeadActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });

        canceltx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the popup; projectId keeps any earlier pick.
                alertDialog.dismiss();
            }
        });

        searchamet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Text typed before the list arrives is applied to the empty adapter only.
                if (projectSpinnerAdapter != null) {
                    projectSpinnerAdapter.getFilter().filter(text);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Shown after its cancel and search listeners are attached, while the list request is
        // already under way.
        alertDialog.show();
    }

    //Project Get ID Name
    public void onProjectPopupClick(String pro_id, String pro_name) {
        // Stores the pick that the submit check in onClick requires, puts its name in the project
        // field and closes the popup held in alertDialog.
        projectId = pro_id;
        Log.e("name..is..", ".." + pro_name);
        project_spinner.setText(pro_name);
        alertDialog.dismiss();
    }

    /**
     * Called from onClick only after network, project, name and mobile have passed.
     */
    public void sendDetail() {
        final ProgressDialog progressDialog = new ProgressDialog(AddLeadActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("action", "addlead");
        params.put("staffid", Staffid);
        params.put("sysloginid", Syslogin_Id);
        params.put("deviceid", Id);
        // Name, mobile and email go out as typed; the trim in the name check does not change what
        // is sent.
        params.put("personname", et_name.getText().toString());
        params.put("mobno", et_mobile.getText().toString());
        params.put("emailid", et_email.getText().toString());
        params.put("projectid", projectId);
        Log.e("detail_para", params.toString());
        Server.post(params, new JsonResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                super.onSuccess(statusCode, headers, res);
                Log.d("response.", res.toString());
                try {
                    // On success the server's "msg" is shown and the dashboard opened; on any
                    // other status only the message is shown and the form keeps its entries.
                    if (res.has("status") && res.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        Toast.makeText(AddLeadActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(AddLeadActivity.this, DashboardActivity.class);
                        startActivity(intent);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(AddLeadActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(AddLeadActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                progressDialog.dismiss();
                Log.e("error..is", ".." + s);
                Toast.makeText(AddLeadActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The default finish is not called; the confirmation dialog decides whether to leave.
        close_Activity();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returns false after showing the dialog, so Up does not count as having finished this
        // screen; leaving happens only from the yes button.
        close_Activity();
        return false;
    }

    //Close Activity on Back Press and toolbar Up
    private void close_Activity() {
        // A touch outside does not close this dialog; the yes button leaves and the no button
        // stays on the form.
        View view = LayoutInflater.from(this).inflate(R.layout.on_backpress_popup, null);
        Button not = (Button) view.findViewById(R.id.notButton);
        Button yes = (Button) view.findViewById(R.id.yesButton);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setView(view);
        // A local dialog, so the project popup kept in the alertDialog field is not overwritten.
        final android.support.v7.app.AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddLeadActivity.this, DashboardActivity.class);
                startActivity(intent);
                // finishAffinity closes this screen and those below it in the task with the same
                // affinity, so back from the dashboard does not return to the form.
                ActivityCompat.finishAffinity(AddLeadActivity.this);
                alertDialog.dismiss();
            }
        });
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();

            }
        });
        alertDialog.show();
    }
}
