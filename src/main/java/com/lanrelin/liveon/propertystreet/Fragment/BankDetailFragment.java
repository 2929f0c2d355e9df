/*
 * Shows a staff member's bank details in five TextViews. onCreateView inflates the layout, stores
 * the view and the activity context, and then calls init. init binds the views, copies the
 * session's device id and emp id into fields, and wires the edit icon; it calls getDetails only
 * when CheckConnection reports a network. getDetails posts the device id, the static
 * ProfileActivity.Staffid and the action "profiledata" through Server.post, and its handler fills
 * the views from the response's "data" array. The edit icon forwards whatever the views show at
 * tap time to EditBankActivity.
 */
package com.lanrelin.liveon.propertystreet.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.lanrelin.liveon.propertystreet.Activity.EditBankActivity;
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

public class BankDetailFragment extends Fragment {

    /**
     * view is kept as a field because init looks up every child through it, so init only works
     * after onCreateView has inflated it.
     */
    View view;
    Context context;
    ImageView img_edit;
    TextView txt_accname, txt_bankname, txt_branch, txt_accno, txt_ifsc;
    SessionManager sessionManager;
    /**
     * Id and Syslogin_Id start as "" so that a null from the session leaves an empty string rather
     * than null. Id is sent as deviceid in getDetails.
     */
    private String Id = "";
    private String Syslogin_Id = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; passing true would make inflate attach it as well.
        view = inflater.inflate(R.layout.fragment_bank_detail, container, false);
        context = getActivity();

        // init runs only after view and context are set, since it reads both.
        init();

        return view;
    }

    public void init() {

        img_edit = view.findViewById(R.id.img_edit);
        txt_accname = view.findViewById(R.id.txt_accname);
        txt_bankname = view.findViewById(R.id.txt_bankname);
        txt_branch = view.findViewById(R.id.txt_branch);
        txt_accno = view.findViewById(R.id.txt_accno);
        txt_ifsc = view.findViewById(R.id.txt_ifsc);

        sessionManager = new SessionManager(context);

        if (sessionManager != null) {

            // A null device id or emp id is skipped, which keeps the "" default.
            String deviceID = sessionManager.getDeviceidToken();
            String syslogin_id = sessionManager.getEmpid();

            if (deviceID != null) {
                Id = deviceID;
            }

            if (syslogin_id != null) {
                Syslogin_Id = syslogin_id;
            }

        }

        img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The texts are read and trimmed at tap time, not when the listener is set, so the
                // values most recently loaded are the ones passed.
                Intent intent = new Intent(context, EditBankActivity.class);
                // Staffid comes from ProfileActivity's static field, the same one getDetails
                // sends, not from this fragment's session values.
                intent.putExtra("Staffid", ProfileActivity.Staffid);
                intent.putExtra("Acname", txt_accname.getText().toString().trim());
                intent.putExtra("Bank", txt_bankname.getText().toString().trim());
                intent.putExtra("Branch", txt_branch.getText().toString().trim());
                intent.putExtra("Acno", txt_accno.getText().toString().trim());
                intent.putExtra("Ifsc", txt_ifsc.getText().toString().trim());
                context.startActivity(intent);

            }
        });

        // Without a network no request is sent, and the views keep their layout text; only the
        // toast reports the problem.
        if (CheckConnection.haveNetworkConnection(context)) {
            getDetails();
        } else {
            Toast.makeText(context, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Runs one profiledata request. Every path out of the handler dismisses the non-cancelable
     * dialog, so any new branch must dismiss it too, or the screen stays blocked.
     */
    public void getDetails() {

        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(false);

        RequestParams requestParams = new RequestParams();
        requestParams.put("deviceid", Id);
        requestParams.put("staffid", ProfileActivity.Staffid);
        requestParams.put("action", "profiledata");
        Log.e("Tour_para", requestParams.toString());

        Server.post(requestParams, new JsonResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // The isShowing check keeps a repeated onStart from showing the dialog twice.
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            // @RequiresApi only informs lint; it adds no runtime version check.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.d("data_response.", response.toString());

                try {
                    // The status match ignores case, so "success" passes too. A missing status
                    // falls through to the else branch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();

                        JSONArray jsonArray = response.getJSONArray("data");

                        if (jsonArray.length() > 0) {
                            // Every object overwrites the same five views, so with two entries the
                            // second entry's values are the ones left on screen.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object = jsonArray.getJSONObject(i);

                                // A value that is "" or the text "null" in any case blanks the
                                // view; for example, an accountname of "NULL" shows empty. A
                                // missing key makes getString throw, which ends the loop and lands
                                // in the catch.
                                if (!object.getString("accountname").equalsIgnoreCase("") && !object.getString("accountname").equalsIgnoreCase("null") && object.getString("accountname") != null) {
                                    txt_accname.setText(object.getString("accountname"));
                                } else {
                                    txt_accname.setText("");
                                }

                                // bank, branch, accountno and ifsc below follow the same
                                // blank-or-show rule.
                                if (!object.getString("bank").equalsIgnoreCase("") && !object.getString("bank").equalsIgnoreCase("null") && object.getString("bank") != null) {
                                    txt_bankname.setText(object.getString("bank"));
                                } else {
                                    txt_bankname.setText("");
                                }

                                if (!object.getString("branch").equalsIgnoreCase("") && !object.getString("branch").equalsIgnoreCase("null") && object.getString("branch") != null) {
                                    txt_branch.setText(object.getString("branch"));
                                } else {
                                    txt_branch.setText("");
                                }

                                if (!object.getString("accountno").equalsIgnoreCase("") && !object.getString("accountno").equalsIgnoreCase("null") && object.getString("accountno") != null) {
                                    txt_accno.setText(object.getString("accountno"));
                                } else {
                                    txt_accno.setText("");
                                }

                                if (!object.getString("ifsc").equalsIgnoreCase("") && !object.getString("ifsc").equalsIgnoreCase("null") && object.getString("ifsc") != null) {
                                    txt_ifsc.setText(object.getString("ifsc"));
                                } else {
                                    txt_ifsc.setText("");
                                }

                            }
                        } else {
                            // An empty data array leaves the views as they were and only shows the
                            // toast.
                            progressDialog.dismiss();
                            Toast.makeText(context, "Data Not Found", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        progressDialog.dismiss();
                        // The server's msg is shown. If msg is absent, getString throws and the
                        // catch shows "Error occured" instead.
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // Also reached after a partial fill, which leaves the views that were set
                    // before the failing key. The dialog may already be dismissed here, and
                    // dismissing it again does nothing.
                    progressDialog.dismiss();
                    Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                // On a network or HTTP failure the views keep their previous text, and res is
                // logged after a ".." prefix.
                progressDialog.dismiss();
                Log.e("error..is", ".." + res);
                Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();
            }
        });

    }

}
