/*
 * Checks a one-time password typed for a mobile number and routes the user to the dashboard
 * according to the flow named in the "page" extra. Init reads the "mobile" and "page" extras and
 * the device token, and hooks both clickable views to onClick. Verification runs only after
 * validate finds a non-empty code and the network is up. It posts action otpconfirm and, on a
 * Success status, branches first on the "Active" field and then on page, storing a login session
 * only for the login flow. Resend posts action resendotp and only reports the reply.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chaos.view.PinView;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar mToolbar;
    TextView btn_verify,mobileno,tv_resend;
    PinView et_otp;
    SessionManager sessionManager;
    /**
     * Only page is initialised here; deviceid and mobile start as null until Init fills them. With
     * no extras, page stays empty, so no page branch in verify matches.
     */
    private String sysloginid,deviceid,mobile,page="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Init();
    }

    private void Init() {
        mToolbar=(Toolbar) findViewById(R.id.toolbar);
        btn_verify=(TextView)findViewById(R.id.btn_verify);
        et_otp=(PinView)findViewById(R.id.et_otp);
        tv_resend=(TextView)findViewById(R.id.tv_resend);
        mobileno=(TextView)findViewById(R.id.mobileno);
        sessionManager=new SessionManager(this);
        tv_resend.setOnClickListener(this);
        btn_verify.setOnClickListener(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Verify OTP");
        int color= Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        Bundle extra=getIntent().getExtras();
        if(extra!=null){
            mobile=extra.getString("mobile");
            // The "+91-" prefix is for display only; both requests send mobile without it.
            mobileno.setText("+91-"+mobile);
            page=extra.getString("page");
        }
        // Without a stored token, deviceid stays null.
        if(sessionManager.getDeviceidToken()!=null){
            deviceid=sessionManager.getDeviceidToken();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the verify and resend views are registered in Init; any other id falls through with
        // no action.
        switch (v.getId()){
            case R.id.btn_verify:
                // Verifying needs both a non-empty code and a connection, while resend below needs
                // only a connection.
                if(validate()){
                    if(CheckConnection.haveNetworkConnection(getApplicationContext())){
                        Log.e("jay","login");
                        verify();

                    }
                    else{
                        Toast.makeText(getApplicationContext(),"Network is not available",Toast.LENGTH_LONG).show();
                    }
                }
                break;
            case R.id.tv_resend:
                if(CheckConnection.haveNetworkConnection(getApplicationContext())){
                    Log.e("jay","login");
                   resend();

                }
                else{
                    Toast.makeText(getApplicationContext(),"Network is not available",Toast.LENGTH_LONG).show();
                }
                break;
        }
    }
    /**
     * Only emptiness is checked, after trimming; the code's length is left to the server. An empty
     * code sets an inline error on the pin field, and a filled one clears any earlier error.
     */
    public Boolean validate() {
        Boolean valid = true;

        if (et_otp.getText().toString().trim().equals("")) {
            valid = false;
            et_otp.setError("field is required");
        } else {
            et_otp.setError(null);
        }


        return valid;
    }

    /**
     * Returns true to report up navigation as handled after the default back behaviour runs.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    /**
     * Sends mobile, device id and the typed code with action otpconfirm. The dialog shows when the
     * request starts, and every outcome below dismisses it.
     */
    public void verify() {
        final ProgressDialog progressDialog = new ProgressDialog(OtpActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        final RequestParams params = new RequestParams();

        params.put("mobile",mobile);
        params.put("deviceid",deviceid);
        params.put("otp",et_otp.getText());
        params.put("action","otpconfirm");

        Server.post(params,new JsonResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                super.onSuccess(statusCode, headers, responseObject);
                Log.d("success", responseObject.toString());
                try {
                    // Success here only means the code was accepted; which screen follows depends
                    // on "Active" and page. Any other status shows the reply's "msg".
                    if(responseObject.has("status") && responseObject.getString("status").equalsIgnoreCase("Success")){
                        progressDialog.dismiss();
                        Bundle b=new Bundle();
                        // A missing "Active" key throws JSONException and ends in the error toast
                        // with no navigation.
                        if(responseObject.getString("Active").equalsIgnoreCase("Success")){
                            // Set only for an active device and before the page branch, so it
                            // happens even when page matches none.
                            sessionManager.setMobVersion("0");
                            // page is compared case-sensitively against the three flows. An
                            // unknown value dismisses the dialog and leaves the user on this
                            // screen.
                            if(page.equals("login")){
                                // Only the login flow stores a session, built from six fields of
                                // the reply. If any of them is missing, getString throws before
                                // navigation.
                                sessionManager.createLoginSession(responseObject.getString("sysloginid"),
                                        responseObject.getString("sysloginname"),responseObject.getString("custname"),
                                        responseObject.getString("userdeviceid"),responseObject.getString("mobile"),
                                        responseObject.getString("deviceid"));
                                // Every branch hands DashboardActivity the same ANIM_TYPE and TYPE
                                // extras, a message in Cmsg and its own page value, then finishes
                                // this screen so Back does not return to it.
                                Intent i=new Intent(OtpActivity.this,DashboardActivity.class);
                                b.putString("ANIM_TYPE", "SLIDE");
                                b.putString("TYPE", "CODE");
                                b.putString("Cmsg","Your Device Registration Process Sucessfully Done. Now You Can Continue To Set Your 4 Digit MPIN");
                                b.putString("page","SetMpin");
                                i.putExtras(b);
                                startActivity(i);
                                finish();
                            }
                            else if(page.equals("dactivate")){
                                // The status shown here is the value just matched as Success.
                                Toast.makeText(OtpActivity.this,responseObject.getString("status"),Toast.LENGTH_LONG).show();
                                Intent i=new Intent(OtpActivity.this,DashboardActivity.class);
                                b.putString("ANIM_TYPE", "SLIDE");
                                b.putString("TYPE", "CODE");
                                b.putString("Cmsg","Your Device Deactivation Request sent successfully. You will receive the status of request soon ! After the request acceptance you can Register the Device");
                                b.putString("page","Dactivate");
                                i.putExtras(b);
                                startActivity(i);
                                finish();
                            }
                            else if(page.equals("forgetmpin")){
                                Toast.makeText(OtpActivity.this,responseObject.getString("status"),Toast.LENGTH_LONG).show();
                                Intent i=new Intent(OtpActivity.this,DashboardActivity.class);
                                b.putString("ANIM_TYPE", "SLIDE");
                                b.putString("TYPE", "CODE");
                                b.putString("Cmsg","Your Verification for Reset MPIN successfully Done. Now you can set your 4 Digit MPIN");
                                b.putString("page","Forgetmpin");
                                i.putExtras(b);
                                startActivity(i);
                                finish();
                            }
                        }
                        else{
                            Intent i=new Intent(OtpActivity.this,DashboardActivity.class);
                            b.putString("ANIM_TYPE", "SLIDE");
                            b.putString("TYPE", "CODE");
                            b.putString("Cmsg","Your Device Registration Process successfully Done. For Device activation contact your administrator");
                            b.putString("page","Devicereg");
                            i.putExtras(b);
                            startActivity(i);
                            finish();
                        }
                    }
                    else{
                        progressDialog.dismiss();
                        Toast.makeText(OtpActivity.this,responseObject.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(OtpActivity.this,"Error occured",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(OtpActivity.this,"Error occured",Toast.LENGTH_LONG).show();
            }
        });

    }
    /**
     * Posts action resendotp with sysloginid, mobile and deviceid. A Success reply only toasts its
     * status, anything else toasts its "msg", and no field of the activity changes.
     */
    public void resend() {
        final ProgressDialog progressDialog = new ProgressDialog(OtpActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        final RequestParams params = new RequestParams();

        params.put("sysloginid",sysloginid);
        params.put("mobile",mobile);
        params.put("deviceid",deviceid);
        params.put("action","resendotp");
        Log.e("para",params.toString());

        Server.post(params,new JsonResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                if(!progressDialog.isShowing()){
                    progressDialog.show();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject responseObject) {
                super.onSuccess(statusCode, headers, responseObject);
                Log.d("success", responseObject.toString());
                try {
                    if(responseObject.has("status") && responseObject.getString("status").equalsIgnoreCase("Success")){
                        progressDialog.dismiss();
                        Toast.makeText(OtpActivity.this,responseObject.getString("status"),Toast.LENGTH_LONG).show();

                    }
                    else{
                        progressDialog.dismiss();
                        Toast.makeText(OtpActivity.this,responseObject.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(OtpActivity.this,"Error occured",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A failed request ends like a parse error: the dialog is closed and a generic
                // toast is shown.
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Toast.makeText(OtpActivity.this,"Error occured",Toast.LENGTH_LONG).show();
            }
        });
    }
}
