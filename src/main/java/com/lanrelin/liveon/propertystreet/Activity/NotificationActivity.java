/*
 * Shows notifications for the device token and staff id held in the session, as a list that grows
 * ten rows at a time from the server. init reads the session values, wires a RecyclerView to
 * NotificationAdapter over the shared notificationDAOS list, and fetches the first page. When the
 * adapter asks for more, a null row is appended as a loading indicator, the offset count grows by
 * ten and getPrepareData posts again. Its handler drops that null row, turns each item into a
 * NotificationDAO and refreshes the adapter. Offline scrolls, network failures and non-success
 * replies go through pageFailed to undo the loading row and the offset.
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

import com.lanrelin.liveon.propertystreet.Adapter.NotificationAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.NotificationDAO;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends AppCompatActivity {
    ProgressDialog progressDialog;
    NotificationDAO notificationDAO;
    SessionManager sessionManager;
    private RecyclerView rv;
    /**
     * Backing list shared with the adapter. During a load-more, a null entry at the end is the
     * loading row. It is added and removed in place so the adapter always sees this same list.
     */
    private List<NotificationDAO> notificationDAOS=new ArrayList<>();
    Toolbar mToolbar;
    private String Id="";
    private String Syslogin_Id="";
    private String Staffid="";
    /**
     * index is the list size when a load-more began and stays 0 for the first page. The code tests
     * index != 0 to know a null loading row sits at the end.
     */
    private int index=0;
    /**
     * end becomes index + 10 on each load-more. Only the untouched pair index 0, end 10 marks the
     * first page in the success handler.
     */
    private int end=10;
    /**
     * count is the offset sent as "from". It rises by ten per load-more and drops by ten when that
     * page fails, e.g. 0, then 10, then 20.
     */
    private int count=0;
    private NotificationAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }
    /**
     * Order matters here: session values must be read before getPrepareData builds its params, and
     * the adapter must exist before the load-more listener and the first fetch use it.
     */
    public void init(){
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        sessionManager=new SessionManager(NotificationActivity.this);
        if(sessionManager!=null){
            String Etoken=sessionManager.getDeviceidToken();
            String empid=sessionManager.getEmpid();
            String staffid=sessionManager.getStaffid();
            // A missing session value leaves the field at its empty-string default, and that empty
            // string is sent in the request.
            if(Etoken!=null){
                Id=Etoken;
            }
            if(empid!=null){
                Syslogin_Id=empid;
            }
            if(staffid!=null){
                Staffid=staffid;
            }
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Notifications");
        int color= Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rv=(RecyclerView)findViewById(R.id.recycler_noti);

        LinearLayoutManager rvlayoutManagerListModuls = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(rvlayoutManagerListModuls);
        mAdapter = new NotificationAdapter(rv, notificationDAOS, this );
        rv.setAdapter(mAdapter);
        // Called by the adapter when it wants the next page.
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null value for adding a progress bar at the bottom
                notificationDAOS.add(null);
                // Notifying only the new last position draws just the loading row.
                mAdapter.notifyItemInserted(notificationDAOS.size() - 1);
                // The offset update and the request run in a Runnable posted to this thread's
                // queue, so they happen after onLoadMore has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                         // index counts the null loading row too. After a first page of ten rows
                         // the list holds 11, so index is 11 and end 21. count goes from 0 to 10,
                         // and 10 is what the request sends as "from".
                         index = notificationDAOS.size();
                        end = index + 10;
                        count = count+10;
                        if(CheckConnection.haveNetworkConnection(getApplicationContext())){
                            getPrepareData();
                        }
                        else{
                            // No request: drop the loading row and take the offset back.
                            pageFailed();
                            Toast.makeText(getApplicationContext(),"Network is not available",Toast.LENGTH_LONG).show();
                        }
                    }
                });


            }
        });

        // First load: offsets go back to zero and the list is emptied, so getPrepareData treats
        // the reply as page one. When offline, only a toast shows and the list stays empty.
        if(CheckConnection.haveNetworkConnection(NotificationActivity.this)){

            index = 0;
             count = 0;
            notificationDAOS.clear();
            mAdapter.notifyDataSetChanged();
            getPrepareData();
        }
        else{
            Toast.makeText(NotificationActivity.this,"Network is not available",Toast.LENGTH_LONG).show();
        }
    }

    public void getPrepareData() {
        // Each call builds its own dialog, which the handler below captures. setCancelable lets
        // the user dismiss it while the request continues.
        final ProgressDialog progressDialog = new ProgressDialog(NotificationActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        final RequestParams params = new RequestParams();

        params.put("action","notificationlist");
        params.put("deviceid",Id);
        params.put("staffid",Staffid);
        // "from" is count, not index, so the loading row never shifts the offset. "to" is always
        // the string "10".
        params.put("from",String.valueOf(count));
        params.put("to","10");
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
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ",response.toString());
                try {
                    // Only a "status" of Success, compared ignoring case, is read as a page.
                    // Anything else falls to the rollback branch.
                    if(response.has("status") && response.getString("status").equalsIgnoreCase("Success")){
                        progressDialog.dismiss();
                        JSONArray getarr=response.getJSONArray("data");

                        // On a load-more the last entry is the null loading row. It must come off
                        // before new rows are appended, or it would end up in the middle of the
                        // list.
                        if (index != 0) {
                            notificationDAOS.remove(notificationDAOS.size() - 1);
                            mAdapter.notifyItemRemoved(notificationDAOS.size());
                        }

                        // An empty data array ends the list: the offset stays advanced, and only a
                        // refresh and a toast follow.
                        if(getarr.length()>0){

                        for(int i=0;i<getarr.length();i++){

                            JSONObject json=getarr.getJSONObject(i);
                            notificationDAO=new NotificationDAO();

                            // An absent key makes getString throw, which lands in the catch. The
                            // text "null" or an empty value becomes an empty title, and msg and
                            // add_date below follow the same rule.
                            if(!json.getString("title").equalsIgnoreCase("")  && !json.getString("title").equalsIgnoreCase("null") && json.getString("title")!=null ) {
                                notificationDAO.setTitle(json.getString("title"));
                            }
                            else
                            {
                                notificationDAO.setTitle("");
                            }
                            if(!json.getString("msg").equalsIgnoreCase("")  && !json.getString("msg").equalsIgnoreCase("null") && json.getString("msg")!=null ) {
                                notificationDAO.setMessage(json.getString("msg"));
                            }
                            else{
                                notificationDAO.setMessage("");
                            }
                            if(!json.getString("add_date").equalsIgnoreCase("")  && !json.getString("add_date").equalsIgnoreCase("null") && json.getString("add_date")!=null ) {
                                String dateStr =json.getString("add_date");
                                // The server's 24-hour "yyyy-MM-dd HH:mm:ss" text is rewritten as
                                // day, short month name, year and 12-hour time with an AM/PM
                                // marker, both taken from the default locale. Text that does not
                                // match throws ParseException into the catch, after earlier rows
                                // of this page were already added.
                                SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat postFormater = new SimpleDateFormat("dd MMM yyyy, hh:mm a");
                                String newDateStr = postFormater.format(curFormater.parse(dateStr));
                                notificationDAO.setDatetime(newDateStr);
                            }
                            else{
                                notificationDAO.setDatetime("");
                            }
                            notificationDAOS.add(notificationDAO);
                        }
                            // end changes only in a load-more, so this holds just for the first
                            // page, which re-attaches the adapter to the RecyclerView.
                            if(index == 0 && end==10) {
                                rv.setAdapter(mAdapter);
                            }
                            else{
                                Log.e("index and end",index+","+end);
                            }
                            // A full refresh is used because the rows were appended in bulk.
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                    }
                        else
                        {
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(NotificationActivity.this,"More Data not Found",Toast.LENGTH_LONG).show();
                        }

                    }
                    else{
                        // The failure reply's "msg" is shown. pageFailed runs before that read, so
                        // if "msg" is missing, the catch finds no loading row and does not take
                        // the offset back a second time.
                        progressDialog.dismiss();
                        pageFailed();
                        Toast.makeText(NotificationActivity.this,response.getString("msg"),Toast.LENGTH_LONG).show();
                    }
                } catch (ParseException | JSONException e) {
                    progressDialog.dismiss();
                    // A page that fails before its loading row came off goes back to its offset;
                    // the rows read before a bad one stay.
                    if (notificationDAOS.remove(null)) {
                        count = count - 10;
                    }
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoadedOnScroll();
                    Toast.makeText(NotificationActivity.this,"Error occured",Toast.LENGTH_LONG).show();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                // Transport and HTTP failures get the same rollback as a non-success reply.
                progressDialog.dismiss();
                pageFailed();
                Log.e("error..is..", ".." + responseString);
                Toast.makeText(NotificationActivity.this,"Error occured",Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * A page that brought no rows: a load-more's loading row goes and its offset is taken back, so
     * the user's next scroll asks for the same page again.
     */
    private void pageFailed() {
        // On the first page index is 0: there is no loading row and count is already 0, so only
        // the adapter's scroll state is reset.
        if (index != 0) {
            notificationDAOS.remove(notificationDAOS.size() - 1);
            mAdapter.notifyItemRemoved(notificationDAOS.size());
            // Undoes the +10 of the load-more. For example, a failed step from 10 to 20 falls back
            // to 10, and the next scroll asks for "from" 10 again.
            count = count-10;
        }
        mAdapter.setLoadedOnScroll();
    }

    /**
     * Back always starts DashboardActivity, and finishAffinity closes this activity together with
     * those beneath it in the task that share its affinity.
     */
    @Override
    public void onBackPressed() {
        Intent upstairs=new Intent(NotificationActivity.this,DashboardActivity.class);
        startActivity(upstairs);
        ActivityCompat.finishAffinity(NotificationActivity.this);
    }

    /**
     * The toolbar's up arrow takes the same path as Back. The false result comes after the
     * activity is already finishing.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
