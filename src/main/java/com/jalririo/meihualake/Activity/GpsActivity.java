/*
 * Shows a screen whose button empties the "Data", "Collection" and "Number" preference stores, and
 * answers a permission result by starting a one-shot location lookup. When every permission in a
 * result with request code 1 is granted, displayMainContent checks for fine or coarse location
 * access and asks for a single network fix on the main looper, which is then reverse-geocoded with
 * a Traditional Chinese Geocoder. Any denial shows a toast and closes the activity instead.
 */
package com.jalririo.meihualake.Activity;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.jalririo.meihualake.R;

import java.io.IOException;
import java.util.Locale;

public class GpsActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback{
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 1;
    /**
     * All three request codes equal 1, so any result with code 1 is handled as the location
     * request.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    private static final int MY_LOCATION_REQUEST_CODE = 1;
    SharedPreferences preferences_data;
    SharedPreferences preferences_collection;
    SharedPreferences preferences_collection_number;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gps);
        Button button = findViewById(R.id.button2);
        // Mode 0 is MODE_PRIVATE; these three stores are the ones the button below empties.
        preferences_data = getSharedPreferences("Data", 0);
        preferences_collection = getSharedPreferences("Collection", 0);
        preferences_collection_number = getSharedPreferences("Number", 0);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously, so each store is already empty on disk when the
                // click handler returns.
                preferences_data.edit().clear().commit();
                preferences_collection.edit().clear().commit();
                preferences_collection_number.edit().clear().commit();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode,String[] permissions,int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        // An empty grantResults array skips both blocks, so neither the lookup nor finish() runs.
        if (permsRequestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0) {
            // The flag turns true at the first denied entry, so it staying false means every entry
            // was granted.
            boolean locationPermission = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    locationPermission = true;
                    break;
                }
            }
            if (!locationPermission) {
                displayMainContent();
            } else {
                Toast.makeText(this, "無法取得正確權限1", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
        // This pass shows one more toast for each denied entry, after the first block has already
        // called finish().
        if (permsRequestCode == MY_PERMISSIONS_REQUEST_LOCATION && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "無法取得正確權限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void displayMainContent() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Stops only when neither fine nor coarse location is granted; either one lets the lookup
        // go ahead.
        if ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                && (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            Toast.makeText(this, "權限沒開", Toast.LENGTH_SHORT).show();
            return;
        }
        // requestSingleUpdate delivers one fix and then stops listening; passing the main looper
        // runs onLocationChanged on the UI thread.
        lm.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                Geocoder gc = new Geocoder(GpsActivity.this, Locale.TRADITIONAL_CHINESE);
                try {
                    // Asks for at most one address at the fix's coordinates; an IOException is
                    // only printed.
                    gc.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        }, this.getMainLooper());
    }
}
