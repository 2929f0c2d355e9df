/*
 * Edits the logged-in user's profile name and email. init prefills the form from the starting
 * intent's extras and loads the device and employee ids from SessionManager; the mobile number is
 * shown but locked. The submit button posts action "updateprofile" through sendPic, and on success
 * a full-screen CustomToast2 shows the server's message and ProfileActivity is opened. Back and
 * toolbar Up both ask for confirmation before going to ProfileActivity.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.CustomToast2;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class AddProfileActivity extends AppCompatActivity implements View.OnClickListener{
    Toolbar mToolbar;
    SessionManager sessionManager;
    /**
     * Device token and employee id from the session, sent as "deviceid" and "sysloginid"; empty
     * when the session returns null.
     */
    String Id="",Syslogin_Id="";
    EditText et_name,et_mobile,et_email;
    Bundle bundle;
    LinearLayout btn_sub;
     String type="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_profile);
        init();
    }

    public void init() {
        this.mToolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.mToolbar);
        this.getSupportActionBar().setTitle("Edit Profile");
        int color = Color.parseColor("#FFFFFF");
        this.mToolbar.setTitleTextColor(color);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new SessionManager(this);
        if(sessionManager != null) {
            String serverdevice = sessionManager.getDeviceidToken();  // for particular Id
            String getempid = sessionManager.getEmpid();
            if (serverdevice != null) {
                Id = serverdevice;                           // set session value after login
            }
            if (getempid != null) {
                Syslogin_Id = getempid;
            }
        }
        btn_sub = (LinearLayout)findViewById(R.id.btn_sub);
        et_name = (EditText)findViewById(R.id.et_name);
        et_mobile = (EditText)findViewById(R.id.et_mobile);
        // The mobile number is display-only and is not part of the update request.
        et_mobile.setEnabled(false);
        et_email = (EditText)findViewById(R.id.et_email);
        btn_sub.setOnClickListener(this);
        // Prefill keys are "per_mobile", "per_name" and "per_email"; with no extras the fields
        // start empty.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            et_mobile.setText(bundle.getString("per_mobile"));
            et_name.setText(bundle.getString("per_name"));
            et_email.setText(bundle.getString("per_email"));
        }
    }
    @Override
    public void onClick(View view) {
        if(view==btn_sub){
            // No validation happens before posting, so an empty name or email is sent as is.
            sendPic(view);
        }
    }
    /**
     * Posts the trimmed name and email with the session ids; the view is passed on only so
     * CustomToast2 can look for its toast root inside it.
     */
    public void sendPic(final View view){
        final ProgressDialog progressDialog = new ProgressDialog(AddProfileActivity.this);
        progressDialog.setMessage("Loading.....");
        // Not cancelable, so the spinner blocks the screen until a success or failure callback
        // dismisses it.
        progressDialog.setCancelable(false);
        RequestParams params = new RequestParams();
        params.put("action","updateprofile");
        params.put("deviceid",Id);
        params.put("custname",et_name.getText().toString().trim());
        params.put("useremail",et_email.getText().toString().trim());
        params.put("sysloginid",Syslogin_Id);
        Log.e("doc_para", params.toString());
        Server.post(params, new JsonResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if(!progressDialog.isShowing()){ progressDialog.show(); }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject res) {
                super.onSuccess(statusCode, headers, res);
                Log.d("add_acd_res ",res.toString());
                try {
                    // Only "Success", in any letter case, counts; otherwise the server's "msg" is
                    // toasted, and a missing "msg" falls to the JSONException branch.
                    if (res.has("status") && res.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        new CustomToast2().Show_Toast(AddProfileActivity.this, view,
                                res.getString("msg"));
                        Intent intent = new Intent(AddProfileActivity.this, ProfileActivity.class);
                        startActivity(intent);
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(AddProfileActivity.this, res.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(AddProfileActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                super.onFailure(statusCode, headers, s, throwable);
                progressDialog.dismiss();
                // Failure logs the response body and shows a generic error; the form keeps its
                // entries for another try.
                Log.e("error..is..", ".." + s);
                Toast.makeText(AddProfileActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });
    }

     //Close Activity on Back Press and toolbar Up
    @Override
    public void onBackPressed() {
        close_Activity();
    }

    @Override
    public boolean onSupportNavigateUp() {
        close_Activity();
        // Returns false after showing the dialog, so leaving is left to its yes button.
        return false;
    }
    private void close_Activity() {

        View view = LayoutInflater.from(this).inflate(R.layout.on_backpress_popup, null);
        Button not = (Button) view.findViewById(R.id.notButton);
        Button yes = (Button) view.findViewById(R.id.yesButton);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setView(view);
        final android.support.v7.app.AlertDialog alertDialog = builder.create();
        // A touch outside does not dismiss it; only the two buttons or the back key close it.
        alertDialog.setCanceledOnTouchOutside(false);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AddProfileActivity.this, ProfileActivity.class);
                startActivity(intent);
                // Closes this screen and those below it with the same affinity, so back from
                // ProfileActivity does not return to the edit form.
                ActivityCompat.finishAffinity(AddProfileActivity.this);
                alertDialog.dismiss();
            }
        });
        not.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

}
