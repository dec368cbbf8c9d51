/*
 * Exercises the map search screen end to end after Backend.start in setUp. It covers the location
 * grant, camera moves that reload the county and township, the cards for markers and clusters, the
 * county and township lists, the price pickers and the info toggle. A second test calls the
 * screen's helper methods directly, and a third covers a refused permission. The map comes from
 * the fragment's async callback once the main looper idles. Results that arrive later are polled
 * for through Backend.waitFor rather than assumed ready.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalririo.meihualake.tool.MapItem;
import com.jalririo.meihualake.Activity.MapSearchActivity;
import com.jalririo.meihualake.Activity.RealPriceDataActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapSearchActivityTest {
    /**
     * Both location permissions, in the same order as the result arrays given in grant and in the
     * denial test.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private MapSearchActivity activity;
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        // As the search list's map image starts it: the county code and the default township.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class)
                .putExtra("city", "039").putExtra("country", "全部");
        activity = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map = m);
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Grants at the shadow application level, then delivers the result by hand with request code
     * 1, as the permission dialog would.
     */
    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Waits until both labels match and the loading card is gone, so no check reads a
     * half-finished reload. The township doubles as the description passed to waitFor.
     */
    private void waitForPlace(String county, String township) throws Exception {
        Backend.waitFor(() -> county.equals(text(R.id.countyTextView)) && township.equals(text(R.id.townshipTextView))
                && activity.findViewById(R.id.mapLoadingCard).getVisibility() == View.GONE, township);
    }

    /**
     * Single records are told from clusters by icon: true picks a marker drawn with map_marker,
     * and false picks one with any other icon. It waits until such a marker exists, then returns
     * the first one.
     */
    private Marker marker(boolean single) throws Exception {
        Backend.waitFor(() -> map.getMarkers().stream().anyMatch(m -> single == (m.getIcon().getResourceId() == R.drawable.map_marker)));
        return map.getMarkers().stream().filter(m -> single == (m.getIcon().getResourceId() == R.drawable.map_marker)).findFirst().get();
    }

    /**
     * Runs 400 ms of queued main-looper work, which the card and list checks after it rely on.
     */
    private void animate() {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void mapSearchFindsPlacesShowsMarkersAndCardsAndChangesTheSearch() throws Exception {
        grant();
        waitForPlace("宜蘭縣", "宜蘭市");
        assertEquals(new LatLng(24.7570, 121.7530), map.getCameraPosition().target);

        // A single record's marker shows its card, whose tap opens the record.
        map.performMarkerClick(marker(true));
        animate();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.objectCard).getVisibility());
        assertTrue(text(R.id.pings).startsWith("總坪數："));
        activity.findViewById(R.id.objectCard).performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealPriceDataActivity.class.getName(), record.getComponent().getClassName());
        // The record travels as JSON in the "key" extra, and its CE09 address begins with the
        // county and township names.
        assertTrue(new JSONObject(record.getStringExtra("key")).getString("CE09").startsWith("宜蘭縣宜蘭市"));

        // Zoomed out, the township's records crowd into a cluster whose card lists them.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.7570, 121.7530), 11));
        map.performMarkerClick(marker(false));
        animate();
        ListView rows = activity.findViewById(R.id.objectListView);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.objectListCard).getVisibility());
        // At zoom 11 the cluster's card lists 5 rows.
        assertEquals(5, rows.getAdapter().getCount());
        // performItemClick with a null view still fires the list's item listener, here for row 0.
        rows.performItemClick(null, 0, 0);
        assertEquals(RealPriceDataActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // A camera move reloads for the region it comes to rest on.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(24.6770, 121.7670), 16));
        waitForPlace("宜蘭縣", "羅東鎮");
        // A place whose postal code no county lists leaves the county and township as they were.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(26.1505, 119.9499), 16));
        // A lookup that changes nothing gives no state to wait for, so the test lets 1.5 s of wall
        // time pass before checking that the labels stayed put.
        long end = System.currentTimeMillis() + 1500;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        waitForPlace("宜蘭縣", "羅東鎮");

        // The county list, then a township of it.
        activity.findViewById(R.id.countyButton).performClick();
        animate();
        ListView counties = activity.findViewById(R.id.listView_0);
        // Picking a county fills listView_1 with its townships, and picking one of those starts
        // the search waited on below.
        assertEquals("台北市", counties.getAdapter().getItem(3));
        counties.performItemClick(null, 3, 3);
        ListView townships = activity.findViewById(R.id.listView_1);
        assertEquals("大安區", townships.getAdapter().getItem(4));
        townships.performItemClick(null, 4, 4);
        waitForPlace("台北市", "大安區");

        // Price bounds from the pickers are shown, kept, and cleared.
        activity.findViewById(R.id.priceButton).performClick();
        animate();
        ((NumberPicker) activity.findViewById(R.id.numberPicker_0)).setValue(3);
        activity.findViewById(R.id.OK).performClick();
        assertEquals("總價：500萬 - 不限", text(R.id.priceTextView));
        SharedPreferences kept = activity.getSharedPreferences("searchPreFile_real", Context.MODE_PRIVATE);
        assertEquals("500", kept.getString("priceUp", null));
        // Clearing removes the key rather than storing an empty string, so contains turns false.
        activity.findViewById(R.id.clear).performClick();
        assertEquals("總價：不限", text(R.id.priceTextView));
        assertFalse(kept.contains("priceUp"));

        // The info toggle hides and shows the filter card.
        activity.findViewById(R.id.informationButton).performClick();
        animate();
        assertEquals(View.GONE, activity.findViewById(R.id.mapInformationCard).getVisibility());
        // The second press is checked without animate, so the card must be visible as soon as the
        // click returns.
        activity.findViewById(R.id.informationButton).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mapInformationCard).getVisibility());
    }

    @Test
    public void rulesTheMapSearchRestsOn() {
        // Numbers get thousands separators and the unit, and an empty side reads 不限. Two empty
        // sides collapse to a single 不限.
        assertEquals("1,200萬 - 不限", activity.unlimitConversion("1200", "", "萬"));
        assertEquals("不限 - 30坪", activity.unlimitConversion("", "30", "坪"));
        assertEquals("不限", activity.unlimitConversion("", "", "坪"));
        // A township code maps to its county's code, an unknown code yields the error string
        // instead of throwing, and an empty code names the whole county.
        assertEquals("039", activity.townshipCodeToCountyCode("265"));
        assertEquals("錯誤", activity.townshipCodeToCountyCode("999"));
        assertEquals("全部", activity.townshipCodeToName(""));
        // Positions are indexes into the priceKey array.
        assertEquals(2, activity.getKeyPosition(R.array.priceKey, "300"));
        assertEquals(0, activity.getKeyPosition(R.array.priceKey, "7"));

        SharedPreferences from = activity.getSharedPreferences("a", Context.MODE_PRIVATE);
        SharedPreferences to = activity.getSharedPreferences("b", Context.MODE_PRIVATE);
        from.edit().putString("priceUp", "500").putInt("n", 3).commit();
        to.edit().putString("old", "x").commit();
        // With true, the target is emptied first: both the string and the int are copied, and the
        // unrelated "old" key is gone.
        activity.copySharedPreferences(from, to, true);
        assertEquals("500", to.getString("priceUp", ""));
        assertEquals(3, to.getInt("n", 0));
        assertFalse(to.contains("old"));

        MapItem a = new MapItem(24.0, 121.0);
        a.setObject(new JSONObject());
        ArrayList<JSONObject> shown = new ArrayList<>();
        // A null list of shown objects never matches.
        assertFalse(activity.compareNowObjectsArrayList(null, new MapItem[]{a}));
        shown.add(a.getObject());
        assertTrue(activity.compareNowObjectsArrayList(shown, new MapItem[]{a}));
        // JSONObject has no content equality, so a new empty object differs from the item's own.
        // The comparison goes by the same instances.
        shown.set(0, new JSONObject());
        assertFalse(activity.compareNowObjectsArrayList(shown, new MapItem[]{a}));
    }

    @Test
    public void deniedLocationClosesTheScreen() {
        // One denied entry among the results is enough to show the toast and finish the screen.
        activity.onRequestPermissionsResult(1, LOCATION, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("無法取得正確權限", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
