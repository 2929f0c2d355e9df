/*
 * Shows the photos of one gallery in a three-column grid. init copies the ids and gallery name
 * held by SessionManager into fields and binds a PhotoGalleryAdapter to the shared
 * photoGalleryDAOS list. If a network is available, it then calls getPrepareData, which posts the
 * "photogallery" action and appends one PhotoGalleryDAO, carrying an image URL, for each returned
 * item. Back and the toolbar up button both open PhotoGalleryCatActivity and close this screen
 * through finishAffinity.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanrelin.liveon.propertystreet.Adapter.PhotoGalleryAdapter;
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

public class PhotoGalleryActivity extends AppCompatActivity {

    private RecyclerView mRecyclerView;

    /**
     * Shared with mAdapter, which reads this same list, so getPrepareData appends into it and then
     * calls notifyDataSetChanged.
     */
    private ArrayList<PhotoGalleryDAO> photoGalleryDAOS = new ArrayList<PhotoGalleryDAO>();
    private PhotoGalleryAdapter mAdapter;

    /**
     * These ids start as empty strings, so a value missing from the session is sent to the server
     * as "" rather than null.
     */
    private String Id ="";
    private String Syslogin_Id ="";
    private String Staffid ="";
    private String Gallery_Id="";
    private String Project_Id="";

    Toolbar mToolbar;

    SessionManager sessionManager;


    /**
     * Reused as scratch by the response loop; after a load it refers only to the last row built.
     */
    PhotoGalleryDAO photoGalleryDAO;


    /**
     * Prefix joined to each item's relative mediapath to form the image URL handed to the adapter.
     */
    private String IMAGE_BASE_URL="http://media-host.example/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init(){

        //toolbar
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        int color = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        //session
        sessionManager=new SessionManager(this);
        if (sessionManager != null) {

            String deviceidToken = sessionManager.getDeviceidToken();
            String empid = sessionManager.getEmpid();
            String staffid = sessionManager.getStaffid();
            String galleryid = sessionManager.getGalleryId();
            String galleryname = sessionManager.getGalleryName();
            String projectid = sessionManager.getProjectId();

            // Each session value replaces its default only when non-null; otherwise the field
            // keeps "".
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
            if (galleryid != null)
            {
                Gallery_Id = galleryid;
            }
            if (galleryname != null)
            {
                // Without a gallery name the toolbar keeps whatever title it already had.
                getSupportActionBar().setTitle(galleryname);
            }

        }


        // Recyclerview initialization
        mRecyclerView = (RecyclerView) findViewById(R.id.list);
        // Three columns per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setHasFixedSize(true);
        //Adapter initialization
        mAdapter = new PhotoGalleryAdapter(this,photoGalleryDAOS);
        mRecyclerView.setAdapter(mAdapter);

        // The list is emptied and the adapter told before loading, so rows from an earlier load
        // are not doubled by the append-only response handler. When offline, nothing is requested
        // and the grid stays empty.
        if(CheckConnection.haveNetworkConnection(this)){
            photoGalleryDAOS.clear();
            mAdapter.notifyDataSetChanged();

            getPrepareData();
        }else {
            Toast.makeText(this, "Network is not available", Toast.LENGTH_LONG).show();
        }

    }

    public void getPrepareData(){


        // A new dialog is made on each call. Being cancelable, the user can dismiss it while the
        // request is still running.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading.....");
        progressDialog.setCancelable(true);

        RequestParams para = new RequestParams();
        para.put("action","photogallery");
        para.put("deviceid", Id);
        para.put("empid", Syslogin_Id);
        para.put("staffid", Staffid);
        // The gallery is chosen by Gallery_Id. Project_Id is read from the session but not sent
        // here.
        para.put("gallerycatid", Gallery_Id);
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

                    // The result counts as success only when "status" equals "Success", ignoring
                    // case. Any other status shows the server's "msg"; if "msg" is absent,
                    // getString throws and the catch shows "Error occured".
                    if (response.has("status") && response.getString("status").equalsIgnoreCase("Success")) {

                        progressDialog.dismiss();
                        // getJSONArray throws JSONException when "data" is missing, which lands in
                        // the catch below.
                        JSONArray itemsArrays = response.getJSONArray("data");

                        if (itemsArrays.length() > 0) {

                            for (int i = 0; i < itemsArrays.length(); i++) {
                                JSONObject item = itemsArrays.getJSONObject(i);

                                photoGalleryDAO = new PhotoGalleryDAO();

                                // An empty or literal "null" path (any case) gives an empty URL.
                                // Otherwise, for example, "img/a.jpg" becomes IMAGE_BASE_URL
                                // followed by "img/a.jpg".
                                if (!item.getString("mediapath").equalsIgnoreCase("") && !item.getString("mediapath").equalsIgnoreCase("null") && item.getString("mediapath") != null) {
                                    photoGalleryDAO.setUrl(IMAGE_BASE_URL + item.getString("mediapath"));

                                } else {
                                    photoGalleryDAO.setUrl("");

                                }

                                photoGalleryDAOS.add(photoGalleryDAO);
                            }

                            mAdapter.notifyDataSetChanged();
                        } else {
                            // An empty data array leaves the grid as it was and only shows a
                            // toast.
                            mAdapter.notifyDataSetChanged();
                            Toast.makeText(PhotoGalleryActivity.this, "More Data not Found", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(PhotoGalleryActivity.this, response.getString("msg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    // Parse failures also close the dialog, so it never stays open after an error.
                    progressDialog.dismiss();
                    Toast.makeText(PhotoGalleryActivity.this, "Error occured", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String res, Throwable t) {
                // On transport or HTTP failure the raw body is logged and a generic toast shown;
                // the list is left unchanged.
                super.onFailure(statusCode, headers, res, t);
                progressDialog.dismiss();
                Log.e("error..is..", ".." + res);

                Toast.makeText(PhotoGalleryActivity.this, "Error occured", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Starts the category screen first, then finishAffinity closes this activity and those below
     * it in the task that share its affinity.
     */
    public void onBackPressed() {
        startActivity(new Intent(PhotoGalleryActivity.this, PhotoGalleryCatActivity.class));
        ActivityCompat.finishAffinity(this);
    }

    /**
     * The up arrow reuses the back behaviour, so both paths lead to the same screen.
     */
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return false;
    }
}
