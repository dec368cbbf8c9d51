package com.jalririo.meihualake.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.jalririo.meihualake.R;

/**
 * The launcher: opens the first-run county choice while no default county is saved, and offers the
 * price search, the loan calculator and the settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (!getSharedPreferences("defaultcity", MODE_PRIVATE).contains("city")) {
            startActivity(new Intent(this, FirstChoiseActivity.class));
        }
        open(R.id.realPriceButton, RealPriceActivity.class);
        open(R.id.housingLoanButton, HousingLoanActivity.class);
        open(R.id.settingButton, SettingActivity.class);
    }

    private void open(int buttonId, final Class<?> activity) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, activity));
            }
        });
    }
}
