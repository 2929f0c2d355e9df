/*
 * Shows the activity_building_plan layout and nothing else; no views, data or requests are set up
 * here.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrelin.liveon.propertystreet.R;

public class BuildingPlanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_building_plan);
    }
}
