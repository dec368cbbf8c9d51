/*
 * Customises how map items are drawn by the clustering library. Groups of nearby items keep the
 * default cluster markers, while each single MapItem is drawn with the app's map_marker drawable
 * as its icon. The library calls these hooks itself as items are grouped or split apart while the
 * map zooms.
 */
package com.jalririo.meihualake.View;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.jalririo.meihualake.R;
import com.jalririo.meihualake.tool.MapItem;

public class MapListItemRenderer extends DefaultClusterRenderer<MapItem> {
    private final Context mContext;
    private final ClusterManager<MapItem> mClusterManager;

    public MapListItemRenderer(Context context, GoogleMap map, ClusterManager<MapItem> clusterManager) {
        super(context, map, clusterManager);
        mContext = context;
        mClusterManager = clusterManager;
    }

    /**
     * Cluster markers are left entirely to DefaultClusterRenderer.
     */
    @Override
    protected void onBeforeClusterRendered(Cluster<MapItem> cluster, MarkerOptions markerOptions) {
        super.onBeforeClusterRendered(cluster, markerOptions);

    }

    @Override
    protected void onClusterRendered(Cluster<MapItem> cluster, Marker marker) {
        super.onClusterRendered(cluster, marker);
    }

    @Override
    protected void onBeforeClusterItemRendered(MapItem mapItem, MarkerOptions markerOptions) {
        // super is not called, so setting this icon is the only change this hook makes to the
        // options before the marker is added.
        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker));
    }

    @Override
    protected void onClusterItemRendered(MapItem clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
    }
}
