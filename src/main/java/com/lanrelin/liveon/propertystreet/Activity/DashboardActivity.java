/*
 * Runs the home screen of the app. On creation it copies the session's ids, stores today's date as
 * the session's from and to dates, wires five dashboard tiles and a navigation drawer, and sends
 * up to three server posts (app guide, dashboard detail, banner list), each only when a network is
 * available. It also starts a background check of the store listing for a newer version. The
 * responses fill shared fields: the guide texts feed a one-time tap-target tour, the detail sets
 * the profile flags, LeadStatus and LeadLimit that onClick reads before allowing a new lead, and
 * the banner paths drive an auto-swiping pager on swipeTimer. Each navigation, the exit
 * confirmation and onDestroy cancel swipeTimer; a cancelled Timer accepts no new task.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanrelin.liveon.propertystreet.Adapter.ImageSliderAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Serves as the click listener for its own five dashboard tiles, so onClick tells them apart by
 * comparing view identity.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {
    Toolbar mToolbar;
    private DrawerLayout drawerLayout;
    /**
     * Session-derived values start as empty strings, so later string checks on them never meet
     * null; UserName receives the session's mobile number and UserPic the value of getEmpPic.
     */
    private String UserName = "",UserPic="",DeviceId="",Language="";
    /**
     * Prefix joined to each banner mediapath and to the drawer's profile picture path to form the
     * full image URL.
     */
    private String IMAGE_BASE_URL = "http://media.example/";
    /**
     * Static, so the page counter and pager are shared by every instance of this activity,
     * including one started from the drawer's home item.
     */
    private static int currentPage;
    private static ViewPager mPager;
    SessionManager sessionManager;
    private String formattedDate;
    private String Syslogin_Id="",Staffid="";
    /**
     * Pattern dd-MM-yyyy, used only in Init to format today's date for the session.
     */
    SimpleDateFormat sdf;
    TextView user_name;
    /**
     * Collects full banner URLs across responses; only entries with a real mediapath are added,
     * and the list is never cleared.
     */
    private ArrayList<String> bannerImages = new ArrayList<String>();
    /**
     * Created once in Init; the banner response schedules the auto-swipe on it, and every
     * navigation cancels it.
     */
    Timer swipeTimer;
    /**
     * Sized to the whole banner data array, and the swipe runnable wraps currentPage at this
     * length.
     */
    String[] pics;
    /**
     * Lead count from the dashboard response, read by the posted runnable that updates the
     * progress bar and its text.
     */
    private int j=0;
    private ProgressBar pgsBar2;
    /**
     * Built while the activity is constructed, so runnables posted to it run on the main thread
     * and may touch views.
     */
    private Handler hdlr2 = new Handler();
    TextView txt_user,txt_userstage,txt_email,txt_leadremain;
    ImageView img_mob_very,img_user_very,img_mail_very,img_bank_very;
    /**
     * Profile flags filled by getDetail: the bank fields hold the server value or "0" when
     * missing, and Email, MobNo, UName and Pic hold "1" or "0".
     */
    String Bank="",Buser="",Branch="",Acno="",Ifsc="",LeadStatus="", Email="", MobNo="", UName="", Pic="";
    /**
     * "0" when the name or mobile number is missing; stays "" until the dashboard response
     * arrives, which lets the add-lead tile through.
     */
    String AllStatus="";
    /**
     * Set to 4 or 1000 from the user stage; 0 until getDetail succeeds.
     */
    int LeadLimit=0;
    private View prmotsview,prmotsview2;
    LinearLayout lay_alllead,lay_finance,lay_noti;
    LinearLayout btn_setup,lay_addlead;
    /**
     * Stores the "finished" flag that keeps the guide tour from showing again once it has been
     * completed or cancelled.
     */
    SharedPreferences sharedPref;
    SharedPreferences.Editor editor;
    TapTargetSequence sequence;
    /**
     * Title and description for each of the six tour steps, keyed by guideid 1 to 6; a slot the
     * server does not send stays "".
     */
    String name1="",desc1="",name2="",desc2="",name3="",desc3="",name4="",desc4="",name5="",desc5="",name6="",desc6="";
    String currentVersion;
    /**
     * Count of "not now" presses read from the session; stays 0 in the log unless that button was
     * pressed.
     */
    private int updateCount;
    private String selectedItem;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        // Init must run before initNavigationDrawer, because it binds mToolbar and fills UserName
        // and UserPic, which the drawer toggle and header use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard2);
        Init();
        initNavigationDrawer();

        // If this lookup fails, currentVersion stays null, and GetVersionCode.onPostExecute
        // shows no prompt.
        try {
            currentVersion = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // The store lookup runs off the main thread; onPostExecute compares its result with
        // currentVersion on the main thread.
        GetVersionCode versionCode = new GetVersionCode();
        versionCode.execute();
    }

    /**
     * Binds views, copies session values, sets the action bar and fires the three server requests,
     * each behind its own network check.
     */
    private void Init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        sessionManager = new SessionManager(DashboardActivity.this);
        if (sessionManager != null) {
            // Each session value is copied only when non-null, so a missing value leaves the field
            // at its "" default.
            String Mob_no = sessionManager.getMobile();
            String UName = sessionManager.getEmpPic();
            String Deviceid = sessionManager.getDeviceidToken();
            String StaffId = sessionManager.getStaffid();
            String SystemId = sessionManager.getEmpid();
            if (Mob_no != null) {
                UserName = Mob_no;
            }
            if (UName != null) {
                UserPic = UName;
            }
            if (Deviceid != null) {
                DeviceId = Deviceid;
            }
            if (StaffId != null) {
                Staffid = StaffId;
            }
            if (SystemId != null) {
                Syslogin_Id = SystemId;
            }
        }

        // Formats today's date with a two-digit day and month and a four-digit year, and writes it
        // as both the from and the to date in the session.
        Calendar c = Calendar.getInstance();
        sdf = new SimpleDateFormat("dd-MM-yyyy");
        formattedDate = sdf.format(c.getTime());
        sessionManager.setFromDate(formattedDate);
        sessionManager.setToDate(formattedDate);
        // The toolbar must be installed before getSupportActionBar is called, which otherwise
        // returns null.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Dash Board");


        txt_user = (TextView)findViewById(R.id.txt_user);
        txt_userstage = (TextView)findViewById(R.id.txt_userstage);
        txt_email = (TextView)findViewById(R.id.txt_email);
        img_mob_very = (ImageView)findViewById(R.id.img_mob_very);
        img_user_very = (ImageView)findViewById(R.id.img_user_very);
        img_mail_very = (ImageView)findViewById(R.id.img_mail_very);
        img_bank_very = (ImageView)findViewById(R.id.img_bank_very);
        pgsBar2 = (ProgressBar) findViewById(R.id.pBar2);
        txt_leadremain = (TextView)findViewById(R.id.txt_leadremain);
        btn_setup = (LinearLayout) findViewById(R.id.btn_setup);
        lay_addlead = (LinearLayout) findViewById(R.id.lay_addlead);
        lay_noti = (LinearLayout) findViewById(R.id.lay_noti);
        lay_finance = (LinearLayout) findViewById(R.id.lay_finance);
        lay_alllead = (LinearLayout) findViewById(R.id.lay_alllead);

        // All five tiles share this activity's onClick.
        btn_setup.setOnClickListener(this);
        lay_addlead.setOnClickListener(this);
        lay_noti.setOnClickListener(this);
        lay_finance.setOnClickListener(this);
        lay_alllead.setOnClickListener(this);

        // Created before any request so that the banner callback, onDestroy and every navigation
        // path always find a Timer to schedule on or cancel.
        swipeTimer = new Timer();
        // Each request checks the network on its own, so with no connection up to three "Network
        // is not available" toasts are shown.
        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
            getAppGuideData();
        }
        else {
            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }

        // The guide callback reads this preference file to decide whether to start the tour and
        // writes to it through the editor when the tour ends.
        sharedPref = getSharedPreferences("SEQUENCE_TAP_TARGET", Context.MODE_PRIVATE);
        editor = sharedPref.edit();


        if (CheckConnection.haveNetworkConnection(DashboardActivity.this)) {
            getDetail();
        }
        else {
            Toast.makeText(DashboardActivity.this,"Network is not available",Toast.LENGTH_LONG).show();
        }
        if (CheckConnection.haveNetworkConnection(getApplicationContext())) {
            getBannerData();
        }
        else {
            Toast.makeText(getApplicationContext(), "Network is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts the "appguide" action with the device, employee and staff ids. On success it fills the
     * six title and description slots and starts the tour unless it has already finished once.
     */
    public void getAppGuideData() {

        // Cancelable, so the user can dismiss the spinner; the response is still handled when it
        // arrives.
        final ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();

        params.put("action", "appguide");
        params.put("deviceid", DeviceId);
        params.put("empid", Syslogin_Id);
        params.put("staffid", Staffid);
        Log.e("para", params.toString());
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
                try {
                    // Status is compared ignoring case; any other status shows the server's msg
                    // text.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("success")) {
                        progressDialog.dismiss();
                        JSONArray jsonArray = response.getJSONArray("data");
                        // An empty data array shows a toast and builds no tour.
                        if (jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Skips entries whose guideid is empty or the literal text "null".
                                if (!jsonObject.getString("guideid").equalsIgnoreCase("") && !jsonObject.getString("guideid").equalsIgnoreCase("null") && jsonObject.getString("guideid") != null)
                                {

                                    // Ids 1 to 6 fill the matching slot and any other id is
                                    // ignored; a repeated id overwrites the earlier entry because
                                    // the last one read wins.
                                    if(jsonObject.getString("guideid").equalsIgnoreCase("1")){
                                        name1=jsonObject.getString("title");
                                        desc1=jsonObject.getString("desc");
                                    }
                                    else  if(jsonObject.getString("guideid").equalsIgnoreCase("2")){
                                        name2=jsonObject.getString("title");
                                        desc2=jsonObject.getString("desc");
                                    }
                                    else  if(jsonObject.getString("guideid").equalsIgnoreCase("3")){
                                        name3=jsonObject.getString("title");
                                        desc3=jsonObject.getString("desc");
                                    }
                                    else  if(jsonObject.getString("guideid").equalsIgnoreCase("4")){
                                        name4=jsonObject.getString("title");
                                        desc4=jsonObject.getString("desc");
                                    }
                                    else  if(jsonObject.getString("guideid").equalsIgnoreCase("5")){
                                        name5=jsonObject.getString("title");
                                        desc5=jsonObject.getString("desc");
                                    }
                                    else  if(jsonObject.getString("guideid").equalsIgnoreCase("6")){
                                        name6=jsonObject.getString("title");
                                        desc6=jsonObject.getString("desc");
                                    }

                                }
                            }
                            Log.e("Hello...", ".."+name1);
                            // Steps in order: drawer icon, setup tile, add-lead tile, all-leads
                            // tile, finance tile, notifications tile, each with the text from its
                            // slot.
                            sequence=new TapTargetSequence(DashboardActivity.this)
                            .targets(
                                    TapTarget.forToolbarNavigationIcon(mToolbar, name1, desc1),
                                    TapTarget.forView(findViewById(R.id.btn_setup), name2, desc2).titleTextColor(R.color.colorWhite).transparentTarget(true),
                                    TapTarget.forView(findViewById(R.id.lay_addlead), name3, desc3),
                                    TapTarget.forView(findViewById(R.id.lay_alllead), name4, desc4),
                                    TapTarget.forView(findViewById(R.id.lay_finance), name5, desc5),
                                    TapTarget.forView(findViewById(R.id.lay_noti), name6, desc6))
                                    .listener(new TapTargetSequence.Listener() {
                                @Override
                                public void onSequenceFinish() {
                                    // Completing and cancelling both set "finished", so the tour
                                    // appears at most once until the preference is cleared; commit
                                    // writes synchronously.
                                    editor.putBoolean("finished", true);
                                    editor.commit();
                                }

                                @Override
                                public void onSequenceCanceled() {
                                    editor.putBoolean("finished", true);
                                    editor.commit();

                                }
                            });
                            // The tour is built on every successful response but starts only while
                            // the flag is still unset.
                            if (!sharedPref.getBoolean("finished", false)){
                                sequence.start();
                            }


                        } else {
                            Toast.makeText(DashboardActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(DashboardActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                    }


                } catch (final JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Log.e("error..is..", ".."+responseString);
                Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Posts the "bannerlist" action and, on success, loads the banner URLs into the pager with its
     * indicator. It then starts the auto-swipe when at least one URL was found.
     */
    public void getBannerData() {

        final ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();

        params.put("action", "bannerlist");
        params.put("deviceid", DeviceId);
        params.put("empid", Syslogin_Id);
        Log.e("para", params.toString());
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
                try {
                    // The "Success" literal is compared ignoring case, so it matches the "success"
                    // used by the guide request.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray.length() > 0) {

                            // For example, three entries with an empty middle mediapath give a
                            // pics array of length 3 with a null middle slot, and two URLs in
                            // bannerImages.
                            pics = new String[jsonArray.length()];
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Rejects both the literal text "null" and the empty string.
                                if (!jsonObject.getString("mediapath").equals("null") && !jsonObject.getString("mediapath").equals(""))
                                {
                                    pics[i]=IMAGE_BASE_URL + jsonObject.getString("mediapath");
                                    bannerImages.add(pics[i]);

                                }
                            }

                            // Pager and indicator are set up even when no URL was found; only the
                            // auto-swipe below needs a non-empty list.
                            mPager = (ViewPager) findViewById(R.id.pager);
                            mPager.setAdapter(new ImageSliderAdapter(DashboardActivity.this, bannerImages));

                            CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);

                            indicator.setViewPager(mPager);

                            if(bannerImages.size()!=0) {
                                // Auto start of viewpager
                                final Handler handler = new Handler();
                                final Runnable Update = new Runnable() {
                                    public void run() {

                                        // Wraps the counter before use: with pics of length 3 the
                                        // ticks select pages 0, 1 and 2, then the counter resets
                                        // and page 0 follows.
                                        if (currentPage == pics.length) {
                                            currentPage = 0;
                                        }
                                        // Selects the page with a smooth scroll, then advances the
                                        // shared counter.
                                        mPager.setCurrentItem(currentPage++, true);
                                    }
                                };


                                // The first swipe comes 5000 ms after the response, then one every
                                // 5000 ms until the timer is cancelled. A timer that was cancelled
                                // before the response takes no task, and the slider stays still.
                                try {
                                    swipeTimer.schedule(new TimerTask() {

                                        @Override
                                        public void run() {
                                            handler.post(Update);
                                            Log.e("Hello...", "...1");
                                        }
                                    }, 5000, 5000);
                                } catch (IllegalStateException e) {
                                    Log.e("slider", "timer already cancelled");
                                }

                                // Also updates the static currentPage when the page changes, so
                                // manual swipes and timer ticks share the same counter.
                                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                    @Override
                                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                                    }

                                    @Override
                                    public void onPageSelected(int pos) {
                                        // Keeps currentPage on the page after the selected one, so
                                        // the next tick continues from a page the user swiped to
                                        // by hand.
                                        currentPage = pos + 1;
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int pos) {

                                    }
                                });
                            }

                        } else {
                            Toast.makeText(DashboardActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(DashboardActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                    }


                } catch (final JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Log.e("error..is..", ".."+responseString);
                Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();

            }
        });

    }

    /**
     * Sets up the drawer menu, the header with the user's name and picture, and the toggle that
     * links the toolbar icon to the drawer.
     */
    public void initNavigationDrawer(){
        NavigationView navigationView = (NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Every item cancels swipeTimer, starts its screen and closes the drawer; this
                // activity is not finished, so Back returns to it with the slider stopped.
                switch (menuItem.getItemId())
                {
                    case R.id.projectlist:
                        swipeTimer.cancel();
                        Intent k = new Intent(DashboardActivity.this,ProjectListActivity.class);
                        startActivity(k);
                        drawerLayout.closeDrawers();
                        break;
                    // Starts a new DashboardActivity on top of this one; the new instance creates
                    // its own Timer but shares the static pager and page counter.
                    case R.id.home:
                        swipeTimer.cancel();
                        Intent a = new Intent(DashboardActivity.this,DashboardActivity.class);
                        startActivity(a);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.alllead:
                        swipeTimer.cancel();
                        Intent c = new Intent(DashboardActivity.this, AllLeadActivity.class);
                        startActivity(c);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.addlead:
                        swipeTimer.cancel();
                        Intent d = new Intent(DashboardActivity.this, AddLeadActivity.class);
                        startActivity(d);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.finance:
                        swipeTimer.cancel();
                        Intent e = new Intent(DashboardActivity.this, FinancialActivity.class);
                        startActivity(e);
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.noti:
                        swipeTimer.cancel();
                        Intent l = new Intent(DashboardActivity.this,NotificationActivity.class);
                        startActivity(l);
                        drawerLayout.closeDrawers();
                        break;
                }
                // Returning true shows the tapped item as selected.
                return true;
            }
        });

        // Header 0 holds the user's name and picture; the name shown is UserName, which Init
        // copied from the session's mobile number.
        View headerview = navigationView.getHeaderView(0);
        TextView tv_name = (TextView) headerview.findViewById(R.id.tv_name);
        ImageView Iv_pic = (ImageView)headerview.findViewById(R.id.Iv_pic);

        tv_name.setText(UserName);
        // Loads the picture only when the path is neither empty nor the literal text "null",
        // leaving the layout's default image otherwise.
        if (!UserPic.equalsIgnoreCase("") && !UserPic.equalsIgnoreCase("null") && UserPic != null) {
            Glide.with(DashboardActivity.this).load(IMAGE_BASE_URL+UserPic).into(Iv_pic);
        }


        // Assigned after the item listener is set; the listener only uses drawerLayout when an
        // item is tapped, by which time this line has run.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout ,mToolbar, R.string.drawer_open, R.string.drawer_close){
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };
        // The toggle listens to drawer events, and syncState matches the toolbar icon to the
        // drawer's current open or closed state.
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

    }

    @Override
    public void onBackPressed() {

        // Back never finishes the screen directly; it opens the exit confirmation.
        close_app();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the slider's timer thread with the activity; calling cancel again on an already
        // cancelled Timer has no effect.
        swipeTimer.cancel();

    }

    /**
     * Shows the exit confirmation. Taps outside the dialog do not close it, "yes" closes this
     * activity and those below it in the task with the same affinity, and "no" just closes the
     * dialog.
     */
    private void close_app() {
        prmotsview = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.close_app_popup, null);
        Button btnNO = (Button) prmotsview.findViewById(R.id.notButton);
        Button btnyes = (Button) prmotsview.findViewById(R.id.yesButton);
        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);

        builder.setView(prmotsview);
        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        btnyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the timer before finishing, so no swipe is posted while the activities
                // close.
                swipeTimer.cancel();
                ActivityCompat.finishAffinity(DashboardActivity.this);
                alertDialog.dismiss();

            }
        });
        btnNO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();


            }
        });

        alertDialog.show();


    }

    @Override
    public void onClick(View v) {
        // Each tile that leaves the screen cancels swipeTimer before starting its activity; a tile
        // that only shows a toast leaves the slider running.
        if(v== btn_setup)
        {
            swipeTimer.cancel();
            Intent k = new Intent(DashboardActivity.this,ProfileActivity.class);
            startActivity(k);

        }
        if(v== lay_addlead)
        {

            // Before the dashboard response arrives AllStatus is "", so this check lets the click
            // through.
            if (AllStatus.equalsIgnoreCase("0")) {
                Toast.makeText(DashboardActivity.this,"Please Update Your Profile",Toast.LENGTH_LONG).show();
            }

            else if(LeadStatus.equalsIgnoreCase("1") && LeadLimit<=4){
                Toast.makeText(DashboardActivity.this,"Max Limit Reached",Toast.LENGTH_LONG).show();
            }
            else {
                swipeTimer.cancel();
                Intent k = new Intent(DashboardActivity.this, AddLeadActivity.class);
                startActivity(k);
            }



        }
        if(v==lay_alllead)
        {
            swipeTimer.cancel();
            Intent n = new Intent(DashboardActivity.this, AllLeadActivity.class);
            startActivity(n);


        }
        if(v==lay_finance)
        {
            swipeTimer.cancel();
            Intent n = new Intent(DashboardActivity.this, FinancialActivity.class);
            startActivity(n);

        }
        if(v==lay_noti)
        {
            swipeTimer.cancel();
            Intent n = new Intent(DashboardActivity.this, NotificationActivity.class);
            startActivity(n);

        }
    }

    /**
     * Posts the "dashboard" action and, from each returned entry, sets the stage label, lead
     * limit, badges, email, lead progress and the profile and bank flags that onClick reads.
     */
    public  void getDetail(){
        final ProgressDialog progressDialog = new ProgressDialog(DashboardActivity.this);
        progressDialog.setMessage("Loading.....");
        // Not cancelable, so the spinner stays until a response or failure dismisses it.
        progressDialog.setCancelable(false);
        RequestParams params = new RequestParams();
        params.put("deviceid",DeviceId);
        params.put("action", "dashboard");
        params.put("deviceid", DeviceId);
        params.put("staffid", Staffid);

        Log.e("para", params.toString());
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
                Log.d("success", response.toString());
                try {
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {
                        progressDialog.dismiss();
                        JSONArray jsonArray = response.getJSONArray("data");
                        if (jsonArray.length() > 0) {

                            // Every entry overwrites the same views and fields, so with several
                            // entries the last one decides what is shown.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);


                                // "Qualify" gives a limit of 1000, any other non-empty stage gives
                                // 4, and a missing stage shows "Pre Qualify" with 4; the bar's
                                // maximum is set before the progress thread reads it.
                                if (!jsonObject.getString("userstage").equalsIgnoreCase("") &&!jsonObject.getString("userstage").equalsIgnoreCase("null") && jsonObject.getString("userstage") != null) {
                                    txt_userstage.setText(jsonObject.getString("userstage"));
                                    if(jsonObject.getString("userstage").equalsIgnoreCase("Qualify")){
                                        LeadLimit=1000;
                                        pgsBar2.setMax(1000);
                                    }
                                    else {
                                        LeadLimit=4;
                                        pgsBar2.setMax(4);
                                    }
                                } else {
                                    txt_userstage.setText("Pre Qualify");
                                    LeadLimit=4;
                                    pgsBar2.setMax(4);
                                }


                                // UName becomes "1" only when a first name is present; it feeds
                                // AllStatus below.
                                if (!jsonObject.getString("stafffirstname").equalsIgnoreCase("") &&!jsonObject.getString("stafffirstname").equalsIgnoreCase("null")  && jsonObject.getString("stafffirstname")!=null) {
                                    txt_user.setText(jsonObject.getString("stafffirstname"));
                                    UName = "1";

                                }
                                else {
                                    txt_user.setText("User Name");
                                    UName = "0";
                                }

                                // A mobile value of "0" is treated like a missing one: the badge
                                // is hidden and MobNo is "0".
                                if (!jsonObject.getString("mobileno").equalsIgnoreCase("") &&!jsonObject.getString("mobileno").equalsIgnoreCase("null")  && jsonObject.getString("mobileno")!=null) {
                                    if(jsonObject.getString("mobileno").equalsIgnoreCase("0"))
                                    {
                                        img_mob_very.setVisibility(View.GONE);
                                        MobNo = "0";

                                    }
                                    else {
                                        img_mob_very.setVisibility(View.VISIBLE);
                                       MobNo = "1";
                                    }
                                }
                                else {
                                    img_mob_very.setVisibility(View.GONE);
                                    MobNo = "0";
                                }
                                // The picture badge follows the same rule: visible unless the
                                // value is missing or "0".
                                if (!jsonObject.getString("profilepic").equalsIgnoreCase("") &&!jsonObject.getString("profilepic").equalsIgnoreCase("null")  && jsonObject.getString("profilepic")!=null) {
                                    if(jsonObject.getString("profilepic").equalsIgnoreCase("0"))
                                    {
                                        img_user_very.setVisibility(View.GONE);
                                        Pic = "0";

                                    }
                                    else {
                                        img_user_very.setVisibility(View.VISIBLE);
                                        Pic = "1";
                                    }
                                }
                                else {
                                    img_user_very.setVisibility(View.GONE);
                                    Pic = "0";
                                }
                                // The email badge is driven by emailidstatus, not by whether an
                                // address is present.
                                if (!jsonObject.getString("emailidstatus").equalsIgnoreCase("") &&!jsonObject.getString("emailidstatus").equalsIgnoreCase("null")  && jsonObject.getString("emailidstatus")!=null) {
                                    if(jsonObject.getString("emailidstatus").equalsIgnoreCase("0"))
                                    {
                                        img_mail_very.setVisibility(View.GONE);
                                        Email= "0";

                                    }
                                    else {
                                        img_mail_very.setVisibility(View.VISIBLE);
                                        Email = "1";
                                    }
                                }
                                else {
                                    img_mail_very.setVisibility(View.GONE);
                                    Email = "0";
                                }
                                if (!jsonObject.getString("emailid").equalsIgnoreCase("") &&!jsonObject.getString("emailid").equalsIgnoreCase("null")  && jsonObject.getString("emailid")!=null) {
                                txt_email.setText(jsonObject.getString("emailid"));
                                }
                                else {
                                    txt_email.setText("");
                                }
                                // For example, with a limit of 4 and a count of 3 the thread posts
                                // one update showing the bar at 3 and the text "3/4"; a count of 6
                                // is above 4, so nothing is posted.
                                if (!jsonObject.getString("totalleadadded").equalsIgnoreCase("") &&!jsonObject.getString("totalleadadded").equalsIgnoreCase("null")  && jsonObject.getString("totalleadadded")!=null) {
                                    j = Integer.valueOf(jsonObject.getString("totalleadadded"));
                                    new Thread(new Runnable() {
                                        public void run() {
                                            if (j <= pgsBar2.getMax()) {
                                                // The posted runnable reads j when it runs, not when
                                                // it was posted, so a later entry in the loop can
                                                // change the value it shows.
                                                hdlr2.post(new Runnable() {
                                                    public void run() {

                                                        pgsBar2.setProgress(j);
                                                        txt_leadremain.setText(j + "/" + pgsBar2.getMax());

                                                    }
                                                });
                                                try {
                                                    Thread.sleep(100);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).start();

                                }
                                else {
                                    // A missing count is shown as 0, for example "0/4".
                                    j = 0;
                                    new Thread(new Runnable() {
                                        public void run() {
                                            if (j <= pgsBar2.getMax()) {
                                                hdlr2.post(new Runnable() {
                                                    public void run() {

                                                        pgsBar2.setProgress(j);
                                                        txt_leadremain.setText(j + "/" + pgsBar2.getMax());

                                                    }
                                                });
                                                try {
                                                    Thread.sleep(100);
                                                } catch (InterruptedException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }).start();
                                }
                                // Each missing bank field is stored as "0", so a server value of
                                // exactly "0" looks the same as a missing one.
                                if (!jsonObject.getString("bank").equalsIgnoreCase("") &&!jsonObject.getString("bank").equalsIgnoreCase("null")  && jsonObject.getString("bank")!=null) {
                                Bank = jsonObject.getString("bank");

                                }
                                else {
                                    Bank = "0";
                                }
                                if (!jsonObject.getString("branch").equalsIgnoreCase("") &&!jsonObject.getString("branch").equalsIgnoreCase("null")  && jsonObject.getString("branch")!=null) {
                                  Branch = jsonObject.getString("branch");

                                }
                                else {
                                    Branch = "0";
                                }
                                if (!jsonObject.getString("accountname").equalsIgnoreCase("") &&!jsonObject.getString("accountname").equalsIgnoreCase("null")  && jsonObject.getString("accountname")!=null) {
                                    Buser = jsonObject.getString("accountname");

                                }
                                else {
                                    Buser = "0";
                                }
                                if (!jsonObject.getString("accountno").equalsIgnoreCase("") &&!jsonObject.getString("accountno").equalsIgnoreCase("null")  && jsonObject.getString("accountno")!=null) {
                                Acno = jsonObject.getString("accountno");

                                }
                                else {
                                    Acno = "0";
                                }
                                if (!jsonObject.getString("ifsc").equalsIgnoreCase("") &&!jsonObject.getString("ifsc").equalsIgnoreCase("null")  && jsonObject.getString("ifsc")!=null) {
                                Ifsc = jsonObject.getString("ifsc");
                                }
                                else {
                                    Ifsc = "0";
                                }

                                // The bank badge shows only when all five bank fields are present.
                                if (Bank.equalsIgnoreCase("0") || Branch.equalsIgnoreCase("0") || Buser.equalsIgnoreCase("0")
                                        || Acno.equalsIgnoreCase("0") || Ifsc.equalsIgnoreCase("0")) {
                                img_bank_very.setVisibility(View.GONE);
                                }
                                else {
                                    img_bank_very.setVisibility(View.VISIBLE);
                                }
                                // LeadStatus "1" together with the limit of 4 is what blocks the
                                // add-lead tile.
                                if (!jsonObject.getString("leadadstatus").equalsIgnoreCase("") &&!jsonObject.getString("leadadstatus").equalsIgnoreCase("null")  && jsonObject.getString("leadadstatus")!=null) {
                                    LeadStatus = jsonObject.getString("leadadstatus");

                                }
                                else {
                                    LeadStatus = "0";
                                }
                                // Only the name and mobile flags decide AllStatus; email, picture
                                // and bank details do not affect whether the add-lead tile is
                                // allowed.
                                if (UName.equalsIgnoreCase("0") || MobNo.equalsIgnoreCase("0") ) {
                                    AllStatus = "0";

                                }
                                else {
                                    AllStatus = "1";
                                }

                            }
                        } else {
                            Toast.makeText(DashboardActivity.this, "Data Not Found", Toast.LENGTH_LONG).show();

                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(DashboardActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();

                    }
                } catch (final JSONException e) {
                    progressDialog.dismiss();
                    Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressDialog.dismiss();
                Log.e("error..is..", ".." + responseString);
                Toast.makeText(DashboardActivity.this, "Error occured", Toast.LENGTH_LONG).show();

            }
        });
    }


    /** Compares two dotted version names part by part as numbers; a missing part counts as 0. */
    static int compareVersions(String a, String b) {
        // split takes a regular expression, so the dot is escaped to split on literal dots.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // For example, "1.2.3" against "1.2" compares 1 with 1, 2 with 2, then 3 with the
            // missing part 0, and returns a positive value; each part must be an integer, since
            // parseInt throws otherwise.
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                // The first part that differs decides the result, and only its sign matters.
                return d;
            }
        }
        // All parts equal, including padded zeros, so "1.0" and "1" compare equal.
        return 0;
    }

    /**
     * Inner class, so the background task can call getPackageName and the dialog code can reach
     * this activity's session and fields.
     */
    class GetVersionCode extends AsyncTask<Void, String, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String newVersion= null;
            try {
                // Fetches the store page for this package with a 30000 ms timeout and a desktop
                // browser user agent.
                Document document = Jsoup.connect("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")

                        .referrer("http://www.google.com")
                        .get();
                if (document!=null){
                    // Finds elements whose own text contains "Current Version" and reads the text
                    // of their sibling elements.
                    Elements element = document.getElementsContainingOwnText("Current Version");
                    for (Element ele : element) {
                        if (ele.siblingElements()!=null){
                            Elements sibElemets = ele.siblingElements();
                            for (Element sibElemet : sibElemets) {
                                // Each sibling overwrites the result, so the last sibling of the
                                // last matching element is returned.
                                newVersion = sibElemet.text();
                            }
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        protected void onPostExecute(String onlineVersion) {
            super.onPostExecute(onlineVersion);
            // A null or empty result shows nothing and only reaches the log below.
            if (onlineVersion != null && !onlineVersion.isEmpty()){
                // The version names are compared part by part as numbers. For example, 1.4
                // against 1.5 shows the prompt, 1.10 is above 1.9 and 1.2.3 above 1.2.
                if (currentVersion != null && compareVersions(currentVersion, onlineVersion) < 0){
                    // The prompt cannot be closed by tapping outside it; only its buttons close
                    // it.
                    View view2 = LayoutInflater.from(DashboardActivity.this).inflate(R.layout.update_app_popup, null);

                    AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                    builder.setView(view2);
                    final AlertDialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    Button update, notnow;
                    update = (Button)view2.findViewById(R.id.updateButton);
                    notnow = (Button)view2.findViewById(R.id.notButton);
                    update.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the store listing with ACTION_VIEW, then closes the prompt.
                            Intent update = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en"));
                            startActivity(update);
                            alertDialog.dismiss();
                        }
                    });

                    notnow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The press count is stored in the session as a string. With no stored
                            // value the count becomes "1" and the prompt stays open; below 5 the
                            // prompt closes and the count goes up, so "4" becomes "5". At 5 or
                            // more the press does nothing and the prompt stays.
                            if (sessionManager.getMobVersion() != null ){
                                updateCount =Integer.parseInt(sessionManager.getMobVersion());
                                Log.e("value_is","..".concat(String.valueOf(updateCount)));
                                if (updateCount < 5){
                                    alertDialog.dismiss();
                                    updateCount++;
                                    sessionManager.setMobVersion(String.valueOf(updateCount));
                                }
                            }
                            else {
                                sessionManager.setMobVersion("1");
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
            // Logs both versions and updateCount, which is still 0 at this point unless "not now"
            // was pressed in an earlier prompt from this instance.
            Log.d("update", "Current version " + currentVersion + " playstore version " + onlineVersion +"count "+String.valueOf(updateCount));

        }
    }


}
