/*
 * Lists the current project's legal documents in a RecyclerView, loading them ten at a time as the
 * user scrolls. init copies the device and project ids from the session into static fields, sets
 * up the toolbar and adapter, and registers the load-more listener. It then clears the list and
 * requests the first page. Each request in prepareData sends count1 as the offset and 10 as the
 * page size; its callbacks either append rows or call pageFailed to undo a load-more. index, end
 * and count1 are shared between the listener and the callbacks, and the adapter's setLoaded or
 * setLoadedOnScroll lets it ask for a further page.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.LegalDocAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.LegalDocDAO;
import com.lanrelin.liveon.propertystreet.Interface.OnLoadMoreListener;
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

public class LegalDocActivity extends AppCompatActivity {

    Toolbar mToolbar;
    private List<LegalDocDAO> legalDocDAOS = new ArrayList<>();
    LegalDocDAO legalDocDAO;
    /**
     * These fields are static, so they keep their values across instances; init overwrites each
     * one only when the session returns a non-null value.
     */
    public static String Id = "", Syslogin_Id = "", Project_Id = "", Staffid = "";
    /**
     * index is the list size when a load-more began (0 for the first page), end is index + 10, and
     * count1 is the offset sent as "from"; after the first page and two load-mores, count1 is 20.
     */
    private int index = 0;
    private int end = 10, count1 = 0;
    private LegalDocAdapter mAdapter;
    SessionManager sessionManager;
    /**
     * This base is put in front of each document's "mediapath" to build the URL stored in its DAO.
     */
    private String IMAGE_BASE_URL = "http://docs.example/";
    private RecyclerView rv;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal_doc);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        sessionManager = new SessionManager(this);
        if (sessionManager != null) {
            String deviceid = sessionManager.getDeviceidToken();
            String syslogin_Id = sessionManager.getEmpid();
            String staffid = sessionManager.getStaffid();
            String projectId = sessionManager.getProjectId();

            if (deviceid != null) {
                Id = deviceid;
            }
            if (syslogin_Id != null) {
                Syslogin_Id = syslogin_Id;
            }
            if (staffid != null) {
                Staffid = staffid;
            }
            if (projectId != null) {
                Project_Id = projectId;
            }
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Legal Documents");
        int color = Color.parseColor("#FFFFFF");

        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rv = (RecyclerView)findViewById(R.id.recycler_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(layoutManager);
        // The adapter gets this same list instance, so additions and removals here show once it is
        // notified.
        mAdapter = new LegalDocAdapter(rv, legalDocDAOS, this);
        rv.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // null entry stands for the loading row until the next page arrives
                legalDocDAOS.add(null);
                mAdapter.notifyItemInserted(legalDocDAOS.size() - 1);
                Handler handler = new Handler();
                // Posting defers the fetch to a later pass of the main thread's queue, after the
                // loading row's insertion has been notified.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: after a first page of 10 rows plus the loading row, the size is
                        // 11, so index becomes 11, end 21, and count1 goes from 0 to 10; a
                        // non-zero index tells the callbacks there is a loading row to remove.
                        index = legalDocDAOS.size();
                        end = index + 10;
                        count1 = count1 + 10;

                        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
                            prepareData();
                        } else {
                            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                            // pageFailed removes the loading row and takes back the 10 just added
                            // to count1.
                            pageFailed();
                        }
                    }
                });
            }
        });

        if (CheckConnection.haveNetworkConnection(LegalDocActivity.this)) {

            // The first page resets the offset and empties the list, so index 0 tells the
            // callbacks there is no loading row to remove.
            index = 0;
            count1 = 0;
            legalDocDAOS.clear();
            mAdapter.notifyDataSetChanged();
            prepareData();
        } else {
            Toast.makeText(LegalDocActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }


    public void prepareData() {
        // A new dialog is made for each request; it is shown from onStart, and each callback path
        // dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("action", "legaldoclist");
        params.put("projectid", Project_Id);
        params.put("deviceid", Id);
        // The offset counts rows (0, 10, 20 and so on) with a fixed page size of 10.
        params.put("from", String.valueOf(count1));
        params.put("to", "10");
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
                Log.e("getReview_res ", response.toString());

                try {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                            progressDialog.dismiss();
                            JSONArray jsonArray = response.getJSONArray("data");
                            if (index != 0) {

                                // For a load-more, the last entry is the null loading row; it is
                                // removed before the new rows go in, so they follow the earlier
                                // rows directly.
                                legalDocDAOS.remove(legalDocDAOS.size() - 1);
                                mAdapter.notifyItemRemoved(legalDocDAOS.size());
                            }
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    JSONObject object = jsonArray.getJSONObject(i);

                                    legalDocDAO = new LegalDocDAO();

                                    // Each field falls back to "" when the server sends an empty
                                    // string or the text "null"; a missing key throws and goes to
                                    // the catch.
                                    if(!object.getString("documentid").equalsIgnoreCase("") && !object.getString("documentid").equalsIgnoreCase("null") && object.getString("documentid")!=null) {
                                        legalDocDAO.setDocId(object.getString("documentid"));
                                    } else {
                                        legalDocDAO.setDocId("");
                                    }


                                    if(!object.getString("documentname").equalsIgnoreCase("") && !object.getString("documentname").equalsIgnoreCase("null") && object.getString("documentname")!=null) {
                                        legalDocDAO.setDocTitle(object.getString("documentname"));
                                    } else {
                                        legalDocDAO.setDocTitle("");
                                    }

                                    if(!object.getString("mediapath").equalsIgnoreCase("") && !object.getString("mediapath").equalsIgnoreCase("null") && object.getString("mediapath")!=null) {
                                        legalDocDAO.setDocUrl(IMAGE_BASE_URL + object.getString("mediapath"));
                                    } else {
                                        legalDocDAO.setDocUrl("");
                                    }

                                    legalDocDAOS.add(legalDocDAO);
                                }

                                // Only the very first page (index 0, end 10) sets the adapter
                                // again; later pages rely on notifyDataSetChanged.
                                if (index == 0 && end == 10) {
                                    rv.setAdapter(mAdapter);
                                } else {
                                    Log.e("index and end", index + "," + end);
                                }
                                mAdapter.notifyDataSetChanged();
                                // setLoaded lets the adapter raise onLoadMore again for the next
                                // page.
                                mAdapter.setLoaded();

                            } else {
                                // An empty page keeps count1 as advanced and calls neither
                                // setLoaded nor pageFailed.
                                mAdapter.notifyDataSetChanged();
                                Toast.makeText(LegalDocActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                            }

                    } else {
                        progressDialog.dismiss();
                        // A status other than "Success" is handled like a network failure: any
                        // loading row is removed and the offset is rolled back.
                        pageFailed();
                        Toast.makeText(LegalDocActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    progressDialog.dismiss();
                    // A bad page can fail before its loading row came off, or after some rows went in.
                    if (legalDocDAOS.remove(null)) {
                        count1 = count1 - 10;
                    }
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoadedOnScroll();
                    Toast.makeText(LegalDocActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                pageFailed();
                Log.e("error..is..", ".." + responseString);
                Toast.makeText(LegalDocActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * A page that brought no rows: a load-more's loading row goes and its offset is taken back, so
     * the user's next scroll asks for the same page again.
     */
    private void pageFailed() {
        if (index != 0) {
            // The loading row is still the last entry here, because on the paths that call this no
            // rows were added after it.
            legalDocDAOS.remove(legalDocDAOS.size() - 1);
            mAdapter.notifyItemRemoved(legalDocDAOS.size());
            count1 = count1 - 10;
        }
        mAdapter.setLoadedOnScroll();
    }


    @Override
    public void onBackPressed() {
        // Back starts ProjectDetailActivity afresh, and finishAffinity closes this activity and
        // those below it in the task.
        Intent intent = new Intent(LegalDocActivity.this, ProjectDetailActivity.class);
        startActivity(intent);
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
