/*
 * Robolectric tests of the related-listings pages of RealPriceDataActivity. setUp records one
 * place with county code 039 through Backend, opens its screen, and waits until the ViewPager has
 * pages. list() switches the pager, waits for the page's RecyclerView to hold an exact row count
 * with the latest dialog closed, and then lays it out so its rows can be read. tapWithoutApp
 * checks the panel shown when a row's link has no handler. The activity field is replaced when a
 * test recreates the screen, so the helpers then search the new one.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalririo.meihualake.Activity.RealPriceDataActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RelatedListingsTest {
    /**
     * The screen under test. The rotation test reassigns it after recreating, so list() and
     * tapWithoutApp look up views on the new instance.
     */
    private RealPriceDataActivity activity;
    /**
     * Key of the record made in setUp; the rotation test reuses it to open a second controller on
     * the same record.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        key = Backend.record("039", "宜蘭市中山路10號");
        activity = Backend.openRecord(key);
        // The pager may have no children right after opening, so tests start only once it has at
        // least one page.
        Backend.waitFor(() -> ((ViewPager) activity.findViewById(R.id.pagerRealprice)).getChildCount() > 0);
    }

    /**
     * page is the pager index (1 for houses and 2 for land in these tests), listId is the
     * RecyclerView on that page, and rows is the exact item count; no other count satisfies the
     * wait.
     */
    private RecyclerView list(int page, int listId, int rows) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pagerRealprice)).setCurrentItem(page);
        Backend.waitFor(() -> {
            RecyclerView list = activity.findViewById(listId);
            // The null checks cover a page not yet inflated or an adapter not yet set. The dialog
            // check keeps clicks from being made while the latest dialog still shows.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                    && !ShadowDialog.getLatestDialog().isShowing();
        });
        RecyclerView list = activity.findViewById(listId);
        // RecyclerView only creates view holders during layout, so without this explicit measure
        // and layout findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the row with no app for its link, checks that the panel's web button opens the row's page, then closes the panel. */
    private void tapWithoutApp(View row, View page, int panelImage, String rowPage) throws Exception {
        // Callers turn activity checking on first, so the row's app link finds no handler and the
        // panel appears instead of a started activity.
        row.performClick();
        View panel = page.findViewById(R.id.download);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The panel image tells the case apart: appdownload while the package is absent, and
        // appupdata once the test has installed it.
        assertEquals(panelImage, shadowOf(((ImageView) page.findViewById(R.id.downloadApp)).getDrawable()).getCreatedFromResId());
        // Checking is off only for the web button, so its address is recorded as a started
        // activity. It is turned back on so the next row click again finds no handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        page.findViewById(R.id.showtoWeb).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith(rowPage));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        page.findViewById(R.id.close).performClick();
        // The panel is not asserted GONE at once; the helper waits for it, so a delayed hide still
        // passes.
        Backend.waitFor(() -> panel.getVisibility() == View.GONE);
    }

    @Test
    public void relatedHousesShowLoadPhotosAndSendTheirLink() throws Exception {
        // Page 1 holds the related houses, expected to have 3 rows; only row 0 is checked.
        View row = list(1, R.id.list_view2, 3).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("宜蘭市中山路電梯三房", text(row, R.id.title));
        assertEquals("1,280萬", text(row, R.id.price));
        assertEquals("宜蘭縣 宜蘭市", text(row, R.id.county));
        assertEquals("35.2坪", text(row, R.id.ground));
        // The test treats the progress view turning GONE as the photo having loaded, after which
        // the image must hold a drawable.
        Backend.waitFor(() -> row.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNotNull(((ImageView) row.findViewById(R.id.img)).getDrawable());

        // Activity checking is off here, so the app link is simply recorded. Its values A10, B20
        // and 5000 reappear as A2, A3 and A4 in the web address used by the fallback below.
        row.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertTrue(link.getDataString().startsWith("houseapp://listing.example/0/039/A10/B20/5000/"));
        assertTrue(link.getDataString().endsWith("/1/S/"));

        // The panel views live on the page that holds the list, so the list's parent is the root
        // searched for them.
        View page = (View) activity.findViewById(R.id.list_view2).getParent();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tapWithoutApp(row, page, R.drawable.appdownload, "&A2=A10&A3=B20&A4=5000");
        // Installing the package named by R.string.yes319 switches the panel from the download
        // image to the update image and title.
        PackageInfo installed = new PackageInfo();
        installed.packageName = activity.getString(R.string.yes319);
        shadowOf(activity.getPackageManager()).installPackage(installed);
        tapWithoutApp(row, page, R.drawable.appupdata, "&A2=A10&A3=B20&A4=5000");
        assertEquals("請先更新APP～", ((TextView) page.findViewById(R.id.alert_title)).getText().toString());
    }

    @Test
    public void relatedLandShowsAndSendsItsLink() throws Exception {
        // Page 2 holds the related land with 2 rows. Its link uses the listingapp scheme and 1
        // after the host, where houses use houseapp and 0.
        View row = list(2, R.id.list_view4, 2).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("宜蘭市建地", text(row, R.id.title));
        assertEquals("2,300萬", text(row, R.id.price));
        assertEquals("80坪", text(row, R.id.ground));
        row.performClick();
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertTrue(link.getDataString().startsWith("listingapp://listing.example/1/039/A16/B26/5006/"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Same fallback flow as for houses, with this row's values A16, B26 and 5006 in the web
        // address.
        tapWithoutApp(row, (View) activity.findViewById(R.id.list_view4).getParent(), R.drawable.appdownload, "&A2=A16&A3=B26&A4=5006");
    }

    @Test
    public void aRotationWhileLandLoadsRefillsTheNewScreen() throws Exception {
        // A second screen on the same record, held through its controller so it can be recreated
        // as a rotation would.
        ActivityController<RealPriceDataActivity> controller = Backend.recordController(key);
        ViewPager pager = controller.get().findViewById(R.id.pagerRealprice);
        Backend.waitFor(() -> pager.getChildCount() > 0 && !ShadowDialog.getLatestDialog().isShowing());
        pager.setCurrentItem(2);
        // The screen is recreated right after the land page is selected, so the load begun on the
        // old instance must still end up filling the new one.
        activity = controller.recreate().get();
        Backend.waitFor(() -> ((ViewPager) activity.findViewById(R.id.pagerRealprice)).getChildCount() > 0);
        // The only assertion is that the new screen's land list reaches its 2 rows.
        list(2, R.id.list_view4, 2);
    }
}
