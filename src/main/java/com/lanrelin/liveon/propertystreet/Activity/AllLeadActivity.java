/*
 * Shows the signed-in staff member's leads in a scrolling list, fetched from the server ten at a
 * time and filtered by the text in the search box. init reads the session ids, wires the adapter's
 * load-more callback and a search debounce, then asks for the first page. prepareData posts one
 * page request and, on success, turns each JSON row into an AllLeadDAO appended to the list the
 * adapter shares. index, count1 and searchNo are shared by these paths: count1 is the server
 * offset, index tells a first page from a scrolled one, and searchNo lets replies for an old
 * search be ignored. pageFailed undoes a load-more that brought no rows.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.AllLeadAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.AllLeadDAO;
import com.lanrelin.liveon.propertystreet.Interface.OnLoadMoreListener;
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

public class AllLeadActivity extends AppCompatActivity {

    Toolbar mToolbar;
    EditText searchEt;
    AllLeadDAO allLeadDAO;
    /**
     * Backing list shared with the adapter; a null entry is the loading row added by onLoadMore,
     * so code reading it must allow for one null at the end.
     */
    private List<AllLeadDAO> allLeadDAOS = new ArrayList<>();
    private AllLeadAdapter mAdapter;
    SessionManager sessionManager;
    private RecyclerView rv;
    /**
     * Session values; each keeps "" when the session returns null, and Id and Staffid go with
     * every page request.
     */
    private String Id = "", Syslogin_Id ="", Staffid = "";
    /**
     * count1 is the offset sent as "from"; index is the list size, loading row included, when a
     * load-more starts, and 0 for a first page or a new search; end is index plus 10. Example:
     * with 10 rows shown, a scroll gives index 11, end 21 and count1 10.
     */
    private int index = 0, end = 10, count1 = 0;
    /** Counts the new searches, so that a page asked for an earlier one is dropped. */
    private int searchNo = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_lead);
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }
    /**
     * Must run after setContentView, since it looks up the toolbar, search box and list; it ends
     * by requesting the first page when a network is present.
     */
    public void init(){
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        searchEt = (EditText) findViewById(R.id.searchEt);

        sessionManager = new SessionManager(this);

        if (sessionManager != null){

            String deviceid = sessionManager.getDeviceidToken();
            String empid = sessionManager.getEmpid();
            String staffid = sessionManager.getStaffid();
            // A null session value leaves its "" default, so null is never put into the request.
            if (deviceid != null){
                Id = deviceid;
            }
            if (empid != null){
                Syslogin_Id = empid;
            }
            if (staffid != null) {
                Staffid = staffid;
            }
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("All Leads");
        int color2 = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color2);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rv = (RecyclerView)findViewById(R.id.recycler_list);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(layoutManager);
        // The adapter holds this same list object, so every add, remove or clear below needs a
        // notify call before the rows on screen change.
        mAdapter = new AllLeadAdapter(rv, allLeadDAOS,this);
        rv.setAdapter(mAdapter);
        // Runs when the adapter asks for the next page: a loading row is shown first, then the
        // offset is advanced and the page requested.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                // A null row at the end is the loading placeholder; onSuccess (or pageFailed)
                // removes it again whenever index is non-zero.
                allLeadDAOS.add(null);
                mAdapter.notifyItemInserted(allLeadDAOS.size() - 1);
                //Load more data for reyclerview
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {

                        // Read after the loading row was added, so index counts it and is never 0
                        // here; that is what makes onSuccess and pageFailed take the last row off
                        // again.
                        index = allLeadDAOS.size();
                        end = index + 10;
                        // The offset moves on one page before the request; pageFailed and the
                        // error path take the 10 back.
                        count1 = count1 + 10;
                        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {

                            prepareData();
                        } else {
                            // No request: drop the loading row and take the offset back.
                            pageFailed();
                            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                        }

                    }
                });
            }
        });
        // Reload the list one second after typing stops
        final long[] last_text_edit = {0};
        final Handler handler = new Handler();

        // Fires one second after the last edit, because onTextChanged cancels any pending run.
        // Example: edits at 0 ms and 300 ms leave one run at about 1300 ms, which passes the check
        // since 1300 > 300 + 500.
        final Runnable input_finish_checker = new Runnable() {
            public void run() {
                if (System.currentTimeMillis() > (last_text_edit[0] + 1000 - 500)) {
                    // A new search restarts at offset 0 with an empty list; bumping searchNo makes
                    // any reply still arriving for the old text be dropped, and setAdapter rebinds
                    // the emptied list.
                    allLeadDAOS.clear();
                    index = 0;
                    count1 = 0;
                    searchNo++;
                    rv.setAdapter(mAdapter);

                    prepareData();
                }
            }
        };

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(final Editable arg0) {
                // Both branches post the same check, so emptying the box also reloads, with an
                // empty search value.
                if (arg0.length() > 0) {
                    last_text_edit[0] = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, 1000);

                } else {
                    last_text_edit[0] = System.currentTimeMillis();
                    handler.postDelayed(input_finish_checker, 1000);
                }
            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Removing the pending check before afterTextChanged posts a new one means a burst
                // of typing yields a single request.
                handler.removeCallbacks(input_finish_checker);
            }

        });
        // Initial load; without a network only a toast shows, and the list stays empty until the
        // search text changes.
        if (CheckConnection.haveNetworkConnection(this)) {
            index = 0;
            count1 = 0;
            allLeadDAOS.clear();
            mAdapter.notifyDataSetChanged();
            prepareData();
        } else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts one page request for the search text as it is at send time, at offset count1; callers
     * set index and count1 first, and the reply appends to allLeadDAOS.
     */
    public void prepareData() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        // Cancelable only lets the user close the dialog; the request still runs and its reply is
        // still handled.
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("action", "leadlist");
        params.put("search", searchEt.getText().toString().trim());
        params.put("staffid", Staffid);
        params.put("deviceid", Id);
        // "to" is always sent as 10, the same step count1 moves by.
        params.put("from", String.valueOf(count1));
        params.put("to", String.valueOf(10));

        Log.e("para", params.toString());
        // The search generation this request belongs to, compared when the reply arrives.
        final int requestSearchNo = searchNo;
        Server.post(params, new JsonResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ", response.toString());
                // A reply for an older search: the list already belongs to a newer one, so only
                // the dialog is closed.
                if (requestSearchNo != searchNo) {
                    progressDialog.dismiss();
                    return;
                }
                try {
                    // Status is compared case-insensitively; a missing or different status takes
                    // the else branch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray dataArr = response.getJSONArray("data");
                        // For a load-more the last row is the loading row and comes off before new
                        // rows are appended; notifyItemRemoved gets the new size, which equals the
                        // old last position.
                        if (index!=0){
                            allLeadDAOS.remove(allLeadDAOS.size() - 1);
                            mAdapter.notifyItemRemoved(allLeadDAOS.size());
                        }
                        if (dataArr.length() > 0) {
                            JSONObject jsonObjectorder;

                            for (int i = 0; i < dataArr.length(); i++) {
                                jsonObjectorder = dataArr.getJSONObject(i);

                                allLeadDAO = new AllLeadDAO();

                                // Each field becomes "" when the server sends it blank or as the
                                // text null in any case; getString throws JSONException for an
                                // absent key, which stops the loop in the catch below.
                                if (!jsonObjectorder.getString("addenquiryid").equalsIgnoreCase("") && !jsonObjectorder.getString("addenquiryid").equalsIgnoreCase("null") && jsonObjectorder.getString("addenquiryid") != null) {
                                    allLeadDAO.setAddenquiryid(jsonObjectorder.getString("addenquiryid"));
                                } else {
                                    allLeadDAO.setAddenquiryid("");

                                }
                                if (!jsonObjectorder.getString("add_date").equalsIgnoreCase("") && !jsonObjectorder.getString("add_date").equalsIgnoreCase("null") && jsonObjectorder.getString("add_date") != null) {
                                    // The date arrives as yyyy-MM-dd and is shown as two-digit
                                    // day, short month name and four-digit year, with month names
                                    // from the device's default locale; an unparsable date throws
                                    // ParseException into the catch.
                                    String dateStr = jsonObjectorder.getString("add_date");
                                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                                    Date dateObj = curFormater.parse(dateStr);
                                    SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy");
                                    String newDateStr = postFormater.format(dateObj);
                                    allLeadDAO.setAdd_date(newDateStr);
                                } else {
                                    allLeadDAO.setAdd_date("");
                                }
                                if (!jsonObjectorder.getString("sysloginid").equalsIgnoreCase("") && !jsonObjectorder.getString("sysloginid").equalsIgnoreCase("null") && jsonObjectorder.getString("sysloginid") != null) {
                                    allLeadDAO.setSysloginid(jsonObjectorder.getString("sysloginid"));
                                } else {
                                    allLeadDAO.setSysloginid("");
                                }
                                if (!jsonObjectorder.getString("personname").equalsIgnoreCase("") && !jsonObjectorder.getString("personname").equalsIgnoreCase("null") && jsonObjectorder.getString("personname") != null) {
                                    allLeadDAO.setPersonname(jsonObjectorder.getString("personname"));
                                } else {
                                    allLeadDAO.setPersonname("");
                                }
                                if (!jsonObjectorder.getString("projectname").equalsIgnoreCase("") && !jsonObjectorder.getString("projectname").equalsIgnoreCase("null") && jsonObjectorder.getString("projectname") != null) {
                                    allLeadDAO.setProjectname(jsonObjectorder.getString("projectname"));
                                } else {
                                    allLeadDAO.setProjectname("");
                                }
                                if (!jsonObjectorder.getString("projectid").equalsIgnoreCase("") && !jsonObjectorder.getString("projectid").equalsIgnoreCase("null") && jsonObjectorder.getString("projectid") != null) {
                                    allLeadDAO.setProjectid(jsonObjectorder.getString("projectid"));
                                } else {
                                    allLeadDAO.setProjectid("");
                                }
                                if (!jsonObjectorder.getString("mobno").equalsIgnoreCase("") && !jsonObjectorder.getString("mobno").equalsIgnoreCase("null") && jsonObjectorder.getString("mobno") != null) {
                                    allLeadDAO.setMobno(jsonObjectorder.getString("mobno"));
                                } else {
                                    allLeadDAO.setMobno("");
                                }
                                if (!jsonObjectorder.getString("emailid").equalsIgnoreCase("") && !jsonObjectorder.getString("emailid").equalsIgnoreCase("null") && jsonObjectorder.getString("emailid") != null) {
                                    allLeadDAO.setEmailid(jsonObjectorder.getString("emailid"));
                                } else {
                                    allLeadDAO.setEmailid("");
                                }
                                if (!jsonObjectorder.getString("stage").equalsIgnoreCase("") && !jsonObjectorder.getString("stage").equalsIgnoreCase("null") && jsonObjectorder.getString("stage") != null) {
                                    allLeadDAO.setStagearray(jsonObjectorder.getString("stage"));
                                } else {
                                    allLeadDAO.setStagearray("");
                                }

                                allLeadDAOS.add(allLeadDAO);
                            }

                            // Only the very first load, index 0 and end still 10, reattaches the
                            // adapter here; a new search has already reattached it in the search
                            // checker, and later pages rely on the notify below.
                            if (index == 0 && end == 10){
                                rv.setAdapter(mAdapter);
                            } else {
                                Log.e("index and end",index+","+end);
                            }

                            // setLoaded is called only after a page that brought rows.
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();

                        } else {
                            // An empty page only drops the loading row and shows a toast.
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(AllLeadActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }


                    } else {
                        // A non-success status undoes the load-more and shows the server's msg
                        // text; a missing msg throws into the catch.
                        progressDialog.dismiss();
                        pageFailed();
                        Toast.makeText(AllLeadActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (ParseException | JSONException e) {
                    progressDialog.dismiss();
                    // A page that fails before its loading row came off goes back to its offset;
                    // the rows read before a bad one stay.
                    if (allLeadDAOS.remove(null)) {
                        count1 = count1 - 10;
                    }
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoadedOnScroll();
                    Toast.makeText(AllLeadActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res,
                                  Throwable t) {
                super.onFailure(statusCode, headers, res, t);

                // The dialog always closes, but the list is rolled back only when the failed
                // request belongs to the current search, since a newer search has already reset
                // it.
                progressDialog.dismiss();
                if (requestSearchNo == searchNo) {
                    pageFailed();
                }

                Log.e("error..is..", ".." + res);
                Toast.makeText(AllLeadActivity.this, "Error occured", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * A page that brought no rows: a load-more's loading row goes and its offset is taken back, so
     * the user's next scroll asks for the same page again.
     */
    private void pageFailed() {
        // index 0 means a first page or new search: no loading row was added and the offset is
        // already 0, so only the adapter's state is reset.
        if (index != 0) {
            allLeadDAOS.remove(allLeadDAOS.size() - 1);
            mAdapter.notifyItemRemoved(allLeadDAOS.size());
            count1 = count1 - 10;
        }
        mAdapter.setLoadedOnScroll();
    }
    @Override
    public void onBackPressed() {
        // Back always opens DashboardActivity; finishAffinity then closes this activity and those
        // below it in the task with the same affinity, so back does not return here.
        startActivity(new Intent(this, DashboardActivity.class));
        ActivityCompat.finishAffinity(this);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same path as back.
        onBackPressed();
        return false;
    }
}
