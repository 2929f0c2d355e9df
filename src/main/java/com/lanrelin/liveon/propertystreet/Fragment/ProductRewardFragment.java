/*
 * Shows reward entries from the server in a RecyclerView, ten per request. init reads ids from the
 * session, sets up the adapter and a load-more listener, and asks for the first page. Each later
 * page starts in onLoadMore, which appends a null loading row before getPrepareData posts the
 * request. The response handler turns each JSON entry into a ProductRewardDAO, with blanks and
 * "null" stored as empty text and dates reformatted, and appends it to the list the adapter shows.
 * The fields index, end and count carry paging state between these calls, and pageFailed undoes a
 * page's loading row and offset when its request fails or can't be sent.
 */
package com.lanrelin.liveon.propertystreet.Fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.ProductRewardAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.ProductRewardDAO;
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

public class ProductRewardFragment extends Fragment {

    View view;
    ProductRewardDAO productRewardDAO;
    SessionManager sessionManager;
    Context context;
    ProgressDialog progressDialog;

    private ProductRewardAdapter mAdapter;
    private RecyclerView rv;
    /**
     * The list the adapter displays: parsed rows, plus one trailing null that stands for the
     * loading row while a later page is on its way.
     */
    private List<ProductRewardDAO> productRewardDAOS = new ArrayList<>();
    /**
     * These three hold session values and keep their empty default when the session returns null;
     * Id and Staffid go out as deviceid and staffid.
     */
    private String Id = "";
    private String Syslogin_Id = "";
    private String Staffid = "";
    /**
     * List size at the moment a load-more ran, placeholder included, so it is 0 only for the first
     * page; the handlers use index != 0 to know a loading row must come off.
     */
    private int index = 0;
    /**
     * Always index + 10 after a load-more; only the first-page check (index 0 and end 10) reads
     * it.
     */
    private int end = 10;
    /**
     * Offset sent as "from": it grows by 10 for each load-more and drops by 10 when that page
     * brings nothing back.
     */
    private int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_product_reward, container, false);
        // The host activity serves as context for the session, toasts, dialogs and the
        // connectivity check.
        context = getActivity();
        // init needs view to be inflated first, because it looks up the RecyclerView inside it.
        init();
        return view;
    }

    public void init() {
        //setting SessionManager
        sessionManager = new SessionManager(context);
        if (sessionManager != null) {
            String deviceId = sessionManager.getDeviceidToken();
            String staffId = sessionManager.getEmpid();
            String deviceId1 = sessionManager.getStaffid();

            if (deviceId == null) {

            } else {
                Id = deviceId;
            }

            if (staffId == null) {

            } else {
                Syslogin_Id = staffId;
            }
            if (deviceId1 == null) {

            } else {
                Staffid = deviceId1;
            }
        }

        rv = (RecyclerView) view.findViewById(R.id.recycler_noti);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        rv.setLayoutManager(linearLayoutManager);
        // The adapter gets this same list instance, so items added or removed here show once the
        // adapter is notified.
        mAdapter = new ProductRewardAdapter(rv, productRewardDAOS, context);
        rv.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

                //add null placeholder while the next page loads
                productRewardDAOS.add(null);
                mAdapter.notifyItemInserted(productRewardDAOS.size() - 1);

                // The counters are set in a posted Runnable after the placeholder is already in
                // the list, so index counts it. Example: a first page of 10 rows plus the
                // placeholder gives 11 items, so index 11, end 21, count 10, and the request asks
                // from=10.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        index = productRewardDAOS.size();
                        end = index + 10;
                        count = count + 10;
                        //start loading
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

        // First load: offsets go back to zero and the list is emptied before the request, so the
        // new page does not land after old rows. Without a network nothing is requested.
        if (CheckConnection.haveNetworkConnection(context)) {
            //call services
            index = 0;
            count = 0;

            productRewardDAOS.clear();
            mAdapter.notifyDataSetChanged();
            getPrepareData();
        } else {
            Toast.makeText(context, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    //Call financelist service
    public void getPrepareData() {
        // A new dialog is made for each request; it shows when the request starts, and every
        // handler path dismisses it.
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams requestParams;
        requestParams = new RequestParams();

        requestParams.put("action", "financelist");
        requestParams.put("deviceid", Id);
        requestParams.put("staffid", Staffid);
        requestParams.put("rewardstatus", "2");
        // from carries the running offset in count, while to stays 10 on every page; rewardstatus
        // is sent as a fixed value.
        requestParams.put("from", String.valueOf(count));
        requestParams.put("to", "10");

        Log.e("para", requestParams.toString());

        Server.post(requestParams, new JsonResponseHandler() {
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
                JSONArray array;
                try {
                    // Only a status of "Success", in any letter case, counts as a page; any other
                    // or missing status goes to pageFailed with the server's msg.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();

                        array = response.getJSONArray("data");
                        // On a load-more the last item is the null loading row, so it is removed
                        // before new rows are appended; notifyItemRemoved gets its old position,
                        // which equals the new size.
                        if (index != 0) {
                            productRewardDAOS.remove(productRewardDAOS.size() - 1);
                            mAdapter.notifyItemRemoved(productRewardDAOS.size());
                        }
                        if (array.length() > 0) {
                            // i and j advance together, so each object in data is read once, in
                            // order.
                            for (int i = 0, j = 0; j < array.length(); i++, j++) {
                                // getString throws JSONException when a key is absent, which ends
                                // the page in the catch block with the rows already read kept in
                                // the list.
                                JSONObject obj = array.getJSONObject(i);
                                productRewardDAO = new ProductRewardDAO();

                                // Blank values and the literal text "null" are stored as empty
                                // text; every field below follows the same rule.
                                if (obj.getString("financeid").equalsIgnoreCase("") || obj.getString("financeid").equalsIgnoreCase("null") || obj.getString("financeid") == null) {
                                    productRewardDAO.setFinanceid("");
                                } else {
                                    productRewardDAO.setFinanceid(obj.getString("financeid"));
                                }

                                if (obj.getString("personname").equalsIgnoreCase("") || obj.getString("personname").equalsIgnoreCase("null") || obj.getString("personname") == null) {
                                    productRewardDAO.setEnquiryname("");
                                } else {
                                    productRewardDAO.setEnquiryname(obj.getString("personname"));
                                }

                                if (obj.getString("staffid").equalsIgnoreCase("") || obj.getString("staffid").equalsIgnoreCase("null") || obj.getString("staffid") == null) {
                                    productRewardDAO.setStaffid("");
                                } else {
                                    productRewardDAO.setStaffid(obj.getString("staffid"));
                                }

                                if (obj.getString("trndate").equalsIgnoreCase("") || obj.getString("trndate").equalsIgnoreCase("null") || obj.getString("trndate") == null) {
                                    productRewardDAO.setTrndate("");
                                } else {
                                    String date = obj.getString("trndate");
                                    // trndate arrives as "yyyy-MM-dd HH:mm:ss" and is kept as day,
                                    // short month name and year in the default locale; text that
                                    // does not match throws ParseException.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                                    Date newDate = formatter.parse(date);
                                    SimpleDateFormat postFormatter = new SimpleDateFormat("dd MMM yyyy");
                                    date = postFormatter.format(newDate);
                                    productRewardDAO.setTrndate(date);
                                }
                                if (obj.getString("v_type").equalsIgnoreCase("") || obj.getString("v_type").equalsIgnoreCase("null") || obj.getString("v_type") == null) {
                                    productRewardDAO.setV_type("");
                                } else {
                                    productRewardDAO.setV_type(obj.getString("v_type"));
                                }
                                if (obj.getString("addenquiryid").equalsIgnoreCase("") || obj.getString("addenquiryid").equalsIgnoreCase("null") || obj.getString("addenquiryid") == null) {
                                    productRewardDAO.setAddenquiryid("");
                                } else {
                                    productRewardDAO.setAddenquiryid(obj.getString("addenquiryid"));
                                }
                                if (obj.getString("amount").equalsIgnoreCase("") || obj.getString("amount").equalsIgnoreCase("null") || obj.getString("amount") == null) {
                                    productRewardDAO.setAmount("");
                                } else {
                                    productRewardDAO.setAmount(obj.getString("amount"));
                                }
                                if (obj.getString("remark").equalsIgnoreCase("") || obj.getString("remark").equalsIgnoreCase("null") || obj.getString("remark") == null) {
                                    productRewardDAO.setRemark("");
                                } else {
                                    productRewardDAO.setRemark(obj.getString("remark"));
                                }
                                if (obj.getString("add_date").equalsIgnoreCase("") || obj.getString("add_date").equalsIgnoreCase("null") || obj.getString("add_date") == null) {
                                    productRewardDAO.setAdd_date("");
                                } else {
                                    String date = obj.getString("add_date");
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    Date newDate = formatter.parse(date);
                                    // add_date keeps the time as well, on a 12-hour clock with an
                                    // AM/PM marker.
                                    SimpleDateFormat postFormatter = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                                    date = postFormatter.format(newDate);
                                    productRewardDAO.setAdd_date(date);
                                }
                                productRewardDAOS.add(productRewardDAO);

                            }

                            // index 0 with end 10 marks the first page; only then is the adapter
                            // set on the RecyclerView again.
                            if (index == 0 && end == 10) {
                                //reattach adapter on the first page
                                rv.setAdapter(mAdapter);
                            } else {
                                Log.e("index and end", index + "," + end);
                            }
                            //notify
                            mAdapter.notifyDataSetChanged();
                            // setLoaded is reached only after a page that brought rows.
                            mAdapter.setLoaded();

                        } else {
                            // An empty data array leaves count advanced and the loading row
                            // already removed; a toast is the only other effect.
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(context, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        pageFailed();
                        // pageFailed runs before getString("msg"), so if msg is missing the catch
                        // block finds no null left to remove and count is not taken back a second
                        // time.
                        Toast.makeText(context, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (ParseException | JSONException e) {
                    progressDialog.dismiss();
                    // A page that fails before its loading row came off goes back to its offset;
                    // the rows read before a bad one stay.
                    if (productRewardDAOS.remove(null)) {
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
                progressDialog.dismiss();
                // Covers transport and HTTP errors, where no response body could be handled.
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
        // index != 0 means the request was a load-more, whose null loading row is the last item.
        // Example: 10 rows plus the placeholder with count 10 leaves 10 rows and count 0.
        if (index != 0) {
            productRewardDAOS.remove(productRewardDAOS.size() - 1);
            mAdapter.notifyItemRemoved(productRewardDAOS.size());
            count = count - 10;
        }
        // Called on the first page as well, where there is no loading row or offset to undo.
        mAdapter.setLoadedOnScroll();
    }
}
