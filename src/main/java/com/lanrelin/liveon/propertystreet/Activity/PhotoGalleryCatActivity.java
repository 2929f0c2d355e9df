/*
 * Lists a project's photo gallery categories in a GridView. init copies the ids held by
 * SessionManager into fields, sets a fixed toolbar title and binds a PhotoGalleryCatAdapter to the
 * shared photoGalleryDAOS list. When online, it calls getPrepareData, which posts the "gallerycat"
 * action with the project id. Each returned category becomes one PhotoGalleryDAO holding its id,
 * name and cover image URL. Back and up navigation start ProjectDetailActivity and close this
 * screen through finishAffinity.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.PhotoGalleryCatAdapter;
import com.lanrelin.liveon.propertystreet.Custom.CheckConnection;
import com.lanrelin.liveon.propertystreet.Dao.PhotoGalleryDAO;
import com.lanrelin.liveon.propertystreet.R;
import com.lanrelin.liveon.propertystreet.Server.JsonResponseHandler;
import com.lanrelin.liveon.propertystreet.Server.Server;
import com.lanrelin.liveon.propertystreet.Session.SessionManager;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoGalleryCatActivity extends AppCompatActivity {

    private GridView gridview;

    /**
     * Holds one entry per category; the adapter reads from this same list.
     */
    private ArrayList<PhotoGalleryDAO> photoGalleryDAOS = new ArrayList<PhotoGalleryDAO>();
    private PhotoGalleryCatAdapter mAdapter;

    /**
     * These ids default to empty strings, so a value absent from the session is sent as "" instead
     * of null.
     */
    private String Id ="";
    private String Syslogin_Id ="";
    private String Staffid ="";
    private String Project_Id="";

    Toolbar mToolbar;

    SessionManager sessionManager;


    /**
     * Scratch reference reused for each row while parsing; it ends up pointing at the last
     * category built.
     */
    PhotoGalleryDAO photoGalleryDAO;


    /**
     * Prefix joined to each category's relative mediapath to build its cover image URL.
     */
    private String IMAGE_BASE_URL="http://media-host.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_cat);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init(){

        //toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        //session
        sessionManager=new SessionManager(this);
        if (sessionManager != null) {

            String deviceidToken = sessionManager.getDeviceidToken();
            String empid = sessionManager.getEmpid();
            String staffid = sessionManager.getStaffid();
            String projectid = sessionManager.getProjectId();

            // A null session value leaves the matching field at its "" default.
            if (deviceidToken != null)
            {
                Id = deviceidToken;
            }
            if (empid != null)
            {
                Syslogin_Id = empid;
            }
            if (staffid != null)
            {
                Staffid = staffid;
            }
            if (projectid != null)
            {
                Project_Id = projectid;
            }
        }

        // The action bar exists only after setSupportActionBar, so the title and up-button calls
        // must come after it. The title is fixed rather than taken from the session.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Photo Gallery");
        int color = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Gridview initialization
        gridview = (GridView) findViewById(R.id.gridview);
        //Adapter initialization
        mAdapter = new PhotoGalleryCatAdapter(this,photoGalleryDAOS);
        // The adapter shares photoGalleryDAOS. Rows are appended to this same list and announced
        // with notifyDataSetChanged, so the field must never be reassigned.
        gridview.setAdapter(mAdapter);

        // The list is cleared before loading because the response handler only appends. When
        // offline, no request is made and the grid stays empty.
        if(CheckConnection.haveNetworkConnection(this)){
            photoGalleryDAOS.clear();
            mAdapter.notifyDataSetChanged();

            getPrepareData();
        }else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    public void getPrepareData(){


        // A fresh dialog is made per call. It is shown in onStart and closed on every outcome
        // except a success with an empty data array.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams para = new RequestParams();
        // Categories are filtered by Project_Id, unlike the photo screen, which filters by gallery
        // category id.
        para.put("action","gallerycat");
        para.put("deviceid", Id);
        para.put("empid", Syslogin_Id);
        para.put("staffid", Staffid);
        para.put("projectid", Project_Id);
        Log.e("para", para.toString());

        Server.post(para, new JsonResponseHandler() {

            public void onStart() {
                super.onStart();
                if (!progressDialog.isShowing())
                    progressDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("getReview_res ", response.toString());
                try {

                    // Only a "status" equal to "Success" (case ignored) is treated as success.
                    // Otherwise the server's "msg" is shown, and a missing "msg" throws into the
                    // catch.
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        progressDialog.dismiss();
                        // A missing "data" key throws JSONException and is handled by the catch.
                        JSONArray itemsArrays = response.getJSONArray("data");

                        if (itemsArrays.length() > 0) {

                            for (int i = 0; i < itemsArrays.length(); i++) {
                                JSONObject item = itemsArrays.getJSONObject(i);

                                photoGalleryDAO = new PhotoGalleryDAO();

                                // Empty or literal "null" ids are stored as "". A category with id
                                // "12" is stored as "12".
                                if (!item.getString("projectgalleryid").equalsIgnoreCase("") && !item.getString("projectgalleryid").equalsIgnoreCase("null") && item.getString("projectgalleryid") != null) {
                                    photoGalleryDAO.setItemId(item.getString("projectgalleryid"));

                                } else {
                                    photoGalleryDAO.setItemId("");

                                }

                                // The display name follows the same rule: blank or "null" becomes
                                // an empty name.
                                if (!item.getString("projectgalleryname").equalsIgnoreCase("") && !item.getString("projectgalleryname").equalsIgnoreCase("null") && item.getString("projectgalleryname") != null) {
                                    photoGalleryDAO.setItemName(item.getString("projectgalleryname"));

                                } else {
                                    photoGalleryDAO.setItemName("");

                                }
                                // Cover image, for example path "c/1.jpg", becomes IMAGE_BASE_URL
                                // followed by "c/1.jpg". A blank or "null" path yields an empty
                                // string for the adapter.
                                if (!item.getString("mediapath").equalsIgnoreCase("") && !item.getString("mediapath").equalsIgnoreCase("null") && item.getString("mediapath") != null) {
                                    photoGalleryDAO.setImage(IMAGE_BASE_URL + item.getString("mediapath"));

                                } else {
                                    photoGalleryDAO.setImage("");

                                }

                                photoGalleryDAOS.add(photoGalleryDAO);
                            }

                            // A single notification after the loop refreshes the grid once for all
                            // new categories.
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // With no categories returned, the grid keeps its cleared state and a
                            // toast reports it.
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(PhotoGalleryCatActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(PhotoGalleryCatActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // A JSON error partway through parsing keeps any rows already appended but
                    // does not notify the adapter here.
                    progressDialog.dismiss();
                    Toast.makeText(PhotoGalleryCatActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String res, Throwable t) {
                // Network or HTTP failure closes the dialog, logs the raw body and shows a generic
                // toast.
                super.onFailure(statusCode, headers, res, t);
                progressDialog.dismiss();
                Log.e("error..is..", ".." + res);

                Toast.makeText(PhotoGalleryCatActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Opens the project detail screen, then finishAffinity closes this activity and those beneath
     * it that share its task affinity.
     */
    public void onBackPressed() {
        startActivity(new Intent(PhotoGalleryCatActivity.this, ProjectDetailActivity.class));

        ActivityCompat.finishAffinity(this);
    }

    /**
     * The toolbar up arrow routes through onBackPressed, so both exits behave the same.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return false;
    }
}
