/*
 * Fills the collection through the real record screen against the stub backend, then opens
 * CollectionActivity and checks its rows, the remove and clear-all dialogs, row taps and handr's
 * price text. The seeded test shows the store layout: "Number" maps slot numbers to record ids
 * (CE01), and "Collection" maps those ids to record JSON. Rows follow slot order, and a slot whose
 * id has no record is skipped.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalririo.meihualake.Activity.CollectionActivity;
import com.jalririo.meihualake.Activity.RealPriceDataActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {
    private CollectionActivity activity;

    @Before
    public void setUp() throws Exception {
        // Starts the shared stub once. Later calls find it already running.
        Backend.start();
    }

    /** Collects the record through its screen's collect image. */
    private void collect(String words) throws Exception {
        // Fetches the record as a search row would hand it on, then collects it through its own
        // screen.
        String key = Backend.record("039", words);
        RealPriceDataActivity record = Backend.openRecord(key);
        // Waits for the screen's latest dialog to close before clicking the collect image.
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        record.findViewById(R.id.coll_img).performClick();
    }

    private RecyclerView open() {
        // Each call builds a new screen, so the list reflects the stores at that moment.
        activity = Robolectric.setupActivity(CollectionActivity.class);
        return laidOut();
    }

    private RecyclerView laidOut() {
        RecyclerView list = activity.findViewById(R.id.list_view3);
        // Measuring and laying out at 480×800 makes the RecyclerView bind rows, so
        // findViewHolderForAdapterPosition returns holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String address(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.textView31)).getText().toString();
    }

    private static void confirm() {
        // Both removing one row and clearing all are confirmed with the latest dialog's send
        // button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.send).performClick();
    }

    @Test
    public void collectionListsRemovesClearsAndOpensRecords() throws Exception {
        collect("宜蘭市中山路10號");
        collect("羅東鎮公正路13號");
        collect("礁溪鄉礁溪路16號");
        RecyclerView list = open();
        // Three collected records give three rows in collecting order, so row 1 is the second
        // record.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("宜蘭縣羅東鎮公正路13號", address(list, 1));
        // A price of a few million shows with the 萬 unit.
        assertEquals("(萬)", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.text_unit)).getText().toString());

        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cancel_coll).performClick();
        confirm();
        // Lays out again so the shortened list is rebound. The third record moves up to position
        // 1.
        list = laidOut();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("宜蘭縣礁溪鄉礁溪路16號", address(list, 1));

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap must start the record screen with the row's full JSON under "key".
        Intent record = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealPriceDataActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("宜蘭縣礁溪鄉礁溪路16號", new JSONObject(record.getStringExtra("key")).getString("CE09"));

        activity.findViewById(R.id.clear).performClick();
        confirm();
        // After clearing, the empty notice is visible and the Number store holds no slots.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayout3).getVisibility());
        assertTrue(activity.getSharedPreferences("Number", Context.MODE_PRIVATE).getAll().isEmpty());
        activity.findViewById(R.id.clear).performClick();
        // With nothing left to clear, the dialog has an OK button instead of send.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.OK));
    }

    @Test
    public void emptyCollectionWarnsAndOfflineShowsTheDisconnectDialog() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info means no connection, so opening the screen must show the dialog
        // with the send button.
        shadowOf(manager).setActiveNetworkInfo(null);
        open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LinearLayout3).getVisibility());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.send));
    }

    @Test
    public void aNewCollectionTakesTheLowestFreeSlotAndPricesKeepTheirUnit() throws Exception {
        collect("宜蘭市中山路10號");
        collect("羅東鎮公正路13號");
        // Collecting the same record a second time leaves it out of the list. The next record
        // takes the slot it freed, so 礁溪 lists before 羅東.
        collect("宜蘭市中山路10號");
        collect("礁溪鄉礁溪路16號");
        RecyclerView list = open();
        assertEquals("宜蘭縣礁溪鄉礁溪路16號", address(list, 0));
        assertEquals("宜蘭縣羅東鎮公正路13號", address(list, 1));

        // Worked values: "9000" is kept whole with grouping. "12345678" becomes 1,234.57, two
        // decimals of 萬. "250000000" becomes 2.5, in 億. "null" gives an empty string.
        assertEquals("9,000", CollectionActivity.handr("9000"));
        assertEquals("1,234.57", CollectionActivity.handr("12345678"));
        assertEquals("2.5", CollectionActivity.handr("250000000"));
        assertEquals("", CollectionActivity.handr("null"));
    }

    @Test
    public void highSlotsLostEntriesAndPricesOverTheIntRange() throws Exception {
        // As left after collecting eight records and removing the first six, plus a slot whose entry is gone.
        JSONObject low = new JSONObject(Backend.record("039", "宜蘭市中山路10號")).put("CE01", "A");
        // 2500000000 is above the int maximum of 2147483647, yet the row must still show it, as
        // 25.0 with the 億 unit.
        JSONObject high = new JSONObject(Backend.record("039", "羅東鎮公正路13號")).put("CE01", "B").put("CE30", "2500000000");
        SharedPreferences number = RuntimeEnvironment.getApplication().getSharedPreferences("Number", Context.MODE_PRIVATE);
        // Slot 3 names an id with no Collection entry, so only two rows appear, with slots 6 and 7
        // at positions 0 and 1.
        number.edit().putString("3", "Z").putString("6", "A").putString("7", "B").commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("Collection", Context.MODE_PRIVATE).edit()
                .putString("A", low.toString()).putString("B", high.toString()).commit();
        RecyclerView list = open();
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("25.0", ((TextView) row.findViewById(R.id.textView30)).getText().toString());
        assertEquals("(億)", ((TextView) row.findViewById(R.id.text_unit)).getText().toString());
        row.findViewById(R.id.cancel_coll).performClick();
        confirm();
        // Removing the row deletes its slot, 7, from Number.
        assertFalse(number.contains("7"));
        // The lost slot 3 still produces no row after the removal.
        assertEquals(1, laidOut().getAdapter().getItemCount());
    }
}
