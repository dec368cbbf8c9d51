// Stand-in for Google Maps (play-services-maps), which does nothing here without Google Play services
// on a device: only what the app and maps-utils 0.5 call.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
