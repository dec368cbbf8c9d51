/*
 * Tests the real-price search list, reached the way a user reaches it: by clicking the main
 * screen's button and starting the recorded intent. Row holders exist only after a measure and a
 * layout, so rowText forces one at a fixed size before reading a view. Loads finish
 * asynchronously, so each step polls until the row count matches and the latest dialog is closed.
 * The tests cover paging, the filter drawer, reset, sorting, price and area bounds, the month
 * picker and the offline dialog.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalririo.meihualake.Activity.CollectionActivity;
import com.jalririo.meihualake.Activity.MainActivity;
import com.jalririo.meihualake.Activity.MapSearchActivity;
import com.jalririo.meihualake.Activity.RealPriceActivity;
import com.jalririo.meihualake.Activity.RealPriceDataActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class RealPriceActivityTest {
    private RealPriceActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Backend.start();
    }

    private void open() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Drains any intent started on creation, so the next call returns the one from the button
        // click.
        shadowOf(main).getNextStartedActivity();
        main.findViewById(R.id.realPriceButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(RealPriceActivity.class, intent).setup().get();
        list = activity.findViewById(R.id.list_view1);
    }

    private int rows() {
        // An adapter only appears with a load, so a missing adapter counts as zero rows.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    private String rowText(int position, int id) {
        // Scrolling first and then measuring and laying out at 480 by 800 makes the list bind a
        // holder for that position, which findViewHolderForAdapterPosition then finds.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private void waitForRows(final int count) throws Exception {
        // The anonymous object's toString reads rows() each time it is called, so any message
        // built from it shows the count at that moment.
        Backend.waitFor(() -> rows() == count && !ShadowDialog.getLatestDialog().isShowing(), new Object() { public String toString() { return "rows " + rows(); } });
    }

    @Test
    public void searchListPagesFiltersSortsResetsAndOpensRecords() throws Exception {
        open();
        waitForRows(20);
        TextView county = activity.findViewById(R.id.textView72);
        assertEquals("宜蘭縣", county.getText().toString());
        // The county name must not be wider than its label.
        assertTrue(county.getPaint().measureText("宜蘭縣") <= county.getWidth());
        // textView74 holds a year and month as six digits.
        assertEquals("201812", rowText(0, R.id.textView74));
        assertTrue(rowText(0, R.id.textView33).startsWith("總坪數："));

        // Scrolling to the end asks for the next page from row 20; the 10 rows left end the list.
        list.scrollBy(0, 100000);
        waitForRows(30);
        // The first toast comes with the second page. A further scroll gives the no-more-results
        // toast without adding rows.
        assertEquals("end of list", ShadowToast.getTextOfLatestToast());
        list.scrollBy(0, 100000);
        assertEquals("已無更多結果。", ShadowToast.getTextOfLatestToast());
        Set<String> ids = new HashSet<>();
        // 30 distinct addresses show the second page did not repeat the first.
        for (int i = 0; i < 30; i++) ids.add(rowText(i, R.id.textView31));
        assertEquals(30, ids.size());

        // The toolbar's drawer icon opens the filter drawer, as the search image does.
        ArrayList<View> icon = new ArrayList<>();
        // The navigation icon is found by its content description.
        activity.findViewById(R.id.toolbar).findViewsWithText(icon, "開啟選單", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        icon.get(0).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout2);
        // 30 frames of 20 ms give the drawer's slide 600 ms to settle.
        for (int frame = 0; frame < 30; frame++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll(); // what each drawn frame does; the host draws none
        }
        assertTrue(drawer.isDrawerOpen(Gravity.END));

        // A township from the drawer and its search image narrow the rows to that township.
        activity.findViewById(R.id.search_img).performClick();
        ((Spinner) activity.findViewById(R.id.spinner2)).setSelection(6);
        // Spinner position 6 is the township whose rows must all contain 羅東鎮.
        activity.findViewById(R.id.imageView14).performClick();
        waitForRows(5);
        for (int i = 0; i < 5; i++) assertTrue(rowText(i, R.id.textView31).contains("羅東鎮"));

        // Reset restores the drawer's defaults and searches the whole county again.
        activity.findViewById(R.id.reset).performClick();
        waitForRows(20);
        // Reset returns the township spinner to position 0 and the start month to 201701.
        assertEquals(0, ((Spinner) activity.findViewById(R.id.spinner2)).getSelectedItemPosition());
        assertEquals("201701", ((TextView) activity.findViewById(R.id.textView35)).getText().toString());

        // Total price, low to high.
        ((Spinner) activity.findViewById(R.id.spinner4)).setSelection(3);
        // Idling lets the spinner's selection callback run before the test waits on the new rows.
        shadowOf(activity.getMainLooper()).idle();
        waitForRows(20);
        int last = 0;
        // Each price must be no lower than the one before it, with 0 as the floor for the first
        // row.
        for (int i = 0; i < 20; i++) {
            int price = Integer.parseInt(rowText(i, R.id.textView30));
            assertTrue(price >= last);
            last = price;
        }

        String address = rowText(0, R.id.textView31);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealPriceDataActivity.class.getName(), record.getComponent().getClassName());
        // The opened record's CE09 equals the address text shown in the row that was clicked.
        assertEquals(address, new JSONObject(record.getStringExtra("key")).getString("CE09"));

        activity.findViewById(R.id.mapselect).performClick();
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapSearchActivity.class.getName(), map.getComponent().getClassName());
        // The map screen is handed the current county code.
        assertEquals("039", map.getStringExtra("city"));
        activity.findViewById(R.id.collect).performClick();
        assertEquals(CollectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void priceInTenThousandsAndAreaInPingBoundTheRows() throws Exception {
        open();
        waitForRows(20);
        // Ids are resolved by resource name. The price bounds are in ten-thousands, matching the
        // row price, and the area bounds are in ping.
        String[][] bounds = {{"editText7", "500"}, {"editText8", "800"}, {"editText11", "20"}, {"editText12", "30"}};
        for (String[] bound : bounds) {
            ((TextView) activity.findViewById(activity.getResources().getIdentifier(bound[0], "id", activity.getPackageName()))).setText(bound[1]);
        }
        activity.findViewById(R.id.imageView14).performClick();
        // More than 0 but fewer than 20 rows shows the bounds narrowed the search without emptying
        // it.
        Backend.waitFor(() -> rows() > 0 && rows() < 20 && !ShadowDialog.getLatestDialog().isShowing());
        for (int i = 0; i < rows(); i++) {
            int price = Integer.parseInt(rowText(i, R.id.textView30));
            // Keeps only digits and points, so the label and any unit drop out before parsing.
            double ping = Double.parseDouble(rowText(i, R.id.textView33).replaceAll("[^0-9.]", ""));
            assertTrue(price >= 500 && price <= 800);
            assertTrue(ping >= 20 && ping <= 30);
        }
    }

    @Test
    public void chosenDateShowsAsYearAndMonth() throws Exception {
        open();
        waitForRows(20);
        TextView from = activity.findViewById(R.id.textView35);
        from.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The dialog is the app's own DatePickerDialog subclass, and it opens on 2018.
        assertTrue(dialog instanceof com.jalririo.meihualake.tool.DatePickerDialog);
        DatePicker picker = dialog.getDatePicker();
        assertEquals(2018, picker.getYear());
        // DatePicker months are zero-based, so 2 is March: 2017, 2, 9 shows as 201703, with the
        // day dropped.
        picker.updateDate(2017, 2, 9);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals("201703", from.getText().toString());
    }

    @Test
    public void offlineShowsTheDisconnectDialog() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The null active network is set before open, so the screen sees no connection from its
        // first check.
        shadowOf(manager).setActiveNetworkInfo(null);
        open();
        // The disconnect dialog is recognised by its send view, and no rows are loaded.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.send));
        assertEquals(0, rows());
    }
}
