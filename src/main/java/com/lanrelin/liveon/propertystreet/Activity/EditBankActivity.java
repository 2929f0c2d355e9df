/*
 * Edits a staff member's bank details. The five fields come prefilled from the launching intent's
 * extras. The device, login and staff identifiers come from SessionManager, and the extras'
 * "Staffid" takes precedence over the session's. A tap on the submit layout posts everything
 * through Server.post with action "addbankinfo". A success response shows its "msg" and opens
 * ProfileActivity; any other outcome only shows a toast and leaves the form as it was. Back and
 * toolbar up both go through the same confirmation dialog instead of closing the screen directly.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.CustomToast2;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, so onClick tells taps apart by comparing the clicked
 * view with btn_sub.
 */
public class EditBankActivity extends AppCompatActivity implements View.OnClickListener{
    Toolbar mToolbar;
    EditText et_bankname, et_username, et_accno, et_branch,
            et_ifsc;
    LinearLayout btn_sub;

    SessionManager session;
    /**
     * Request identifiers start as "", so a value the session or extras lack is posted as ""
     * rather than null.
     */
    private String Id = "";
    private String Syslogin_Id = "";
    private String Staffid = "";
    Bundle bundle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bank);
        // Keeps the soft keyboard hidden when the screen opens, even though the form fields are
        // editable.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        et_bankname = (EditText) findViewById(R.id.et_bankname);
        et_username = (EditText) findViewById(R.id.et_username);
        et_accno = (EditText) findViewById(R.id.et_accno);
        et_branch = (EditText) findViewById(R.id.et_branch);
        et_ifsc = (EditText) findViewById(R.id.et_ifsc);

        btn_sub = (LinearLayout)findViewById(R.id.btn_sub);
        btn_sub.setOnClickListener(this);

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
            String staff_id = session.getStaffid();
            if (device_id != null) {
                Id = device_id;
            }
            if (emp_id != null) {
                Syslogin_Id = emp_id;
            }
            if (staff_id != null) {
                Staffid = staff_id;
            }
        }
        // Extras are read after the session, and both branches below end with Staffid equal to the
        // extra. So whenever extras are present they decide the staff id: a session "S7" with an
        // extra of "" sends staffid "".
        bundle = getIntent().getExtras();

        if (bundle!=null){
            if(bundle.getString("Staffid").equalsIgnoreCase("")){
                Staffid ="";
            }else{
                Staffid = bundle.getString("Staffid");
            }
            et_bankname.setText(bundle.getString("Bank"));
            et_username.setText(bundle.getString("Acname"));
            et_accno.setText(bundle.getString("Acno"));
            et_branch.setText(bundle.getString("Branch"));
            et_ifsc.setText(bundle.getString("Ifsc"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view == btn_sub){
            // The connectivity check gates the post; when it reports no connection nothing is sent
            // and the form keeps its input.
            if (CheckConnection.haveNetworkConnection(EditBankActivity.this)) {
                sendData(view);
            } else {
                Toast.makeText(EditBankActivity.this, "Network is not available",
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * view is final so the success callback can anchor CustomToast2 on the tapped submit layout.
     */
    public void sendData(final View view){
        // The dialog is shown only in onStart, once the request begins. It is not cancelable, so
        // each callback branch below must dismiss it to free the screen.
        final ProgressDialog progressDialog = new ProgressDialog(EditBankActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);
        RequestParams para = new RequestParams();
        para.put("deviceid", Id);
        para.put("staffid", Staffid);
        para.put("sysloginid", Syslogin_Id);
        para.put("action", "addbankinfo");
        // Values are trimmed before sending, so "  Main Road " goes out as "Main Road"; an empty
        // field is sent as "".
        para.put("bank", et_bankname.getText().toString().trim());
        para.put("branch", et_branch.getText().toString().trim());
        para.put("accountno", et_accno.getText().toString().trim());
        para.put("accountname", et_username.getText().toString().trim());
        para.put("ifsc", et_ifsc.getText().toString().trim());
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
                    // The status match ignores case, so "success" and "SUCCESS" both count. A
                    // response without "status" falls to the else branch and shows its "msg".
                    if (response.has("status")
                            && response.getString("status")
                            .equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        CustomToast2 customtoast2=new CustomToast2();
                        // A missing "msg" makes getString throw, which lands in the catch below
                        // and shows the generic error toast; ProfileActivity is then not started.
                        customtoast2.Show_Toast(EditBankActivity.this,view,response.getString("msg"));
                        Intent sendIntent=new Intent(EditBankActivity.this,ProfileActivity.class);
                        // This activity is not finished here, so it stays below the new
                        // ProfileActivity. The dialog's yes path is different: it calls
                        // finishAffinity.
                        startActivity(sendIntent);

                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(EditBankActivity.this,
                                response.getString("msg"),
                                Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(EditBankActivity.this,
                            "Error occured",
                            Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String res, Throwable t) {
                // Every failure lands here: JsonResponseHandler hands on the ones without a text body.
                super.onFailure(statusCode, headers, res, t);
                // Dismisses the non-cancelable dialog so a failed request does not leave it
                // blocking the form. res may be null, which the log prints as "..null".
                progressDialog.dismiss();
                Log.e("error..is", ".." + res);
                Toast.makeText(EditBankActivity.this,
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
        // Returning false reports that up navigation did not finish this activity; leaving is left
        // to the dialog's yes button.
        close_Activity();
        return false;
    }

    private void close_Activity() {
        // Inflated with no parent because setView attaches it to the dialog; the layout must hold
        // both notButton and yesButton.
        View view = LayoutInflater.from(this).inflate(R.layout.on_backpress_popup, null);

        Button notButton = (Button) view.findViewById(R.id.notButton);
        Button yesButton = (Button) view.findViewById(R.id.yesButton);

        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setView(view);
        final AlertDialog alertDialog = dialog.create();
        // Only outside taps are blocked. The back key can still cancel the dialog, since
        // setCancelable is not changed.
        alertDialog.setCanceledOnTouchOutside(false);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent=new Intent(EditBankActivity.this,ProfileActivity.class);
                startActivity(sendIntent);
                // ProfileActivity is started first. finishAffinity then closes this activity and
                // those beneath it with the same affinity, leaving the new ProfileActivity on top.
                ActivityCompat.finishAffinity(EditBankActivity.this);
                alertDialog.dismiss();
            }
        });

        notButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closes only the dialog; the form and its input stay as they were.
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

}
