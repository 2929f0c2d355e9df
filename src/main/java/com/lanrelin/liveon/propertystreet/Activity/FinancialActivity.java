/*
 * Shows the user's rewards as two swipeable pages under a tab bar. init sets up the toolbar, adds
 * the two tabs, and then gives their count to the pager's adapter. Two listeners keep the selected
 * tab and the visible page in step. Back and the toolbar's up arrow both start a fresh dashboard
 * and close this task's stack.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.WindowManager;

import com.lanrelin.liveon.propertystreet.Adapter.PagerAdapter4;
import com.lanrelin.liveon.propertystreet.R;

/**
 * The user's rewards in two tabs: cash rewards (page 0) and product rewards (page 1).
 */
public class FinancialActivity extends AppCompatActivity {

    Toolbar mToolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financial);
        // The soft keyboard is kept hidden whenever this window takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();
    }

    public void init() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Financial");
        int color = Color.parseColor("#FFFFFF");
        mToolbar.setTitleTextColor(color);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        tabLayout.addTab(tabLayout.newTab().setText("Cash Reward"));
        tabLayout.addTab(tabLayout.newTab().setText("Product Reward"));

        // The adapter is made only after both tabs are added, because it is given getTabCount(),
        // which is 2 only from that point.
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PagerAdapter4(getSupportFragmentManager(), tabLayout.getTabCount()));
        // The tabs and the pages follow each other both ways.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(FinancialActivity.this, DashboardActivity.class));
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity, which leaves the new dashboard as the screen Back returns to.
        ActivityCompat.finishAffinity(this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up takes the same route as Back.
        onBackPressed();
        return false;
    }
}
