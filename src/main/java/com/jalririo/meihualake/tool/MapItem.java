/*
 * Pairs a fixed map position with the JSON record it stands for. The clustering library places and
 * groups items by getPosition, and the map's handlers read the record back through getObject.
 * Title and snippet are null.
 */
package com.jalririo.meihualake.tool;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import org.json.JSONObject;

/**
 * One record on the map, at its position, carrying the record's JSON.
 */
public class MapItem implements ClusterItem {
    private final LatLng mPosition;
    /**
     * Null until setObject is called.
     */
    private JSONObject mObject;

    public MapItem(Double lat, Double lon) {
        mPosition = new LatLng(lat, lon);
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public void setObject(JSONObject object) {
        mObject = object;
    }

    public JSONObject getObject() {
        return mObject;
    }
}
