/*
 * Shows the history screen by loading its layout and setting the layout's toolbar as the action
 * bar; nothing else happens here.
 */
package com.jalririo.meihualake.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.jalririo.meihualake.R;

public class RealPriceHistoryActivity extends AppCompatActivity {

    private View mChart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_price_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Must follow setContentView, since the toolbar comes from that layout.
        setSupportActionBar(toolbar);
    }


}
