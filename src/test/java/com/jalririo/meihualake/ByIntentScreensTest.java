/*
 * Opens screens straight from their intents, with no navigation to them, and checks what they do.
 * Covered: the GPS screen clearing three preference stores and taking a single network fix, the
 * history screen's toolbar, and the detail screen's fields and close image. The permission results
 * are delivered by calling onRequestPermissionsResult directly rather than through a system
 * dialog.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.jalririo.meihualake.Activity.GpsActivity;
import com.jalririo.meihualake.Activity.RealPriceDetailActivity;
import com.jalririo.meihualake.Activity.RealPriceHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ByIntentScreensTest {

    @Test
    public void gpsScreenClearsStoresAndTakesOneNetworkFix() {
        GpsActivity activity = Robolectric.setupActivity(GpsActivity.class);
        // Each store is written first, so the empty check afterwards shows that button2 cleared
        // it, not that it was never filled.
        for (String name : new String[]{"Data", "Collection", "Number"}) {
            activity.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString("k", "v").commit();
        }
        activity.findViewById(R.id.button2).performClick();
        for (String name : new String[]{"Data", "Collection", "Number"}) {
            assertTrue(activity.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().isEmpty());
        }

        String[] location = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Granting in the shadow application and enabling the network provider give the screen
        // what a device has after the user accepts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(location);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // Request code 1 with both permissions granted must register exactly one location
        // listener.
        activity.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(24.6771);
        fix.setLongitude(121.7672);
        // After one fix and an idle main looper, the count drops to zero, showing the screen
        // removes its listener after the first fix.
        shadowOf(manager).simulateLocation(fix);
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());

        // One denied entry is enough for the toast and for the screen to finish.
        activity.onRequestPermissionsResult(1, location, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("無法取得正確權限", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void historyOpensWithItsToolbar() {
        assertNotNull(Robolectric.setupActivity(RealPriceHistoryActivity.class).getSupportActionBar());
    }

    @Test
    public void detailShowsTheRecordAndBackCloses() {
        // A record in the JSON form passed under "key". Only CE02, CE09 and CE35 are checked
        // below.
        String key = "{\"CE02\":\"RP003100\",\"CE06\":\"宜蘭縣\",\"CE07\":\"宜蘭市\",\"CE09\":\"宜蘭縣宜蘭市中山路10號\",\"CE16\":\"201801\","
                + "\"CE13\":\"1\",\"CE14\":\"\",\"CE30\":\"5000000\",\"CE31\":\"83333\",\"CE12\":\"20\",\"CE23\":\"60\",\"CE21\":\"6層\","
                + "\"CE20\":\"2層\",\"CE27\":\"Y\",\"CE28\":\"Y\",\"CE29\":\"N\",\"CE32\":\"\",\"CE33\":\"0\",\"CE34\":\"0\",\"CE35\":\"親友間交易\"}";
        RealPriceDetailActivity activity = Robolectric.buildActivity(RealPriceDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealPriceDetailActivity.class).putExtra("key", key)).setup().get();
        assertEquals("RP003100", ((TextView) activity.findViewById(R.id.textView47)).getText().toString());
        assertEquals("宜蘭縣宜蘭市中山路10號", ((TextView) activity.findViewById(R.id.textView51)).getText().toString());
        assertEquals("親友間交易", ((TextView) activity.findViewById(R.id.textView71)).getText().toString());
        // The action bar must show an empty title, not a default label.
        assertEquals("", String.valueOf(activity.getSupportActionBar().getTitle()));
        // The close image must finish the activity.
        activity.findViewById(R.id.imageView16).performClick();
        assertTrue(activity.isFinishing());
    }
}
