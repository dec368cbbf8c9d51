// Stand-in for Google Maps (play-services-maps), which does nothing here without Google Play services
// on a device: only what the app and maps-utils 0.5 call.
package com.google.android.gms.maps.model;

import java.util.List;

/** A marker on a GoogleMap stand-in; remove() takes it off that map's markers. */
public final class Marker {
    private final List<Marker> map;
    private final MarkerOptions options;
    private LatLng position;
    private boolean removed;

    public Marker(List<Marker> map, MarkerOptions options) {
        this.map = map;
        this.options = options;
        this.position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public void remove() {
        if (!removed) {
            removed = true;
            map.remove(this);
        }
    }
}
