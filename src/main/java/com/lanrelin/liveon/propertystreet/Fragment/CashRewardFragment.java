/*
 * Shows a paged list of cash-reward entries for the signed-in staff member in a RecyclerView,
 * fetching ten rows at a time from the server's financelist action. init reads the session ids,
 * wires the adapter and starts the first page. The adapter's load-more callback appends a null
 * loading row and asks for the next page. getPrepareData posts the request; its callbacks remove
 * that loading row, turn each JSON row into a CashRewardDAO and append it to the list the adapter
 * shares. The fields index, end and count carry paging state between these calls, and pageFailed
 * winds a failed page back so it can be asked for again.
 */
package com.lanrelin.liveon.propertystreet.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.CashRewardAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.CashRewardDAO;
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

public class CashRewardFragment extends Fragment {
    View view;
    Context context;
    ProgressDialog progressDialog;
    private RecyclerView rv;
    SessionManager sessionManager;

    CashRewardDAO cashRewardDAO;
    /**
     * Backing list handed to the adapter by reference, so adds and removes here are what the
     * RecyclerView shows once the matching notify call runs; while a page is loading it may end in
     * one null entry.
     */
    private List<CashRewardDAO> cashRewardDAOS = new ArrayList<>();
    /**
     * Filled from the session in init, and each stays empty when the session has no value; Id and
     * Staffid go into every request.
     */
    private String Id = "", Syslogin_Id = "", Staffid = "";
    /**
     * count is the offset sent as "from" and moves in steps of 10. index is the list size, loading
     * row included, when the current page was asked for, and is 0 only for the first page. end is
     * index + 10, so it is 10 only before any load-more.
     */
    private int index = 0, end = 10, count = 0;
    private CashRewardAdapter mAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cash_reward, container, false);
        context = getActivity();
        init();
        return view;
    }

    public void init() {
        sessionManager = new SessionManager(context);
        if (sessionManager != null) {
            String deviceidToken = sessionManager.getDeviceidToken();
            String empid = sessionManager.getEmpid();
            String staffid = sessionManager.getStaffid();
            if (deviceidToken != null) {
                Id = deviceidToken;
            }
            if (empid != null) {
                Syslogin_Id = empid;
            }
            if (staffid != null) {
                Staffid = staffid;
            }
        }
        rv = (RecyclerView) view.findViewById(R.id.recycler_noti);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rv.setLayoutManager(linearLayoutManager);
        mAdapter = new CashRewardAdapter(rv, cashRewardDAOS, context);
        rv.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // A null entry is the loading-row placeholder. onSuccess (or pageFailed) removes
                // the last element whenever index is not 0, so this add and that remove must stay
                // paired.
                cashRewardDAOS.add(null);
                mAdapter.notifyItemInserted(cashRewardDAOS.size() - 1);
                // The paging updates and the request run in a later main-thread message, after the
                // listener call that inserted the loading row has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // After a first page of 10 rows the loading row makes the size 11, so
                        // index becomes 11, end 21 and count 10, and the next request sends
                        // from=10.
                        index = cashRewardDAOS.size();
                        end = index + 10;
                        count = count + 10;
                        if (CheckConnection.haveNetworkConnection(context)) {
                            getPrepareData();
                        } else {
                            // No request: drop the loading row and take the offset back.
                            pageFailed();
                            Toast.makeText(context, "Network is not available", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });


        // The first load resets paging and empties the list, so a view created again for this
        // fragment starts over from offset 0 rather than appending to old rows.
        if (CheckConnection.haveNetworkConnection(context)) {
            index = 0;
            count = 0;
            cashRewardDAOS.clear();
            mAdapter.notifyDataSetChanged();
            getPrepareData();
        } else {
            Toast.makeText(context, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    public void getPrepareData() {
        // The dialog is local to each request, so every set of callbacks dismisses its own dialog;
        // setCancelable(true) lets the user close it while the request is still pending.
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams para = new RequestParams();
        para.put("action", "financelist");
        para.put("deviceid", Id);
        para.put("staffid", Staffid);
        para.put("rewardstatus", "1");
        // The offset goes in from and a fixed page size of 10 in to; with count 20 the request
        // carries from=20 and to=10.
        para.put("from", String.valueOf(count));
        para.put("to", "10");
        Server.post(para, new JsonResponseHandler() {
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
                try {
                    // Only a status of Success, in any letter case, counts as a page; any other
                    // status goes to pageFailed.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        progressDialog.dismiss();
                        JSONArray getReview_arr = response.getJSONArray("data");

                        // The first page has no loading row, so nothing is removed. This removal
                        // comes before the row check, so an empty later page still loses its
                        // loading row.
                        if (index != 0) {
                            //remove loading item
                            cashRewardDAOS.remove(cashRewardDAOS.size() - 1);
                            mAdapter.notifyItemRemoved(cashRewardDAOS.size());
                        }

                        if (getReview_arr.length() > 0) {
                        for (int i = 0; i < getReview_arr.length(); i++) {
                            JSONObject jsonObject = getReview_arr.getJSONObject(i);
                            cashRewardDAO = new CashRewardDAO();

                            // Each field is stored as the empty string when the server sends "" or
                            // the text null. A missing key makes getString throw a JSONException,
                            // which ends the loop in the catch below.
                            if ((!jsonObject.getString("financeid").equalsIgnoreCase("")) && (!jsonObject.getString("financeid").equalsIgnoreCase("null")) && (jsonObject.getString("financeid") != null)) {
                                cashRewardDAO.setFinanceid(jsonObject.getString("financeid"));
                            } else {
                                cashRewardDAO.setFinanceid("");
                            }

                            if ((!jsonObject.getString("personname").equalsIgnoreCase("")) && (!jsonObject.getString("personname").equalsIgnoreCase("null")) && (jsonObject.getString("personname") != null)) {
                                cashRewardDAO.setEnquiryname(jsonObject.getString("personname"));
                            } else {
                                cashRewardDAO.setEnquiryname("");
                            }

                            if ((!jsonObject.getString("staffid").equalsIgnoreCase("")) && (!jsonObject.getString("staffid").equalsIgnoreCase("null")) && (jsonObject.getString("staffid") != null)) {
                                cashRewardDAO.setStaffid(jsonObject.getString("staffid"));
                            } else {
                                cashRewardDAO.setStaffid("");
                            }

                            if ((!jsonObject.getString("trndate").equalsIgnoreCase("")) && (!jsonObject.getString("trndate").equalsIgnoreCase("null")) && (jsonObject.getString("trndate") != null)) {
                                String inputPattern = jsonObject.getString("trndate");
                                // trndate keeps only the day: a value read with the pattern
                                // yyyy-MM-dd HH:mm:ss is shown as day, short month name and year.
                                // A value that does not match throws ParseException.
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
                                Date startDate = inputFormat.parse(inputPattern);
                                String worktime = outputFormat.format(startDate);

                                cashRewardDAO.setTrndate(worktime);
                            } else {
                                cashRewardDAO.setTrndate("");
                            }

                            if ((!jsonObject.getString("v_type").equalsIgnoreCase("")) && (!jsonObject.getString("v_type").equalsIgnoreCase("null")) && (jsonObject.getString("v_type") != null)) {
                                cashRewardDAO.setV_type(jsonObject.getString("v_type"));
                            } else {
                                cashRewardDAO.setV_type("");
                            }

                            if ((!jsonObject.getString("addenquiryid").equalsIgnoreCase("")) && (!jsonObject.getString("addenquiryid").equalsIgnoreCase("null")) && (jsonObject.getString("addenquiryid") != null)) {
                                cashRewardDAO.setAddenquiryid(jsonObject.getString("addenquiryid"));
                            } else {
                                cashRewardDAO.setAddenquiryid("");
                            }

                            if ((!jsonObject.getString("amount").equalsIgnoreCase("")) && (!jsonObject.getString("amount").equalsIgnoreCase("null")) && (jsonObject.getString("amount") != null)) {
                                cashRewardDAO.setAmount(jsonObject.getString("amount"));
                            } else {
                                cashRewardDAO.setAmount("");
                            }

                            if ((!jsonObject.getString("remark").equalsIgnoreCase("")) && (!jsonObject.getString("remark").equalsIgnoreCase("null")) && (jsonObject.getString("remark") != null)) {
                                cashRewardDAO.setRemark(jsonObject.getString("remark"));
                            } else {
                                cashRewardDAO.setRemark("");
                            }

                            if ((!jsonObject.getString("add_date").equalsIgnoreCase("")) && (!jsonObject.getString("add_date").equalsIgnoreCase("null")) && (jsonObject.getString("add_date") != null)) {
                                String inputPattern = jsonObject.getString("add_date");
                                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                // add_date keeps the time in 12-hour form after the date, so a
                                // time of 14:05:00 shows as 02:05 PM.
                                SimpleDateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                                Date startDate = inputFormat.parse(inputPattern);
                                String worktime = outputFormat.format(startDate);

                                cashRewardDAO.setAdd_date(worktime);
                            } else {
                                cashRewardDAO.setAdd_date("");
                            }

                            // cashRewardDAO gets a new instance on each pass, so every list entry
                            // is a separate object even though the field is reused.
                            cashRewardDAOS.add(cashRewardDAO);
                        }

                        // end is 10 only while no load-more has run, so this branch is the first
                        // page, where the adapter is set on the RecyclerView again.
                        if (index == 0 && end == 10) {
                            rv.setAdapter(mAdapter);
                        } else {
                            Log.e("index and end", "" + index + "," + end);
                        }

                        mAdapter.notifyDataSetChanged();
                        // setLoaded is called only after rows arrive; the failure paths call
                        // setLoadedOnScroll instead.
                        mAdapter.setLoaded();
                    } else {
                        // An empty page adds nothing and only tells the user there is no more
                        // data.
                        mAdapter.notifyDataSetChanged();
                        Toast.makeText(context, "More Data not Found", Toast.LENGTH_LONG).show();
                    }

                  } else {

                        // The loading row is still in the list on this path, since only the
                        // Success branch removes it, so pageFailed takes it off. pageFailed runs
                        // before msg is read, so a missing msg key that lands in the catch finds
                        // no null left and does not lower count a second time.
                        progressDialog.dismiss();
                        pageFailed();
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();

                    }

                } catch (ParseException | JSONException ex) {
                    progressDialog.dismiss();
                    // A page that fails before its loading row came off goes back to its offset;
                    // the rows read before a bad one stay.
                    if (cashRewardDAOS.remove(null)) {
                        count = count - 10;
                    }
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoadedOnScroll();
                    Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // onSuccess did not run on this path, so a load-more's loading row is still
                // present and pageFailed removes it.
                progressDialog.dismiss();
                pageFailed();
                Log.e("error..is..", ".." + responseString);
                Toast.makeText(context, "Error occured", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * A page that brought no rows: a load-more's loading row goes and its offset is taken back, so
     * the user's next scroll asks for the same page again.
     */
    private void pageFailed() {
        // Only a load-more page has a loading row and an advanced count; for the first page (index
        // 0) only setLoadedOnScroll runs. If a third page fails with count 20, count goes back to
        // 10 and the list loses its last entry.
        if (index != 0) {
            cashRewardDAOS.remove(cashRewardDAOS.size() - 1);
            mAdapter.notifyItemRemoved(cashRewardDAOS.size());
            count = count - 10;
        }
        mAdapter.setLoadedOnScroll();
    }

}
