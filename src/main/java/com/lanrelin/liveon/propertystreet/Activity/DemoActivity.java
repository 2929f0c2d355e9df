/*
 * Shows the activity_demo layout only, with no view setup, data loading or navigation of its own.
 */
package com.lanrelin.liveon.propertystreet.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanrelin.liveon.propertystreet.R;

public class DemoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
    }
}
