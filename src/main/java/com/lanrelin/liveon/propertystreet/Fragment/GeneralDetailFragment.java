/*
 * Shows a staff member's general profile details and opens an editing screen prefilled with them.
 * init binds the text views, reads the device id from the session, hooks up the edit icon and,
 * when a network is available, calls getDetails. getDetails posts the profiledata action for the
 * staff id held in ProfileActivity.Staffid. It writes the returned name into
 * ProfileActivity.nameTv and the other fields into this fragment's views. The edit click reads
 * those same views back, so it passes whatever the last response put there.
 */
package com.lanrelin.liveon.propertystreet.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Activity.EditGeneralActivity;
import com.lanrelin.liveon.propertystreet.Activity.ProfileActivity;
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

public class GeneralDetailFragment extends Fragment {
    View view;
    Context context;

    SessionManager sessionManager;

    ImageView img_edit;
    /**
     * ageIdTv and occupationIdTv hold the age group and occupation ids from the response; the edit
     * screen gets those ids from these views rather than from a field.
     */
    TextView emailTv,et_staffid;
    TextView mobileTv,ageTv,ageIdTv;
    TextView occupationTv,occupationIdTv;


    /**
     * Id is the session's device id and goes into each request; both stay empty when the session
     * has no value.
     */
    private String Id = "", Syslogin_Id = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_general_detail, container, false);
        context = getActivity();
        init();
        return view;
    }

    public void init() {

        img_edit = (ImageView) view.findViewById(R.id.img_edit);
        emailTv = (TextView) view.findViewById(R.id.emailTv);
        et_staffid = (TextView) view.findViewById(R.id.et_staffid);
        mobileTv = (TextView) view.findViewById(R.id.mobileTv);
        ageTv = (TextView) view.findViewById(R.id.ageTv);
        ageIdTv = (TextView) view.findViewById(R.id.ageIdTv);
        occupationTv = (TextView) view.findViewById(R.id.occupationTv);
        occupationIdTv = (TextView) view.findViewById(R.id.occupationIdTv);

        sessionManager = new SessionManager(context);
        if (sessionManager != null) {
            String deviceidToken = sessionManager.getDeviceidToken();
            String empid = sessionManager.getEmpid();
            if (deviceidToken != null) {
                Id = deviceidToken;
            }
            if (empid != null) {
                Syslogin_Id = empid;
            }
        }
        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditGeneralActivity.class);
                // Staff id and name come from static members of ProfileActivity, so that activity
                // must have set them before this click. The other values are the current trimmed
                // text of this fragment's views.
                intent.putExtra("Staffid", ProfileActivity.Staffid);
                intent.putExtra("Name", ProfileActivity.nameTv.getText().toString().trim());
                intent.putExtra("Mob", mobileTv.getText().toString().trim());
                intent.putExtra("Email", emailTv.getText().toString().trim());
                intent.putExtra("age_id", ageIdTv.getText().toString().trim());
                intent.putExtra("occupation_id", occupationIdTv.getText().toString().trim());
                context.startActivity(intent);
            }
        });

        // Without a network no request is made, and the views keep whatever text the layout gave
        // them.
        if (CheckConnection.haveNetworkConnection(context)) {
            getDetails();
        } else {
            Toast.makeText(context, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    public void getDetails() {
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading.....");
        // Not cancelable, so the dialog stays up until one of the callbacks below dismisses it.
        progressDialog.setCancelable(false);
        RequestParams paramsvalue = new RequestParams();
        paramsvalue.put("deviceid", Id);
        // The staff id is read from ProfileActivity at request time, not from this fragment's
        // session.
        paramsvalue.put("staffid", ProfileActivity.Staffid);
        paramsvalue.put("action", "profiledata");

        Server.post(paramsvalue, new JsonResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("data_response.", response.toString());

                try {
                    // Any status other than Success, in any letter case, shows the server's msg
                    // text; a missing msg key throws and lands in the catch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray.length() > 0) {
                            // Every row writes the same views, so with several rows the last row's
                            // values are the ones left on screen.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject c = jsonArray.getJSONObject(i);
                                // Each text is blanked when the server sends "" or the text null.
                                // A missing key throws a JSONException and stops filling the views
                                // partway, leaving the earlier fields set.
                                if ((!c.getString("stafffirstname").equalsIgnoreCase("")) && (!c.getString("stafffirstname").equalsIgnoreCase("null")) && (c.getString("stafffirstname") != null)) {
                                    ProfileActivity.nameTv.setText(c.getString("stafffirstname"));
                                } else {
                                    ProfileActivity.nameTv.setText("");
                                }
                                if ((!c.getString("mobileno").equalsIgnoreCase("")) && (!c.getString("mobileno").equalsIgnoreCase("null")) && (c.getString("mobileno") != null)) {
                                    mobileTv.setText(c.getString("mobileno"));
                                } else {
                                    mobileTv.setText("");
                                }
                                if ((!c.getString("emailid").equalsIgnoreCase("")) && (!c.getString("emailid").equalsIgnoreCase("null")) && (c.getString("emailid") != null)) {
                                    emailTv.setText(c.getString("emailid"));
                                } else {
                                    emailTv.setText("");
                                }

                                // The age group is tested on agegroupid but shown from
                                // agegrouname; when the id is present the name key must also
                                // exist, or getString throws.
                                if ((!c.getString("agegroupid").equalsIgnoreCase("")) && (!c.getString("agegroupid").equalsIgnoreCase("null")) && (c.getString("agegroupid") != null)) {
                                    ageTv.setText(c.getString("agegrouname"));
                                    ageIdTv.setText(c.getString("agegroupid"));
                                } else {
                                    ageTv.setText("");
                                    ageIdTv.setText("");
                                }

                                // Same pairing as the age group: the occupation name is shown and
                                // its id kept in occupationIdTv for the edit screen.
                                if ((!c.getString("occupationid").equalsIgnoreCase("")) && (!c.getString("occupationid").equalsIgnoreCase("null")) && (c.getString("occupationid") != null)) {
                                    occupationTv.setText(c.getString("occupationname"));

                                    occupationIdTv.setText(c.getString("occupationid"));
                                } else {
                                    occupationTv.setText("");
                                    occupationIdTv.setText("");
                                }
                            }
                        } else {
                            // An empty data array leaves the views as they were and only shows a
                            // notice.
                            progressDialog.dismiss();
                            Toast.makeText(context, "Data Not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();

                    }

                } catch (JSONException ex) {

                    progressDialog.dismiss();
                    Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // On failure the views keep their previous text; only the dialog closes and a
                // notice appears.
                progressDialog.dismiss();
                Log.e("error..is", ".." + responseString);
                Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
            }
        });

    }

}
