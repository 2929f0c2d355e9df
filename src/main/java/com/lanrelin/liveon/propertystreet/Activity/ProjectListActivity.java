/*
 * Shows a paged, searchable list of projects fetched from the server, with an optional city filter
 * chosen in a popup. Every page goes through prepareData, which posts the current search text,
 * city id and the offset count1, then appends the parsed rows to projectListDAOS, the list the
 * adapter draws. When the adapter asks for more, a null loading row is added and the next ten-row
 * offset is requested. A pause in typing or a city choice clears the list, zeroes the offset and
 * bumps searchNo, so replies to older requests are ignored. pageFailed undoes a load-more that
 * brought nothing, so the same page can be asked for again.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.CitySearchSpinnerAdapter;
import com.lanrelin.liveon.propertystreet.Adapter.ProjectListAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.CityDAO;
import com.lanrelin.liveon.propertystreet.Dao.ProjectListDAO;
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

public class ProjectListActivity extends AppCompatActivity implements View.OnClickListener{
    Toolbar mToolbar;
    SessionManager sessionManager;
    /**
     * Id is sent as deviceid on both the city and project requests, and Staffid as staffid on
     * project requests. Each stays an empty string when the session holds no value.
     */
    private String Id = "",Syslogin_Id="",Staffid="";
    EditText searchEt;

    private RecyclerView rv;
    private ProjectListAdapter mAdapter;
    /**
     * Backing list shared with the adapter. A null entry is the loading row added by a load-more,
     * and the code expects it to be the last entry while that page is in flight.
     */
    private List<ProjectListDAO> projectListDAOS = new ArrayList<ProjectListDAO>();
    ProjectListDAO projectListDAO;

    /**
     * index is the list size when a load-more started, or 0 for a fresh load, and decides whether
     * a reply must first remove the loading row. end is index plus ten and is read only by
     * prepareData's first-load test. Neither is sent to the server.
     */
    private int index = 0, end = 10;
    /**
     * Offset sent as from: it rises by 10 with each load-more, drops by 10 when that page fails,
     * and is zeroed by every fresh load.
     */
    private int count1 = 0;
    /** Counts the new searches and city choices, so that a page asked for an earlier one is dropped. */
    private int searchNo = 0;

    CityDAO cityDAO;
    private AlertDialog alertDialog;
    TextView city_spinner;
    String cityName = "", cityId = "";
    ArrayList<CityDAO> cityDAOS;
    CitySearchSpinnerAdapter citySearchSpinnerAdapter;
    /**
     * Prefix joined to each project's mediapath to make its image address.
     */
    String URL_IMG = "http://media-host.example/";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        // Keeps the keyboard hidden when the screen opens, even though it holds a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        searchEt=(EditText)findViewById(R.id.searchEt);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Projects");
        int toolcolor= Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(toolcolor);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = new SessionManager(ProjectListActivity.this);
        if (sessionManager != null) {
            String value = sessionManager.getDeviceidToken();
            String value1=sessionManager.getStaffid();
            String value2=sessionManager.getEmpid(); // get Syslogin Id
            // Each session value replaces its empty-string default only when it is present.
            if (value != null) {
                Id = value;
            }
            if (value1 != null) {
                Staffid = value1;
            }
            if (value2 != null) {
                Syslogin_Id = value2;
            }
        }

        city_spinner = (TextView) findViewById(R.id.city_spinner);
        cityDAOS = new ArrayList<>();
        city_spinner.setOnClickListener(this);

        rv = (RecyclerView) findViewById(R.id.recycler_list);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(mLayoutManager);
        mAdapter = new ProjectListAdapter(rv, projectListDAOS,this);
        rv.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The null entry is drawn as the loading row; prepareData or pageFailed takes it
                // off again.
                projectListDAOS.add(null);
                mAdapter.notifyItemInserted(projectListDAOS.size() - 1); // placeholder row while loading
                // Deferred to a later turn of the main thread's queue, outside the adapter's
                // load-more callback.
                new Handler().post(new Runnable() {
                    public void run() {
                        // index counts the loading row. After a first page of 10 rows the list
                        // holds 11 entries, so index is 11 and end is 21, while count1 goes from 0
                        // to 10 and the request asks for from=10.
                        index = projectListDAOS.size();
                        end = index + 10;
                        count1 = count1 + 10;
                        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
                            prepareData();
                        } else {
                            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
                            // index is at least 1 here, so pageFailed removes the loading row just
                            // added and takes count1 back.
                            pageFailed();
                        }
                    }
                });
            }
        });

        // One-element array, so the anonymous watcher below can store the edit time while the
        // local itself stays final.
        final long[] last_text_edit = {0};
        final Handler handler = new Handler();

        // reloads the list once typing in the search field has paused
        final Runnable input_finish_checker = new Runnable() {
            public void run() {
                // The check runs 1000 ms after the last edit, so the test of more than 500 ms
                // since that edit holds whenever the post survives. onTextChanged cancels every
                // earlier post, so only the last keystroke of a burst causes a reload.
                if (System.currentTimeMillis() > (last_text_edit[0] + 1000 - 500)) {
                    projectListDAOS.clear();
                    index = 0;
                    count1 = 0;
                    // Bumping searchNo makes prepareData drop replies to requests sent before this
                    // reset.
                    searchNo++;
                    // Setting the adapter again makes the RecyclerView discard its old row views
                    // and bind afresh from the cleared list.
                    rv.setAdapter(mAdapter);
                    prepareData();
                }
            }
        };

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancels the pending check, so a keystroke inside the delay postpones the reload
                // instead of adding a second one.
                handler.removeCallbacks(input_finish_checker);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // An emptied field reloads the list too, unfiltered.
                last_text_edit[0] = System.currentTimeMillis();
                handler.postDelayed(input_finish_checker, 1000);
            }
        });

        // First load, from offset 0. Without a network the list stays empty and nothing here
        // retries.
        if (CheckConnection.haveNetworkConnection(ProjectListActivity.this)) {
            index = 0;
            count1 = 0;
            projectListDAOS.clear();
            mAdapter.notifyDataSetChanged();
            prepareData();
        } else {
            Toast.makeText(ProjectListActivity.this, "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View view) {
        if (view == city_spinner) {
            if (CheckConnection.haveNetworkConnection(ProjectListActivity.this)) {
                // Each opening gets a fresh empty list and adapter, so cities from an earlier
                // popup don't carry over. The server reply fills this same list.
                cityDAOS = new ArrayList<CityDAO>();
                citySearchSpinnerAdapter = new CitySearchSpinnerAdapter(ProjectListActivity.this, cityDAOS);
                cityDAOS.clear();
                citySearchSpinnerAdapter.notifyDataSetChanged();
                showCityPopup();
            } else {
                Toast.makeText(ProjectListActivity.this, "Network is not available", Toast.LENGTH_SHORT).show();
            }
        }

    }

    public void showCityPopup() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View convertView = (View) inflater.inflate(R.layout.dropdown_search_popup, null);
        TextView cancelTx = (TextView) convertView.findViewById(R.id.cancelTx);
        EditText searchStateEt = (EditText) convertView.findViewById(R.id.searchStateEt);

        TextView headertitile = (TextView) convertView.findViewById(R.id.headtitle);
        headertitile.setText("Select City");

        final RecyclerView stateRv = (RecyclerView) convertView.findViewById(R.id.recycler_spinner);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        stateRv.setLayoutManager(mLayoutManager);
        stateRv.setItemAnimator(new DefaultItemAnimator());
        // Starts with the empty adapter made in onClick; a successful reply swaps in a new one.
        stateRv.setAdapter(citySearchSpinnerAdapter);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setView(convertView);
        alertDialog = alertDialogBuilder.create();
        // Touching outside doesn't close the popup. cancelTx, the back key, or onCityPopupClick
        // does.
        alertDialog.setCanceledOnTouchOutside(false);

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params = new RequestParams();
        params.put("deviceid", Id);
        params.put("action", "city");
        // The city list is always requested with stateid 1.
        params.put("stateid","1");
        Log.e("para", params.toString());
        // The popup is shown at the end of this method, before the reply arrives, and its list
        // fills in when onSuccess runs.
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
                Log.d("terry_res", "" + response.toString());
                try {
                    // Only a status of Success, in any letter case, counts. Any other reply shows
                    // the server's msg.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray jsonArray = response.getJSONArray("data");
                        Log.e("success data length ", String.valueOf(jsonArray.length()));
                        // An empty array leaves the popup with no cities.
                        if (jsonArray.length() == 0) {
                            Toast.makeText(ProjectListActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();

                        } else {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                cityDAO = new CityDAO();

                                // A missing cityid or cityname makes getString throw, which ends
                                // in the catch below with an error toast.
                                cityDAO.setCityid(object.getString("cityid"));
                                cityDAO.setCityname(object.getString("cityname"));
                                cityDAOS.add(cityDAO);
                            }

                            // A new adapter over the filled list replaces the empty one. The
                            // popup's search watcher reads this field on each keystroke, so it
                            // filters the new adapter.
                            citySearchSpinnerAdapter = new CitySearchSpinnerAdapter(ProjectListActivity.this, cityDAOS);
                            stateRv.setAdapter(citySearchSpinnerAdapter);
                        }

                    } else {
                        progressDialog.dismiss();
                        // If msg is missing, getString throws and the catch shows the generic
                        // error instead.
                        Toast.makeText(ProjectListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(ProjectListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                super.onFailure(statusCode, headers, res, t);
                progressDialog.dismiss();
                Toast.makeText(ProjectListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });

        cancelTx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        searchStateEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters whichever adapter the field holds when the key is pressed; it can still
                // be null before onClick has run.
                if (citySearchSpinnerAdapter != null) {
                citySearchSpinnerAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        alertDialog.show();
    }

    /**
     * Applies a chosen city: its id is sent as cityid from now on and the list reloads from offset
     * 0. The search text is kept, so both filters apply together.
     */
    public void  onCityPopupClick(String categoryId, String categoryName){

        cityId = categoryId;
        Log.e("name..is..", ".." + categoryName);
        city_spinner.setText(categoryName);
        projectListDAOS.clear();
        index = 0;
        count1 = 0;
        searchNo++;
        rv.setAdapter(mAdapter);
        prepareData();
        // alertDialog holds the most recently built popup, which is the one being shown.
        alertDialog.dismiss();

    }

    /**
     * Asks for one page at offset count1 for the current search text and city. When the reply
     * arrives, it reads index to tell a load-more, which must first drop the loading row, from a
     * fresh load. Each call makes its own progress dialog, and every branch below dismisses it.
     */
    public void prepareData() {

        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("action", "projectalllist");
        params.put("search", searchEt.getText().toString().trim());
        params.put("staffid", Staffid);
        params.put("cityid", cityId);
        params.put("deviceid", Id);
        params.put("from", String.valueOf(count1));
        // to is always 10; only count1 moves the window.
        params.put("to", "10");
        Log.e("para", params.toString());
        // Captured so the callbacks can tell whether a newer search or city choice has reset the
        // list since this request went out.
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
                // A reply to an older search or city is dropped, leaving the list to the newer
                // request that is filling it.
                if (requestSearchNo != searchNo) {
                    progressDialog.dismiss();
                    return;
                }

                try {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray jsonArray = response.getJSONArray("data");
                        // On a load-more the last entry is the loading row. It comes off before
                        // new rows are appended, so they follow the real rows; this also holds
                        // when the page is empty.
                        if (index != 0) {
                            projectListDAOS.remove(projectListDAOS.size() - 1);
                            mAdapter.notifyItemRemoved(projectListDAOS.size());
                        }
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                projectListDAO = new ProjectListDAO();

                                // On Android, getString returns the text "null" for a JSON null,
                                // so "" and "null" in any letter case both become an empty string.
                                // A missing key throws and ends in the catch.
                                if (jsonObject.getString("projectid").equalsIgnoreCase("") || jsonObject.getString("projectid").equalsIgnoreCase("null") || jsonObject.getString("projectid") == null) {
                                    projectListDAO.setProjectid("");
                                } else {
                                    projectListDAO.setProjectid(jsonObject.getString("projectid"));
                                }

                                if (jsonObject.getString("projectname").equalsIgnoreCase("") || jsonObject.getString("projectname").equalsIgnoreCase("null") || jsonObject.getString("projectname") == null) {
                                    projectListDAO.setProjectname("");
                                } else {
                                    projectListDAO.setProjectname(jsonObject.getString("projectname"));
                                }

                                if (jsonObject.getString("address").equalsIgnoreCase("") || jsonObject.getString("address").equalsIgnoreCase("null") || jsonObject.getString("address") == null) {
                                    projectListDAO.setAddress("");
                                } else {
                                    projectListDAO.setAddress(jsonObject.getString("address"));
                                }

                                if (jsonObject.getString("statename").equalsIgnoreCase("") || jsonObject.getString("statename").equalsIgnoreCase("null") || jsonObject.getString("statename") == null) {
                                    projectListDAO.setStatename("");
                                } else {
                                    projectListDAO.setStatename(jsonObject.getString("statename"));
                                }

                                if (jsonObject.getString("cityname").equalsIgnoreCase("") || jsonObject.getString("cityname").equalsIgnoreCase("null") || jsonObject.getString("cityname") == null) {
                                    projectListDAO.setCityname("");
                                } else {
                                    projectListDAO.setCityname(jsonObject.getString("cityname"));
                                }

                                // A usable mediapath becomes a full image address by prefixing
                                // URL_IMG; otherwise the image stays empty.
                                if (jsonObject.getString("mediapath").equalsIgnoreCase("") || jsonObject.getString("mediapath").equalsIgnoreCase("null") || jsonObject.getString("mediapath") == null) {
                                    projectListDAO.setProjectImage("");
                                } else {
                                    projectListDAO.setProjectImage(URL_IMG+jsonObject.getString("mediapath"));
                                }

                                projectListDAOS.add(projectListDAO);
                            }

                            // Holds only for a load at index 0 before any load-more has run,
                            // because the reset paths zero index but leave end where the last
                            // load-more set it. Those paths set the adapter themselves.
                            if (index == 0 && end == 10) {
                                rv.setAdapter(mAdapter);
                            } else {
                                Log.e("index and end", "" + index + "," + end);
                            }
                            mAdapter.notifyDataSetChanged();
                            // Called only after a page that brought rows.
                            mAdapter.setLoaded();
                        } else {
                            // An empty page: the loading row is already gone, and count1 keeps its
                            // advance, unlike in pageFailed.
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(ProjectListActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }

                    } else {
                        progressDialog.dismiss();
                        // pageFailed runs before msg is read. If msg is missing and the catch
                        // runs, the loading row is already gone, so the catch doesn't take count1
                        // back a second time.
                        pageFailed();
                        Toast.makeText(ProjectListActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    progressDialog.dismiss();
                    // A bad page can fail before its loading row came off, or after some rows went in.
                    if (projectListDAOS.remove(null)) {
                        // remove(null) returns true only while the loading row is still in the
                        // list, so the offset goes back exactly once. Rows added before the
                        // failure stay and are redrawn below.
                        count1 = count1 - 10;
                    }
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoadedOnScroll();
                    Toast.makeText(ProjectListActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable t) {
                super.onFailure(statusCode, headers, str, t);
                progressDialog.dismiss();
                // A failed stale request must not touch the list or the offset of the newer
                // search.
                if (requestSearchNo == searchNo) {
                    pageFailed();
                }
                Log.e("error..is..", ".." + str);
                Toast.makeText(ProjectListActivity.this, "Error occured", Toast.LENGTH_LONG).show();

            }
        });
    }

    /**
     * A page that brought no rows: a load-more's loading row goes and its offset is taken back, so
     * the user's next scroll asks for the same page again.
     */
    private void pageFailed() {
        // Index 0 means a fresh load, which adds no loading row, so nothing is removed or taken
        // back. Otherwise the last entry is taken to be the loading row. Example: count1 is 10
        // after the first load-more, a failure drops it to 0, and the next load-more raises it to
        // 10 again, asking for from=10.
        if (index != 0) {
            projectListDAOS.remove(projectListDAOS.size() - 1);
            mAdapter.notifyItemRemoved(projectListDAOS.size());
            count1 = count1 - 10;
        }
        // Runs for fresh loads and load-mores alike.
        mAdapter.setLoadedOnScroll();
    }

    @Override
    public void onBackPressed() {
        // Back always goes to DashboardActivity. finishAffinity then closes this activity and
        // those below it in the task with the same affinity.
        Intent intent=new Intent(ProjectListActivity.this,DashboardActivity.class);
        startActivity(intent);
        ActivityCompat.finishAffinity(ProjectListActivity.this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // The navigation is already done by onBackPressed; false is returned afterwards.
        return false;
    }
}
