/*
 * Edits a staff member's general details. Name, mobile and email come from the launching intent's
 * extras. Age group and occupation are picked from two spinners whose entries are fetched through
 * Server.post, with actions "agegroup" and "occupation", when the screen opens. Each fetch fills
 * its own list, sets a fresh adapter on its spinner and preselects the entry whose id matches the
 * extras' "age_id" or "occupation_id". The spinner listeners copy the current pick into age_id and
 * profession_id, and sendData posts these with action "addgeneral"; success opens ProfileActivity.
 * Back and toolbar up share a confirmation dialog whose yes button is the only way out.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.Spinner_1_Adapter;
import com.lanrelin.liveon.propertystreet.Adapter.Spinner_2_Adapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.CustomToast2;
import com.lanrelin.liveon.propertystreet.Dao.Spinner_1_DAO;
import com.lanrelin.liveon.propertystreet.Dao.Spinner_2_DAO;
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

public class EditGeneralActivity extends AppCompatActivity implements View.OnClickListener{
    Toolbar mToolbar;
    SessionManager session;
    private String Id = "";
    private String Syslogin_Id = "";
    /**
     * Staffid is filled only from the "Staffid" extra; the session staff id is not read in this
     * activity.
     */
    private String Staffid = "";
    EditText et_name, et_mobile, et_email;
    LinearLayout btn_sub;
    Spinner spinner_profession, spinner_age;
    /**
     * Backing list of the age spinner. The adapter is built on this same list, so a spinner
     * position is also an index into it, which is how the age listener maps a pick to its id.
     */
    ArrayList<Spinner_1_DAO> dropdown1DAOS = new ArrayList<>();
    Spinner_1_Adapter spinner_1_adapter;
    Spinner_1_DAO dropdown1DAO;
    /**
     * Hold the current age pick written by the spinner listener. They stay "" until the age list
     * has loaded, and sendData posts age_id as it is.
     */
    String age_name = "";
    String age_id = "";

    /**
     * Plays the same role for the occupation spinner that dropdown1DAOS plays for the age spinner.
     */
    ArrayList<Spinner_2_DAO> dropdown2DAOS = new ArrayList<>();
    Spinner_2_Adapter spinner_2_adapter;
    Spinner_2_DAO dropdown2DAO;
    /**
     * Current occupation pick written by the profession listener; profession_id is what sendData
     * posts as "occupationid".
     */
    String profession_name = "";
    String profession_id = "";

    Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_general);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Resets the staff id before init, so it stays empty unless the extras supply one.
        Staffid = "";
        init();
    }

    public void init(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        et_name = (EditText) findViewById(R.id.et_name);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_email = (EditText) findViewById(R.id.et_email);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Edit General Details");
        int color = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        session = new SessionManager(this);
        // Each session value replaces its "" default only when it is non-null.
        if (session != null) {
            String device_id = session.getDeviceidToken();
            String emp_id = session.getEmpid();
            if (device_id != null) {
                Id = device_id;
            }
            if (emp_id != null) {
                Syslogin_Id = emp_id;
            }
        }
        spinner_age = (Spinner)findViewById(R.id.spinner_age);
        spinner_profession = (Spinner)findViewById(R.id.spinner_profession);
        // Setting an adapter makes the Spinner report position 0 as selected. age_id therefore
        // becomes the first entry's id even without a user tap, until a setSelection from the
        // preselect loop replaces it.
        spinner_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long arg3) {
                // pos is a valid index here because the adapter is built from dropdown1DAOS
                // itself; for example, pos 2 reads the third fetched age group.
                age_name = dropdown1DAOS.get(pos).getName_spinner_1();
                age_id = dropdown1DAOS.get(pos).getId_spinner_1();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        spinner_profession.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                       long arg3) {
                // Same mapping as the age listener: the position indexes dropdown2DAOS, because
                // that list backs spinner_profession's adapter.
                profession_name = dropdown2DAOS.get(pos).getName_spinner_2();
                profession_id = dropdown2DAOS.get(pos).getId_spinner_2();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        bundle = getIntent().getExtras();

        if (bundle!=null){
            // Both branches end with Staffid equal to the extra, so the extra alone decides the
            // staff id sent by all three requests.
            if(bundle.getString("Staffid").equalsIgnoreCase("")){
                Staffid ="";
            }else{
                Staffid = bundle.getString("Staffid");
            }
            et_name.setText(bundle.getString("Name"));
            et_mobile.setText(bundle.getString("Mob"));
            // The mobile number is shown but locked. sendData still posts its text as "mobileno",
            // so the prefilled value goes back unchanged.
            et_mobile.setEnabled(false);
            et_email.setText(bundle.getString("Email"));
        }
        btn_sub = (LinearLayout)findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);
        // Both lists are requested once, here, after the extras are read, so the preselect loops
        // can use bundle. When the check reports no connection, the spinners stay empty and a
        // later submit posts "" for both ids.
        if (CheckConnection.haveNetworkConnection(EditGeneralActivity.this)) {
            getAgeGroup();
            // The two requests run side by side with separate progress dialogs and may complete in
            // either order; each one touches only its own list and spinner.
            getProfession();
        } else {
            Toast.makeText(EditGeneralActivity.this, "Network is not available",
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btn_sub){
            if (CheckConnection.haveNetworkConnection(EditGeneralActivity.this)) {
                sendData(view);
            } else {
                Toast.makeText(EditGeneralActivity.this, "Network is not available",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Fetches the age groups and builds the age spinner. It appends to dropdown1DAOS without
     * clearing it, and init calls it once.
     */
    public void getAgeGroup(){
        final ProgressDialog progressDialog = new ProgressDialog(
                EditGeneralActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        RequestParams para = new RequestParams();
        para.put("action", "agegroup");
        para.put("deviceid", Id);
        // The lookup sends the session login id as "empid", while sendData sends the same value as
        // "sysloginid".
        para.put("empid", Syslogin_Id);
        para.put("staffid", Staffid);
        Log.e("para", para.toString());

        Server.post(para, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("success", response.toString());

                try {
                    if (response.has("status")
                            && response.getString("status")
                            .equalsIgnoreCase("Success")) {
                        // Dismissed before the array is read, so an empty "data" array still
                        // clears the dialog before the "Data Not found" toast.
                        progressDialog.dismiss();
                        // A response without "data", or an entry missing "agegroupid" or
                        // "agegrouname", throws JSONException and ends in the generic error toast.
                        // Entries added before the failing one stay in the list, but no adapter is
                        // set.
                        JSONArray jarray = response.getJSONArray("data");
                        if (jarray.length() != 0) {

                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jsonObject = jarray.getJSONObject(i);
                                dropdown1DAO = new Spinner_1_DAO();
                                dropdown1DAO.setId_spinner_1(jsonObject.getString("agegroupid"));
                                dropdown1DAO.setName_spinner_1(jsonObject.getString("agegrouname"));
                                dropdown1DAOS.add(dropdown1DAO);
                            }
                            spinner_1_adapter = new Spinner_1_Adapter(EditGeneralActivity.this,
                                    dropdown1DAOS);

                            // A fresh adapter replaces any earlier one each time this runs.
                            spinner_age.setAdapter(spinner_1_adapter);
                            if (bundle != null) {
                                final String pid = bundle.getString("age_id");
                                // Preselect the age group passed in the extras
                                for (int i = 0; i < dropdown1DAOS.size(); i++) {
                                    // The loop does not stop at a match, so with duplicate ids the
                                    // last one wins. For example, an extra age_id "3" with fetched
                                    // ids "1","3","5" selects position 1, which the listener turns
                                    // into age_id "3". If nothing matches, position 0 stays
                                    // selected.
                                    if (pid.equals(dropdown1DAOS.get(i).getId_spinner_1().toString())) {
                                        spinner_age.setSelection(i);
                                    }
                                }
                            }
                               } else {
                            // The progress dialog was already dismissed above, so this branch only
                            // reports the empty list and leaves the spinner without an adapter.
                            Toast.makeText(EditGeneralActivity.this,
                                    "Data Not found",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // A non-success status, or a missing "status" key, shows the server's
                        // "msg". If "msg" is absent too, getString throws and the catch shows the
                        // generic error.
                        progressDialog.dismiss();
                        Toast.makeText(EditGeneralActivity.this,
                                response.getString("msg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(EditGeneralActivity.this,
                            "Error occured",
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // The dialog is non-cancelable, so each failure must dismiss it here to free the
                // screen; the age spinner stays empty and age_id stays "".
                progressDialog.dismiss();
                Toast.makeText(EditGeneralActivity.this,
                        "Error occured",
                        Toast.LENGTH_LONG).show();
            }

        });

    }

    /**
     * Follows the same steps as getAgeGroup, with action "occupation": it builds the request,
     * parses the list and preselects an entry, feeding dropdown2DAOS and spinner_profession
     * instead.
     */
    public void getProfession(){
        final ProgressDialog progressDialog = new ProgressDialog(
                EditGeneralActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        RequestParams para = new RequestParams();
        para.put("action", "occupation");
        para.put("deviceid", Id);
        para.put("empid", Syslogin_Id);
        para.put("staffid", Staffid);
        Log.e("para", para.toString());

        Server.post(para, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("success", response.toString());

                try {
                    if (response.has("status")
                            && response.getString("status")
                            .equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray jarray = response.getJSONArray("data");
                        if (jarray.length() != 0) {

                            for (int i = 0; i < jarray.length(); i++) {
                                JSONObject jsonObject = jarray.getJSONObject(i);
                                dropdown2DAO = new Spinner_2_DAO();
                                // Each entry must carry "occupationid" and "occupationname". A
                                // missing key throws JSONException and skips the adapter setup,
                                // leaving the spinner empty.
                                dropdown2DAO.setId_spinner_2(jsonObject.getString("occupationid"));
                                dropdown2DAO.setName_spinner_2(jsonObject.getString("occupationname"));
                                dropdown2DAOS.add(dropdown2DAO);
                            }
                            spinner_2_adapter = new Spinner_2_Adapter(EditGeneralActivity.this,
                                    dropdown2DAOS);

                            spinner_profession.setAdapter(spinner_2_adapter);
                            if (bundle != null) {
                                final String pid = bundle.getString("occupation_id");
                                // Preselect the occupation passed in the extras
                                for (int i = 0; i < dropdown2DAOS.size(); i++) {
                                    // As with ages, each matching index is selected in turn and
                                    // the last match stays. With no match, position 0 stays
                                    // selected, so profession_id becomes the first occupation's
                                    // id.
                                    if (pid.equals(dropdown2DAOS.get(i).getId_spinner_2().toString())) {
                                        spinner_profession.setSelection(i);
                                    }
                                }
                            }

                        } else {
                            Toast.makeText(EditGeneralActivity.this,
                                    "Data Not found",
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(EditGeneralActivity.this,
                                response.getString("msg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(EditGeneralActivity.this,
                            "Error occured",
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // After a failed fetch, profession_id stays "", and that is what a later submit
                // posts as "occupationid".
                progressDialog.dismiss();
                Toast.makeText(EditGeneralActivity.this,
                        "Error occured",
                        Toast.LENGTH_LONG).show();
            }

        });

    }

    /**
     * Posts the edited details. age_id and profession_id are whatever the spinner listeners last
     * stored, so a submit before a list has loaded sends "" for that id.
     */
    public void sendData(final View view){
        final ProgressDialog progressDialog = new ProgressDialog(EditGeneralActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
        RequestParams para = new RequestParams();
        para.put("deviceid", Id);
        para.put("sysloginid", Syslogin_Id);
        para.put("action", "addgeneral");
        // Text fields are trimmed, so leading and trailing spaces are not sent; an empty field
        // goes out as "".
        para.put("stafffirstname", et_name.getText().toString().trim());
        para.put("mobileno", et_mobile.getText().toString().trim());
        para.put("emailid", et_email.getText().toString().trim());
        para.put("staffid", Staffid);
        para.put("agegroupid", age_id);
        para.put("occupationid", profession_id);
        Log.e("Tour_para", para.toString());

        Server.post(para, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.d("Tour_response.", response.toString());

                try {
                    // The status match ignores case, as in the lookups. Only a success opens
                    // ProfileActivity, and this activity is left in place below it.
                    if (response.has("status")
                            && response.getString("status")
                            .equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        CustomToast2 customtoast2=new CustomToast2();
                        // view is the tapped submit layout, which CustomToast2 uses as its anchor.
                        // A missing "msg" throws before ProfileActivity starts and ends in the
                        // generic error toast.
                        customtoast2.Show_Toast(EditGeneralActivity.this,view,response.getString("msg"));
                        Intent sendIntent=new Intent(EditGeneralActivity.this,ProfileActivity.class);
                        startActivity(sendIntent);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(EditGeneralActivity.this,
                                response.getString("msg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(EditGeneralActivity.this,
                            "Error occured",
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String res, Throwable t) {
                // Every failure lands here: JsonResponseHandler hands on the ones without a text body.
                super.onFailure(statusCode, headers, res, t);
                // Dismissal here keeps the non-cancelable dialog from blocking the form after a
                // failed submit; the user's input stays for another try.
                progressDialog.dismiss();
                Log.e("error..is", ".." + res);
                Toast.makeText(EditGeneralActivity.this,
                        "Error occured",
                        Toast.LENGTH_LONG).show();
            }

        });

    }



    @Override
    public void onBackPressed() {
        close_Activity();
    }

    @Override
    public boolean onSupportNavigateUp() {
        close_Activity();
        // false reports that up navigation did not finish the activity; leaving happens only
        // through the dialog's yes button.
        return false;
    }

    private void close_Activity() {
        // Inflated without a parent because setView attaches it to the dialog; the layout must
        // hold notButton and yesButton.
        View view = LayoutInflater.from(this).inflate(R.layout.on_backpress_popup, null);

        Button notButton = (Button) view.findViewById(R.id.notButton);
        Button yesButton = (Button) view.findViewById(R.id.yesButton);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        // Blocks dismissal by outside taps only. The back key can still cancel the dialog, which
        // leaves the form open.
        alertDialog.setCanceledOnTouchOutside(false);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent=new Intent(EditGeneralActivity.this,ProfileActivity.class);
                startActivity(sendIntent);
                // ProfileActivity is started first. finishAffinity then closes this activity and
                // those beneath it with the same affinity, leaving the new ProfileActivity on top.
                ActivityCompat.finishAffinity(EditGeneralActivity.this);
                alertDialog.dismiss();
            }
        });

        notButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes only the dialog; the form keeps its edits.
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }
}
