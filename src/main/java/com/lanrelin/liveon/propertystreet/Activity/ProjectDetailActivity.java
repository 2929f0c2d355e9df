/*
 * Shows the details of one property project, its approved banks and a map marker at the project's
 * position. On creation the activity copies session identifiers into fields and wires its views.
 * When a network is available it sends two independent POSTs through Server.post. One fills the
 * bank list behind a horizontal RecyclerView. The other fills the text views, header image,
 * coordinates and social links, then asks the map fragment for its map; after the map loads,
 * permissions are checked or requested, and showMyLocation centres the camera on the project and
 * adds a titled marker. Click handling and map code read the fields that the project response
 * fills, so until it arrives they see empty strings or 0.0.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.lanrelin.liveon.propertystreet.Adapter.ApprovedBankAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.ApprovedBankDAO;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click handler for the image and card views and as the LocationListener passed to
 * requestLocationUpdates. The four listener callbacks are empty, so location updates arrive but
 * are not used.
 */
public class ProjectDetailActivity extends AppCompatActivity implements View.OnClickListener,
        LocationListener
{

    ScrollView ScrollViewMain;
    /**
     * Session values sent with both requests. Each one keeps its empty-string default when the
     * session returns null for it, so the request then carries an empty parameter instead of
     * failing.
     */
    private String Id = "";
    private String Syslogin_Id = "";
    private String Staffid = "";
    private String Project_Id = "";

    /**
     * Filled from the project response. An empty string means the value is absent: onClick answers
     * it with a Link not available toast, and NearByListActivity receives it as an empty nearby
     * extra.
     */
    public String  Near_By = "", facebook_link = "",insta_link = "",twitter_link = "";

    LinearLayout lay_photoGallery,lay_videoGallery,lay_aminity_card,lay_proupdate_card,
            lay_nardBy_card,lay_buildingPlan_card,lay_map;

    ImageView proimage_Iv,facebook_Iv,insta_Iv,twitter_Iv;


    Toolbar mToolbar;
    ApprovedBankDAO approvedBankDAO;
    SessionManager sessionManager;

    TextView proname_Txt,proaddress_Txt,
             possession_Txt,proprice_Txt,prototarea_Txt,procofig_Txt,prodesc_Txt;


    private ApprovedBankAdapter approvedBankAdapter;
    private RecyclerView recycler_list_1;
    /**
     * Backs the bank adapter directly. The adapter is built on this same list instance, so rows
     * appended in getBankData appear after notifyDataSetChanged without a new adapter.
     */
    private List<ApprovedBankDAO> approvedBankDAOS = new ArrayList<>();



    /**
     * Joined to each mediapath by plain concatenation, so a mediapath of img/a.jpg becomes this
     * prefix followed by img/a.jpg. No slash is added or removed between them.
     */
    String  URL_IMG = "http://media.example/";
    /**
     * Project coordinates parsed from the response. The map callback reads 0.0 for both as no
     * coordinates and then skips all map setup.
     */
    double sc_lat = 0.0,sc_lng = 0.0;
    /**
     * Used as the marker title. It holds the raw projectname string, not the HTML-rendered text
     * shown in proname_Txt, and stays empty when the response has no name.
     */
    public String ProjectName = "";
    TextView procity_Txt,prostate_Txt,builduparea_Txt;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult. Results
     * that carry any other code fall through the switch there with no effect.
     */
    public static final int REQUEST_ID_ACCESS_COURSE_FINE_LOCATION = 100;


    /**
     * Set in onMyMapReady. showMyLocation runs after that, through the map-loaded callback or a
     * permission result, and draws the camera move and marker on this map.
     */
    private GoogleMap myMap;
    private static final String MYTAG = "MYTAG";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // From KitKat on, the window may extend past the screen decorations, so content can lie
        // under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }

        setContentView(R.layout.activity_project_detail);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // View lookup and the network requests happen in init, after setContentView, because
        // findViewById needs the inflated layout.
        init();

    }
    public void init(){


        mToolbar = (Toolbar)findViewById(R.id.toolbar);
        // The getSupportActionBar calls below depend on this toolbar having been installed as the
        // action bar first.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        // The up arrow shown here is handled by onSupportNavigateUp, which behaves like the back
        // button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager =new SessionManager(ProjectDetailActivity.this);
        if(sessionManager!=null){
            String Id1= sessionManager.getDeviceidToken();
            String Staffid1= sessionManager.getStaffid();
            String Syslogin_Id1= sessionManager.getEmpid();
            String Project_Id1= sessionManager.getProjectId();

            // Null session values are skipped, so the fields keep their empty-string defaults.
            if(Id1!=null){
                Id=Id1;
            }
            if(Staffid1!=null){
                Staffid=Staffid1;
            }
            if(Syslogin_Id1!=null){
                Syslogin_Id=Syslogin_Id1;
            }
            if(Project_Id1!=null){
                Project_Id=Project_Id1;
            }
        }



        ScrollViewMain = (ScrollView) findViewById(R.id.ScrollViewMain);

        proname_Txt = (TextView) findViewById(R.id.proname_Txt);
        proaddress_Txt = (TextView) findViewById(R.id.proaddress_Txt);
        possession_Txt = (TextView) findViewById(R.id.possession_Txt);
        proprice_Txt = (TextView) findViewById(R.id.proprice_Txt);
        prototarea_Txt = (TextView) findViewById(R.id.prototarea_Txt);
        builduparea_Txt = (TextView) findViewById(R.id.builduparea_Txt);
        procofig_Txt = (TextView) findViewById(R.id.procofig_Txt);
        prodesc_Txt = (TextView) findViewById(R.id.prodesc_Txt);
        procity_Txt = (TextView) findViewById(R.id.procity_Txt);
        prostate_Txt = (TextView) findViewById(R.id.prostate_Txt);

        proimage_Iv = (ImageView) findViewById(R.id.proimage_Iv);

        facebook_Iv = (ImageView) findViewById(R.id.facebook_Iv);
        insta_Iv = (ImageView) findViewById(R.id.insta_Iv);
        twitter_Iv = (ImageView) findViewById(R.id.twitter_Iv);

        // All of these views share one onClick, which tells them apart by object identity.
        facebook_Iv.setOnClickListener(this);
        insta_Iv.setOnClickListener(this);
        twitter_Iv.setOnClickListener(this);

        lay_photoGallery = (LinearLayout) findViewById(R.id.lay_photoGallery);
        lay_videoGallery = (LinearLayout) findViewById(R.id.lay_videoGallery);
        lay_aminity_card = (LinearLayout) findViewById(R.id.lay_aminity_card);
        lay_proupdate_card = (LinearLayout) findViewById(R.id.lay_proupdate_card);
        lay_nardBy_card = (LinearLayout) findViewById(R.id.lay_nardBy_card);
        lay_buildingPlan_card = (LinearLayout) findViewById(R.id.lay_buildingPlan_card);
        lay_map = (LinearLayout) findViewById(R.id.lay_map);

        lay_photoGallery.setOnClickListener(this);
        lay_videoGallery.setOnClickListener(this);
        lay_aminity_card.setOnClickListener(this);
        lay_proupdate_card.setOnClickListener(this);
        lay_nardBy_card.setOnClickListener(this);
        lay_buildingPlan_card.setOnClickListener(this);
        lay_map.setOnClickListener(this);


        recycler_list_1=(RecyclerView)findViewById(R.id.recycler_list_1);
        // Banks scroll horizontally. The adapter is attached while the list is still empty and is
        // filled later by getBankData.
        recycler_list_1.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL, false));
        approvedBankAdapter =new ApprovedBankAdapter(ProjectDetailActivity.this,approvedBankDAOS);
        recycler_list_1.setAdapter(approvedBankAdapter);

        // Both requests are sent only when a connection is found. Otherwise the views stay at
        // their layout defaults and no map is set up, because only the project response requests
        // the map.
        if(CheckConnection.haveNetworkConnection(ProjectDetailActivity.this)){
            // Emptying the list and notifying before the requests start means the rows getBankData
            // appends make up the whole list.
            approvedBankDAOS.clear();
            approvedBankAdapter.notifyDataSetChanged();

            // The two calls are not chained. Each one posts on its own and shows its own progress
            // dialog, and their responses can arrive in either order.
            getBankData();
            getProjectData();

        }else {
            Toast.makeText(ProjectDetailActivity.this, "Network is not available",Toast.LENGTH_LONG).show();
        }



    }
    @Override
    public void onClick(View v) {

        // Views are compared by reference, so each branch fires only for the exact view found in
        // init.
        if(v==facebook_Iv){

            // getProjectData stores an empty link for a field that is empty or null. The link is
            // also empty before that response arrives.
            if(facebook_link.equalsIgnoreCase("")){
                Toast.makeText(ProjectDetailActivity.this, "Link not available",Toast.LENGTH_LONG).show();
            }else {
                Uri uri = Uri.parse(facebook_link);
                if (uri.getScheme() == null) uri = Uri.parse("http://" + facebook_link); // no app opens a link without a scheme
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
        if(v==insta_Iv){
            if(insta_link.equalsIgnoreCase("")){
                Toast.makeText(ProjectDetailActivity.this, "Link not available",Toast.LENGTH_LONG).show();
            }else {
                Uri uri = Uri.parse(insta_link);
                if (uri.getScheme() == null) uri = Uri.parse("http://" + insta_link); // no app opens a link without a scheme
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
        if(v==twitter_Iv){

            if(twitter_link.equalsIgnoreCase("")){
                Toast.makeText(ProjectDetailActivity.this, "Link not available",Toast.LENGTH_LONG).show();
            }else {
                Uri uri = Uri.parse(twitter_link);
                if (uri.getScheme() == null) uri = Uri.parse("http://" + twitter_link); // no app opens a link without a scheme
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }

        // These cards open their screens without extras. Only the nearby card passes data.
        if(v==lay_photoGallery){
            Intent i4 =new Intent(ProjectDetailActivity.this,PhotoGalleryCatActivity.class);
            startActivity(i4);
        }
        if(v==lay_videoGallery){
            Intent i4 =new Intent(ProjectDetailActivity.this,VideoGalleryActivity.class);
            startActivity(i4);
        }
        if(v==lay_aminity_card){
            Intent i4 =new Intent(ProjectDetailActivity.this,AminitiesListActivity.class);
            startActivity(i4);
        }
        if(v==lay_proupdate_card){
            Intent i4 =new Intent(ProjectDetailActivity.this,ProjectUpdateActivity.class);
            startActivity(i4);
        }
        if(v==lay_nardBy_card){
            Intent i4 =new Intent(ProjectDetailActivity.this,NearByListActivity.class);
            // Near_By is passed as the raw response string, and it stays empty until
            // getProjectData has stored it.
            i4.putExtra("nearby", Near_By);
            startActivity(i4);
        }
        if(v==lay_buildingPlan_card){
            Intent i4 =new Intent(ProjectDetailActivity.this,LegalDocActivity.class);
            startActivity(i4);
        }

    }

    /**
     * Posts the approvedbanklist action with the session values and appends one ApprovedBankDAO
     * per row of data to approvedBankDAOS. A status other than Success (compared ignoring case), a
     * key missing from a row, or an unreadable body ends in a toast and a dismissed dialog.
     */
    public void getBankData(){
        final ProgressDialog progressDialog =new ProgressDialog(ProjectDetailActivity.this);
        progressDialog.setMessage("Loading.....");
        // A cancel by the user only closes the dialog; the request itself goes on.
        progressDialog.setCancelable(true);

        RequestParams params =new RequestParams();
        params.put("action","approvedbanklist");
        params.put("deviceid",Id);
        params.put("empid",Syslogin_Id);
        params.put("staffid",Staffid);
        params.put("projectid",Project_Id);
        Log.e("para",params.toString());
        Server.post( params, new JsonResponseHandler()
        {
            @Override
            public void onStart() {
                super.onStart();
                // The dialog appears when the request starts, not when it is built, and every
                // outcome below dismisses it.
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                // The whole response body is logged before parsing.
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ", response.toString());

                try {
                    // A body with no status key counts as a failure and takes the msg branch.
                    if(response.has("status") && response.getString("status").equalsIgnoreCase("Success")){

                        progressDialog.dismiss();


                        // getJSONArray throws JSONException when data is absent or is not an
                        // array, and that exception lands in the catch block.
                        JSONArray data_res_array = response.getJSONArray("data");
                        if(data_res_array.length()>0){
                            for(int i = 0 ; i<data_res_array.length();i++){

                                JSONObject CJOb = data_res_array.getJSONObject(i);

                                // A new DAO is created for each row. approvedBankDAO is a field,
                                // but after the loop each row is held only by the list.
                                approvedBankDAO =new ApprovedBankDAO();


                                // Empty text or the word null, compared ignoring case, is stored
                                // as an empty string. A missing key makes getString throw, which
                                // sends the whole response to the catch block.
                                if(!(CJOb.getString("bankid").equalsIgnoreCase("")) &&!(CJOb.getString("bankid").equalsIgnoreCase("null")) && CJOb.getString("bankid")!= null ){
                                    approvedBankDAO.setBankId(CJOb.getString("bankid"));

                                }else {
                                    approvedBankDAO.setBankId("");
                                }
                                if(!(CJOb.getString("bankname").equalsIgnoreCase("")) &&!(CJOb.getString("bankname").equalsIgnoreCase("null")) && CJOb.getString("bankname")!= null ){
                                    approvedBankDAO.setBankName(CJOb.getString("bankname"));

                                }else {
                                    approvedBankDAO.setBankName("");
                                }
                                if(!(CJOb.getString("mediapath").equalsIgnoreCase("")) &&!(CJOb.getString("mediapath").equalsIgnoreCase("null")) && CJOb.getString("mediapath")!= null ){
                                    // Image paths become absolute by adding the URL_IMG prefix. A
                                    // path that is absent is stored as an empty string.
                                    approvedBankDAO.setBankImage( URL_IMG+CJOb.getString("mediapath"));

                                }else {
                                    approvedBankDAO.setBankImage("");

                                }

                                approvedBankDAOS.add(approvedBankDAO);
                            }

                            // One notify after the loop redraws all the appended rows at once.
                            approvedBankAdapter.notifyDataSetChanged();
                        }else {
                            // An empty data array still counts as success. The dialog was already
                            // dismissed above, and only the More Data not Found toast reports the
                            // empty result.
                            approvedBankAdapter.notifyDataSetChanged();
                            Toast.makeText(ProjectDetailActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }

                    }else {
                        progressDialog.dismiss();
                        // The server's msg text is shown as it is. If msg is missing, getString
                        // throws and the catch shows Error occured instead.
                        Toast.makeText(ProjectDetailActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e1) {
                    progressDialog.dismiss();
                    Toast.makeText(ProjectDetailActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t)
            {
                super.onFailure(statusCode, headers, res, t);
                // Transport or HTTP failures dismiss the dialog and show a generic error, and
                // nothing is retried.
                progressDialog.dismiss();
                Log.e("error..is..", ".."+res);
                Toast.makeText(ProjectDetailActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Posts the projectdetail action with the same session values as getBankData. It writes each
     * row of data into the header views and into the fields that onClick and the map code read.
     * Rows are applied in turn, so with several rows the last row's values remain, and each row
     * asks the map fragment for its map again.
     */
    public void getProjectData(){
        final ProgressDialog progressDialog =new ProgressDialog(ProjectDetailActivity.this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams params =new RequestParams();
        params.put("action","projectdetail");
        params.put("deviceid",Id);
        params.put("empid",Syslogin_Id);
        params.put("staffid",Staffid);
        params.put("projectid",Project_Id);
        Log.e("para",params.toString());
        Server.post( params, new JsonResponseHandler()
        {
            @Override
            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response)
            {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ", response.toString());

                try {
                    if(response.has("status") && response.getString("status").equalsIgnoreCase("Success")){

                        // The dialog is dismissed before parsing, so a JSONException thrown while
                        // reading the fields still leaves it closed.
                        progressDialog.dismiss();
                        JSONArray data_res_array = response.getJSONArray("data");
                        if(data_res_array.length()>0){
                            for(int i = 0 ; i<data_res_array.length();i++){

                                JSONObject CJOb = data_res_array.getJSONObject(i);


                                // Every text field follows the same rule. Empty or null text
                                // (ignoring case) clears the view. Anything else is rendered
                                // through Html.fromHtml, so tags in the response show as
                                // formatting. A missing key throws and sends the response to the
                                // catch block, and views already set keep their new text.
                                if(!(CJOb.getString("projectname").equalsIgnoreCase("")) &&!(CJOb.getString("projectname").equalsIgnoreCase("null")) && CJOb.getString("projectname")!= null ){
                                    String str = CJOb.getString("projectname");
                                    proname_Txt.setText(Html.fromHtml(str));
                                    ProjectName = str;

                                }else {
                                    proname_Txt.setText("");
                                    ProjectName = "";
                                }
                                if(!(CJOb.getString("projectdesc").equalsIgnoreCase("")) &&!(CJOb.getString("projectdesc").equalsIgnoreCase("null")) && CJOb.getString("projectdesc")!= null ){
                                    String str = CJOb.getString("projectdesc");
                                    prodesc_Txt.setText(Html.fromHtml(str));
                                }else {
                                    prodesc_Txt.setText("");
                                }
                                if(!(CJOb.getString("address").equalsIgnoreCase("")) &&!(CJOb.getString("address").equalsIgnoreCase("null")) && CJOb.getString("address")!= null ){
                                    String str = CJOb.getString("address");
                                    proaddress_Txt.setText(Html.fromHtml(str));
                                }else {
                                    proaddress_Txt.setText("");
                                }
                                if(!(CJOb.getString("possession").equalsIgnoreCase("")) &&!(CJOb.getString("possession").equalsIgnoreCase("null")) && CJOb.getString("possession")!= null ){
                                    String str = CJOb.getString("possession");
                                    possession_Txt.setText(Html.fromHtml(str));
                                }else {
                                    possession_Txt.setText("");
                                }
                                if(!(CJOb.getString("pricerange").equalsIgnoreCase("")) &&!(CJOb.getString("pricerange").equalsIgnoreCase("null")) && CJOb.getString("pricerange")!= null ){
                                    String str = CJOb.getString("pricerange");
                                    proprice_Txt.setText(Html.fromHtml(str));
                                }else {
                                    proprice_Txt.setText("");
                                }
                                if(!(CJOb.getString("totalarea").equalsIgnoreCase("")) &&!(CJOb.getString("totalarea").equalsIgnoreCase("null")) && CJOb.getString("totalarea")!= null ){
                                    String str = CJOb.getString("totalarea");
                                    prototarea_Txt.setText(Html.fromHtml(str));
                                }else {
                                    prototarea_Txt.setText("");
                                }
                                if(!(CJOb.getString("builduparea").equalsIgnoreCase("")) &&!(CJOb.getString("builduparea").equalsIgnoreCase("null")) && CJOb.getString("builduparea")!= null ){
                                    String str = CJOb.getString("builduparea");
                                    builduparea_Txt.setText(Html.fromHtml(str));
                                }else {
                                    builduparea_Txt.setText("");
                                }
                                if(!(CJOb.getString("configuration").equalsIgnoreCase("")) &&!(CJOb.getString("configuration").equalsIgnoreCase("null")) && CJOb.getString("configuration")!= null ){
                                    String str = CJOb.getString("configuration");
                                    procofig_Txt.setText(Html.fromHtml(str));
                                }else {
                                    procofig_Txt.setText("");
                                }
                                if(!(CJOb.getString("cityname").equalsIgnoreCase("")) &&!(CJOb.getString("cityname").equalsIgnoreCase("null")) && CJOb.getString("cityname")!= null ){
                                    String str = CJOb.getString("cityname");
                                    procity_Txt.setText(Html.fromHtml(str));
                                }else {
                                    procity_Txt.setText("");
                                }

                                if(!(CJOb.getString("statename").equalsIgnoreCase("")) &&!(CJOb.getString("statename").equalsIgnoreCase("null")) && CJOb.getString("statename")!= null ){
                                    String str = CJOb.getString("statename");
                                    prostate_Txt.setText(Html.fromHtml(str));
                                }else {
                                    prostate_Txt.setText("");
                                }

                                // There is no else branch. Without a mediapath the image view
                                // keeps whatever it showed before, such as the layout's default.
                                if(!(CJOb.getString("mediapath").equalsIgnoreCase("")) &&!(CJOb.getString("mediapath").equalsIgnoreCase("null")) && CJOb.getString("mediapath")!= null ){

                                    Glide.with(ProjectDetailActivity.this)
                                            .load(URL_IMG+CJOb.getString("mediapath"))
                                            .into(proimage_Iv);
                                }

                                // Coordinates are parsed from strings, and absent values become
                                // 0.0. For example, lat 18.52 with an empty lng gives sc_lat 18.52
                                // and sc_lng 0.0. The map callback still accepts this, because
                                // only one of the two has to be non-zero.
                                if(!(CJOb.getString("lat").equalsIgnoreCase("")) &&!(CJOb.getString("lat").equalsIgnoreCase("null")) && CJOb.getString("lat")!= null ){
                                    sc_lat= Double.parseDouble(CJOb.getString("lat"));
                                }else {
                                    sc_lat = Double.parseDouble("0.0");
                                }

                                if(!(CJOb.getString("lng").equalsIgnoreCase("")) &&!(CJOb.getString("lng").equalsIgnoreCase("null")) && CJOb.getString("lng")!= null ){
                                    sc_lng= Double.parseDouble(CJOb.getString("lng"));
                                }else {
                                    sc_lng = Double.parseDouble("0.0");
                                }

                                // Stored raw for the nearby screen and not shown on this one.
                                if(!(CJOb.getString("nearby").equalsIgnoreCase("")) &&!(CJOb.getString("nearby").equalsIgnoreCase("null")) && CJOb.getString("nearby")!= null ){
                                    Near_By = CJOb.getString("nearby");
                                }else {
                                    Near_By = "";
                                }

                                if(!(CJOb.getString("facebook").equalsIgnoreCase("")) &&!(CJOb.getString("facebook").equalsIgnoreCase("null")) && CJOb.getString("facebook")!= null ){
                                    facebook_link =CJOb.getString("facebook");

                                }else {
                                    facebook_link = "";
                                }

                                if(!(CJOb.getString("instagram").equalsIgnoreCase("")) &&!(CJOb.getString("instagram").equalsIgnoreCase("null")) && CJOb.getString("instagram")!= null ){
                                    insta_link =CJOb.getString("instagram");

                                }else {
                                    insta_link = "";
                                }

                                if(!(CJOb.getString("twitter").equalsIgnoreCase("")) &&!(CJOb.getString("twitter").equalsIgnoreCase("null")) && CJOb.getString("twitter")!= null ){
                                    twitter_link =CJOb.getString("twitter");

                                }else {
                                    twitter_link = "";
                                }

                                // getMapAsync hands over the map later, on the main thread. The
                                // callback reads sc_lat and sc_lng when it runs, not when it is
                                // registered.
                                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                        .findFragmentById(R.id.fragment);
                                mapFragment.getMapAsync(new OnMapReadyCallback() {
                                    @Override
                                    public void onMapReady(GoogleMap googleMap) {
                                        // Only set up the map when the project has coordinates
                                        if (sc_lat != 0.0 || sc_lng != 0.0) {
                                            // With both coordinates at 0.0 the map gets no
                                            // settings, no load callback, no permission prompt and
                                            // no marker.
                                            onMyMapReady(googleMap);
                                        }
                                    }
                                });

                            }

                        }else {
                            // An empty data array leaves every project view at its layout default
                            // and the map unrequested, with only a toast to report it.
                            approvedBankAdapter.notifyDataSetChanged();
                            Toast.makeText(ProjectDetailActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }

                    }else {
                        progressDialog.dismiss();
                        Toast.makeText(ProjectDetailActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e1) {
                    progressDialog.dismiss();
                    Toast.makeText(ProjectDetailActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t)
            {
                super.onFailure(statusCode, headers, res, t);
                progressDialog.dismiss();
                Log.e("error..is..", ".."+res);
                Toast.makeText(ProjectDetailActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }

        });
    }

    // For Google Map
    // When Google Map is ready!
    private void onMyMapReady(GoogleMap googleMap)
    {
        // Kept in a field because showMyLocation draws on this map later, from the load callback
        // or a permission result.
        this.myMap = googleMap;


        // Permission handling waits until the map has finished loading, so the camera moves and
        // the marker in showMyLocation land on a rendered map.
        this.myMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded()
            {
                // Ask for permissions (if need) & show my location
                askPermissionsAndShowMyLocation();
            }
        });

        this.myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        this.myMap.getUiSettings().setZoomControlsEnabled(true);

        // The early return skips only the my-location layer, which needs fine or coarse
        // permission. The load callback registered above still runs and asks for the permissions.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        this.myMap.setMyLocationEnabled(true);
    }

    private void askPermissionsAndShowMyLocation()
    {
        // Runtime permission prompts exist only from API level M. On older versions the
        // install-time grants apply and the code goes straight to showMyLocation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int accessCoarsePermission
                    = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION );
            int accessFinePermission
                    = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION);

            // Both permissions are requested even when one is already granted. The flow resumes in
            // onRequestPermissionsResult, so the return below stops this call from drawing
            // anything now.
            if (accessCoarsePermission != PackageManager.PERMISSION_GRANTED
                    || accessFinePermission != PackageManager.PERMISSION_GRANTED) {

                // Các quyền cần người dùng cho phép.
                String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION};

                // Hiển thị một Dialog hỏi người dùng cho phép các quyền trên.
                ActivityCompat.requestPermissions(this, permissions,
                        REQUEST_ID_ACCESS_COURSE_FINE_LOCATION);

                return;


            }
        }

        // Show current location in Map
        this.showMyLocation();
    }

    // When you have allowed the permission.
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults follows the order of the request in askPermissionsAndShowMyLocation, with
        // coarse at index 0 and fine at index 1. Both must be granted for the granted branch; a
        // single grant takes the denied branch.
        switch (requestCode) {
            case REQUEST_ID_ACCESS_COURSE_FINE_LOCATION: {

                // Chú ý: Nếu yêu cầu bị bỏ qua, mảng kết quả là rỗng.
                if (grantResults.length > 1
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {

                    // Permission granted (Đã cấp quyền).
                    Toast.makeText(this, "Permission granted!", Toast.LENGTH_LONG).show();

                    this.showMyLocation();


                }
                // Cancelled or denied.
                else {

                    Toast.makeText(this, "Permission denied!", Toast.LENGTH_LONG).show();
                    // The project is still marked; no location updates start without the permission.
                    this.showMyLocation();
                }
                break;
            }

        }
    }

    /**
     * Asks LocationManager for the best provider under an empty Criteria, so no accuracy or power
     * limit narrows the choice, and the true argument limits the result to enabled providers.
     * Returns the provider name, or null after a toast and a log entry when none is usable.
     */
    private String getEnabledLocationProvider() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Tiêu chuẩn để tìm một nhà cung cấp vị trí.
        Criteria criteria = new Criteria();

        // Tìm một nhà cung cấp vị trí phù hợp với tiêu chuẩn.
        String bestProvider = locationManager.getBestProvider(criteria, true);

        // The null check comes first, so isProviderEnabled is never called with a null name.
        boolean enabled = bestProvider != null && locationManager.isProviderEnabled(bestProvider);

        if (!enabled) {
            Toast.makeText(this, "No location provider enabled!", Toast.LENGTH_LONG).show();
            Log.i(MYTAG, "No location provider enabled!");
            return null;
        }
        return bestProvider;
    }


    /**
     * Starts location updates when the permission allows, then moves the camera to the project and
     * marks it, with or without a last known fix.
     */
    private void showMyLocation() {

        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        String locationProvider = this.getEnabledLocationProvider();

        // With no provider the method stops here. The camera move and the marker are then skipped,
        // even though they use only the project coordinates.
        if (locationProvider == null) {
            return;
        }


        // Millisecond
        final long MIN_TIME_BW_UPDATES = 1000;
        // Met
        final float MIN_DISTANCE = 1;

        Location myLocation = null;
        try {
            // Registers this activity for updates every 1000 ms or 1 m of movement.
            // onLocationChanged is empty, and onDestroy removes the registration. The last known
            // fix read next only decides whether the Location not found toast appears.
            locationManager.requestLocationUpdates(
                    locationProvider,
                    MIN_TIME_BW_UPDATES,
                    MIN_DISTANCE,
                    this);


            // Lấy ra vị trí.
            myLocation = locationManager .getLastKnownLocation(locationProvider);
        }
        // With Android API >= 23, need to catch SecurityException.
        catch(SecurityException e)  {
            // Thrown when location permission is missing or revoked at the moment of the call; the
            // project is still shown below.
            Toast.makeText(this, "Show My Location Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
            Log.e(MYTAG, "Show My Location Error:" + e.getMessage());
            e.printStackTrace();
        }

        // getLastKnownLocation returns null when the provider has no fix yet, which leads to
        // "Location not found". The camera and the marker use the project coordinates, so they
        // are shown either way.
        // The map is centred on the project, not on the device location
        LatLng latLng = new LatLng(sc_lat, sc_lng);

        // Hiển thị vị trí trên bản đồ (Show the location on Map).
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 13);

        // Moves toward the project at zoom 13. A second animateCamera on the same target follows
        // at once, with zoom 15, bearing 90 and tilt 40.
        myMap.animateCamera(cameraUpdate);

        // Thiết lập vị trí trên bản đồ.
        CameraPosition cameraPosition = new CameraPosition.Builder()
                // Vị trí trung tâm (tâm bản đồ).
                .target(latLng)
                        // Mức phóng to.
                .zoom(15)
                        // Hướng nhìn của Map (Độ).
                .bearing(90)
                        // Góc (áp dụng cho Android >= 2.0)
                .tilt(40)
                .build();

        // Di chuyển bản đồ.
        CameraUpdate cameraUpdate2 = CameraUpdateFactory.newCameraPosition(cameraPosition);
        // This last animation sets the view the user ends on: the project centred at zoom 15,
        // rotated 90 degrees and tilted 40 degrees.
        myMap.animateCamera(cameraUpdate2);
        // Tạo một Marker.  (Create a Marker)
        MarkerOptions markerOpt = new MarkerOptions();
        // The title is the project name from the response, or empty if none arrived. The snippet
        // is fixed text.
        markerOpt.title(ProjectName);
        markerOpt.snippet("....");
        markerOpt.position(latLng);

        // addMarker runs on each call, so every run of this method places another marker at the
        // same spot.
        Marker marker= myMap.addMarker(markerOpt);
        // The info window opens at once, without a tap, and shows the title and snippet.
        marker.showInfoWindow();
        if (myLocation == null) {
            Toast.makeText(this, "Location not found!", Toast.LENGTH_LONG).show();
            Log.i(MYTAG, "Location not found");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the updates that showMyLocation started with this activity as the listener.
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    /**
     * Updates requested in showMyLocation arrive here and are dropped, because the camera and
     * marker depend only on the project coordinates.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    /**
     * Provider status changes and on/off changes are ignored. showMyLocation picks a provider once
     * per call.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }


    @Override
    public void onBackPressed() {
        // Back always opens the project list. finishAffinity then closes this activity and the
        // ones below it in the task, so the list becomes the new root instead of the screen that
        // was underneath.
        Intent in = new Intent(this, ProjectListActivity.class);

        startActivity(in);
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // By now onBackPressed has already started the list and finished this activity. The false
        // result reports that no standard up navigation took place.
        return false;
    }
}
