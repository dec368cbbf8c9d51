/*
 * Opens single real-price records through Backend and checks the detail screen. That covers the
 * formatted fields, the related lists, the map and its marker, the link to map search, the tabs
 * that follow the related counts, and collecting a record. open turns a county and address words
 * into a record key, opens it, and waits until the pager has pages and the latest dialog is
 * closed. It returns the key as JSON so tests can compare fields. The map is read back through a
 * one-element holder, which the async callback fills once the looper idles.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jalririo.meihualake.Activity.MapSearchActivity;
import com.jalririo.meihualake.Activity.RealPriceDataActivity;
import com.jalririo.meihualake.Fragment.RelatedLandFragment;
import com.jalririo.meihualake.tool.SlidingTabLayout;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealPriceDataActivityTest {
    private RealPriceDataActivity activity;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private JSONObject open(String county, String words) throws Exception {
        String key = Backend.record(county, words);
        activity = Backend.openRecord(key);
        pager = activity.findViewById(R.id.pagerRealprice);
        // Page children and a closed dialog together mean the first page has loaded.
        Backend.waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        return new JSONObject(key);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static GoogleMap map(MapView view) {
        // A one-element array lets the lambda store the map. Idling runs the callback, and map[0]
        // stays null if the callback has not run.
        final GoogleMap[] map = new GoogleMap[1];
        view.getMapAsync(googleMap -> map[0] = googleMap);
        shadowOf(view.getContext().getMainLooper()).idle();
        return map[0];
    }

    @Test
    public void recordShowsFieldsRowsTabsMapAndOpensMapSearch() throws Exception {
        JSONObject record = open("039", "宜蘭市神農路31號");
        assertEquals("宜蘭縣宜蘭市神農路31號", text(R.id.textView37));
        // The age counts years from 1992 to the current calendar year, so the expected text
        // follows the clock.
        assertEquals((Calendar.getInstance().get(Calendar.YEAR) - 1992) + "年", text(R.id.textView38));
        assertEquals("RP003107", text(R.id.textView47));
        // 7,590,000 / 10,000 gives the 759萬 in brackets.
        assertEquals("7,590,000元(759萬)", text(R.id.textView45));
        // 109 square metres × 0.3025 ≈ 32.97, shown rounded as 33 ping.
        assertEquals("33坪(109平方公尺)", text(R.id.textView44));
        // This list fills after the pager shows, so it is waited for. Once it has its row, the
        // line_bulid view is visible.
        Backend.waitFor(() -> ((ListView) activity.findViewById(R.id.list_view7)).getCount() == 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_bulid).getVisibility());
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_view5)).getCount());
        assertEquals(1, ((ListView) activity.findViewById(R.id.list_view6)).getCount());

        activity.findViewById(R.id.map_switch).performClick();
        Backend.waitFor(() -> map(activity.findViewById(R.id.mapView)).getMarkers().size() == 1);
        List<Marker> markers = map(activity.findViewById(R.id.mapView)).getMarkers();
        // With coordinates present, the single marker sits exactly at CE10 as latitude and CE11 as
        // longitude.
        assertEquals(new LatLng(record.getDouble("CE10"), record.getDouble("CE11")), markers.get(0).getPosition());

        activity.findViewById(R.id.mapsearch).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapSearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("039", search.getStringExtra("city"));
        // Map search receives the county code and the record's township code, not a name.
        assertEquals("260", search.getStringExtra("country"));

        // Houses and land are both related: three tabs with titles; a tap selects the page and marks its tab.
        ViewGroup strip = (ViewGroup) ((SlidingTabLayout) activity.findViewById(R.id.tabsRealprice)).getChildAt(0);
        assertEquals(3, strip.getChildCount());
        assertEquals("土地物件", ((TextView) strip.getChildAt(2).findViewById(R.id.txtTabTitle)).getText().toString());
        assertEquals(R.drawable.button16, shadowOf(((ImageView) strip.getChildAt(0).findViewById(R.id.imgTabIcon)).getDrawable()).getCreatedFromResId());
        strip.getChildAt(2).performClick();
        assertEquals(2, pager.getCurrentItem());
        // The selected tab gets colorPrimary and the others the zero colour.
        assertEquals(activity.getResources().getColor(R.color.colorPrimary), ((ColorDrawable) strip.getChildAt(2).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) strip.getChildAt(0).getBackground()).getColor());
        // The land list lives in page 2's fragment, which may not exist yet right after the click,
        // so the lookup can be null at first.
        Backend.waitFor(() -> {
            RecyclerView land = activity.findViewById(R.id.list_view4);
            return land != null && land.getAdapter() != null && land.getAdapter().getItemCount() == 2;
        });
    }

    @Test
    public void recordWithoutCoordinatesIsGeocodedFromItsAddress() throws Exception {
        // This record has no coordinates, so both the marker and the from_position extra use the
        // geocoded 24.6830, 121.7980.
        open("039", "五結路22號");
        activity.findViewById(R.id.map_switch).performClick();
        Backend.waitFor(() -> map(activity.findViewById(R.id.mapView)).getMarkers().size() == 1);
        assertEquals(new LatLng(24.6830, 121.7980), map(activity.findViewById(R.id.mapView)).getMarkers().get(0).getPosition());
        activity.findViewById(R.id.mapsearch).performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(new LatLng(24.6830, 121.7980), search.getParcelableExtra("from_position"));
    }

    @Test
    public void nullCoordinatesAndAMissingKey() throws Exception {
        // JSON null in CE10 and CE11 must not stop the map: a marker still appears.
        JSONObject record = new JSONObject(Backend.record("039", "宜蘭市中山路10號")).put("CE10", JSONObject.NULL).put("CE11", JSONObject.NULL);
        activity = Backend.openRecord(record.toString());
        pager = activity.findViewById(R.id.pagerRealprice);
        Backend.waitFor(() -> pager.getChildCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        activity.findViewById(R.id.map_switch).performClick();
        Backend.waitFor(() -> map(activity.findViewById(R.id.mapView)).getMarkers().size() == 1);
        // Page 2 is chosen on the pager directly rather than through its tab.
        pager.setCurrentItem(2);
        Backend.waitFor(() -> {
            RecyclerView land = activity.findViewById(R.id.list_view4);
            return land != null && land.getAdapter() != null && land.getAdapter().getItemCount() == 2;
        });

        JSONObject other = new JSONObject(Backend.record("039", "羅東鎮公正路13號"));
        other.remove("CE04");
        Backend.openRecord(other.toString());
        // Preferences are shared across the application, so the first activity reads what opening
        // the second record wrote to "Data".
        SharedPreferences data = activity.getSharedPreferences("Data", Context.MODE_PRIVATE);
        assertEquals(other.getString("CE09"), data.getString("CE09", ""));
        // The missing CE04 is stored as an empty string, since an absent key would return the null
        // default.
        assertEquals("", data.getString("CE04", null));
    }

    @Test
    public void tabsFollowTheRelatedCounts() throws Exception {
        open("039", "羅東鎮公正路13號");
        // A record with related houses only has two pages, the second titled 房屋物件.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("房屋物件", pager.getAdapter().getPageTitle(1));
        open("039", "礁溪鄉礁溪路16號");
        assertEquals("土地物件", pager.getAdapter().getPageTitle(1));
        // Selecting the land page creates a RelatedLandFragment, which the fragment manager then
        // lists.
        pager.setCurrentItem(1);
        Backend.waitFor(() -> activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof RelatedLandFragment));
        // A land parcel record gets a single page, with both the tab strip and the map switch
        // hidden.
        open("039", "頭城段103地號");
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tabsRealprice).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.map_switch).getVisibility());
    }

    @Test
    public void collectAndUncollect() throws Exception {
        JSONObject record = open("039", "宜蘭市中山路10號");
        SharedPreferences collection = activity.getSharedPreferences("Collection", Context.MODE_PRIVATE);
        SharedPreferences number = activity.getSharedPreferences("Number", Context.MODE_PRIVATE);
        ImageView coll = activity.findViewById(R.id.coll_img);
        // button25 is the not-collected icon and uncoll the collected one.
        assertEquals(R.drawable.button25, shadowOf(coll.getDrawable()).getCreatedFromResId());
        coll.performClick();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Collecting stores the record's JSON under its CE01 in "Collection", and its CE01 under
        // "0" in "Number".
        assertEquals(record.getString("CE01"), new JSONObject(collection.getString(record.getString("CE01"), "")).getString("CE01"));
        assertEquals(record.getString("CE01"), number.getString("0", ""));
        assertEquals(R.drawable.uncoll, shadowOf(coll.getDrawable()).getCreatedFromResId());
        coll.performClick();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(collection.contains(record.getString("CE01")));
        // Uncollecting removes both entries, leaving "Number" empty.
        assertTrue(number.getAll().isEmpty());
        assertEquals(R.drawable.button25, shadowOf(coll.getDrawable()).getCreatedFromResId());
    }
}
