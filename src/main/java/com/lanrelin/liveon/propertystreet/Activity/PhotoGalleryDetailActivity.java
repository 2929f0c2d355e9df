/*
 * Shows a gallery's photos one per page, starting from a chosen photo. init reads the gallery
 * items passed in the launching intent and keeps only their addresses. It gives those addresses to
 * the image pager and then moves the pager to the requested index. Back and up both restart the
 * gallery list and close this stack.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.lanrelin.liveon.propertystreet.Adapter.ImageSliderAdapter;
import com.lanrelin.liveon.propertystreet.Dao.PhotoGalleryDAO;
import com.lanrelin.liveon.propertystreet.R;

import java.util.ArrayList;

/**
 * The gallery's photos a page each, from the "data" extra, opening at the "pos" extra.
 */
public class PhotoGalleryDetailActivity extends AppCompatActivity {

    Toolbar mToolbar;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery_detail);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Photo Gallery");
        int color = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        ArrayList<PhotoGalleryDAO> data = getIntent().getParcelableArrayListExtra("data");
        // Only each item's address is passed on, in the same order, so a page index equals the
        // index of its item in the extra.
        ArrayList<String> urls = new ArrayList<String>();
        for (PhotoGalleryDAO item : data) {
            urls.add(item.getUrl());
        }

        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new ImageSliderAdapter(this, urls));
        // This call comes after setAdapter because the pager ignores a page change while it has no
        // adapter. With no "pos" extra, the first photo is shown.
        viewPager.setCurrentItem(getIntent().getIntExtra("pos", 0));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(PhotoGalleryDetailActivity.this, PhotoGalleryActivity.class));
        // The gallery list is started anew rather than resumed, since finishAffinity also closes
        // the same-affinity activities beneath this one.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
