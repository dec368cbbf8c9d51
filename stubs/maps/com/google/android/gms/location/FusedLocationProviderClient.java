// Stand-in for the fused location client (play-services-location), which does nothing here without
// Google Play services on a device.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/** getLastLocation gives the device's last known location from LocationManager, or null. */
public class FusedLocationProviderClient {
    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    public Task<Location> getLastLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (last == null) last = manager.getLastKnownLocation(provider);
            }
        } catch (SecurityException e) {
            last = null;
        }
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        source.setResult(last);
        return source.getTask();
    }
}
