/*
 * A login screen that takes the user's mobile number and a reference mobile number and asks the
 * server to start a login. Init binds the views, reads the device id from the session and, when
 * all four device values kept by SplashActivity are set, shows them. A tap on the sign-in button
 * runs validate, checks the network and calls login. On success, login stores the returned staff
 * id in the session, opens OtpActivity with the mobile number and the server's message, and
 * finishes this screen.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.CustomToast;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    TextView signinbtn,tv_singup;
    EditText et_mobile,et_reference;
    TextView tv_version,tv_model,tv_net_type,tv_brand;
    SessionManager sessionManager;
    String deviceid;
    EditText fname;
    /**
     * This is the device id sent with the login request; it stays "" when the session has none.
     */
    private String Id = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Init();
    }

    private void Init() {
        signinbtn = (TextView) findViewById(R.id.btn_signin);
        et_mobile = (EditText) findViewById(R.id.et_mobile);
        et_reference = (EditText) findViewById(R.id.et_reference);
        tv_version =findViewById(R.id.txt_version);
        tv_brand =findViewById(R.id.txt_brand);
        tv_model =findViewById(R.id.txt_model);
        tv_net_type =findViewById(R.id.txt_net_type);

        sessionManager = new SessionManager(MainActivity.this);


        signinbtn.setOnClickListener(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if (sessionManager != null){
            String deviceid = sessionManager.getDeviceidToken();
            if (deviceid != null) {
                this.Id = deviceid;
            }
        }

        // The device details are shown only when all four of SplashActivity's static values are
        // non-null; otherwise each view keeps its layout text.
        if (SplashActivity.BRAND != null && SplashActivity.DETAILS != null && SplashActivity.MODEL != null && SplashActivity.myNetwork!=null){
            tv_brand.setText(SplashActivity.BRAND);
            tv_version.setText(SplashActivity.DETAILS);
            tv_model.setText(SplashActivity.MODEL);
            tv_net_type.setText(SplashActivity.myNetwork);
        }
    }

    private void requestForSpecificPermission() {
        // This asks for CALL_PHONE with request code 101; the answer comes back to the activity's
        // onRequestPermissionsResult with that code.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 101);
    }

    private boolean checkIfAlreadyhavePermission() {
        // Returns true only when CALL_PHONE is already granted.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            Log.e("permission1", "fine");
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_signin) {
            // validate raises its own messages, so a failed check simply stops here.
            if (validate(v)) {
                if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
                    Log.e("jay", "login");
                    // Both values are trimmed before being sent.
                    login(et_mobile.getText().toString().trim(),et_reference.getText().toString().trim());
                } else {
                    Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    public Boolean validate(View view){
        boolean valid=true;
        // Both fields are checked even when the first one fails, so up to two messages can be
        // raised. valid is false if either field is empty after trimming or its length is not
        // exactly 10; the length check counts the untrimmed text.
        if (et_mobile.getText().toString().trim().equals("")) {
            new CustomToast().Show_Toast(MainActivity.this, view, "Enter Mobile Number!");
            valid=false;
        }
        else if (et_mobile.length() != 10){
            valid=false;
            new CustomToast().Show_Toast(MainActivity.this, view, "Enter 10 Digit Number!");

        }

        if (et_reference.getText().toString().trim().equals("")) {
            new CustomToast().Show_Toast(MainActivity.this, view, "Enter Reference Mobile Number!");
            valid=false;
        }
        else if (et_reference.length() != 10){
            valid=false;
            new CustomToast().Show_Toast(MainActivity.this, view, "Enter 10 Digit Reference Number!");

        }
        return valid;

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Returns true after onBackPressed has handled the navigation.
        return true;
    }

    public void login(final String mobile, String refmobile) {
        ProgressDialog progressDialog = new ProgressDialog(MainActivity.this);
        progressDialog.setMessage("Loading.....");
        // The dialog is shown from onStart and dismissed on every callback path.
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("refmobile",refmobile);
        params.put("deviceid", Id);
        // "login_1" picks the server action, and the request carries mobile, refmobile and
        // deviceid alongside it.
        params.put("action", "login_1");
        Log.e("para", params.toString());

        Server.post(params, new JsonResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("success", response.toString());

                try {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            progressDialog.dismiss();

                            Bundle bundle = new Bundle();
                            Intent intent = new Intent(MainActivity.this, OtpActivity.class);
                            bundle.putString("ANIM_TYPE","SLIDE");
                            bundle.putString("TYPE", "CODE");
                            bundle.putString("mobile", mobile);
                            // A missing "staffid" or "msg" key throws here; the catch runs after
                            // the dialog is gone and before OtpActivity opens.
                            sessionManager.setStaffid(response.getString("staffid"));
                            bundle.putString("msg", response.getString("msg"));
                            // "page" set to "login" and "TYPE" set to "CODE" are passed on to
                            // OtpActivity together with the mobile number.
                            bundle.putString("page", "login");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            // finish takes the login screen off the back stack once the OTP screen
                            // starts.
                            finish();

                    } else {
                        progressDialog.dismiss();
                        // This shows the raw status value, not a message text.
                        Toast.makeText(MainActivity.this, response.getString("status"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(MainActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Log.e("error..is", ".." + responseString);
                Toast.makeText(MainActivity.this, "Error occured",Toast.LENGTH_LONG).show();
            }
        });
    }
}
