// Stand-in for Google Maps (play-services-maps), which does nothing here without Google Play services
// on a device: only what the app and maps-utils 0.5 call.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * The region a Web Mercator map of widthDp x heightDp shows around the camera: 256 dp a world tile
 * at zoom 0, doubling with each zoom level.
 */
public final class Projection {
    private final CameraPosition camera;
    private final double widthDp, heightDp;

    Projection(CameraPosition camera, double widthDp, double heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256 * Math.pow(2, camera.zoom);
        double x = (camera.target.longitude + 180) / 360;
        double y = 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(camera.target.latitude) / 2)) / (2 * Math.PI);
        double halfWidth = widthDp / 2 / world, halfHeight = heightDp / 2 / world;
        double west = (x - halfWidth) * 360 - 180, east = (x + halfWidth) * 360 - 180;
        double north = latitude(y - halfHeight), south = latitude(y + halfHeight);
        LatLng nearLeft = new LatLng(south, west), nearRight = new LatLng(south, east);
        LatLng farLeft = new LatLng(north, west), farRight = new LatLng(north, east);
        return new VisibleRegion(nearLeft, nearRight, farLeft, farRight, new LatLngBounds(nearLeft, farRight));
    }

    private static double latitude(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
    }
}
