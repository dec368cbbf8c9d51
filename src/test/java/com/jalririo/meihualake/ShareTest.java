/*
 * Robolectric tests of the share menu on RealPriceDataActivity. setUp records a place, opens it,
 * waits for the dialog to close, and builds the expected link from R.string.RealPrice_URL and the
 * id RP003100. share() opens the popup from share_img, finds its ListView by walking the content
 * view, and clicks a position. Positions 0 to 3 copy the link, open the ShareDialogFragment email
 * form, send through a chooser, and view the link. The email tests fill the form and check what
 * StubServer received and what was saved in msg_save, including across a recreation.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jalririo.meihualake.Activity.RealPriceDataActivity;
import com.jalririo.meihualake.Fragment.ShareDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private RealPriceDataActivity activity;
    /**
     * The same id, RP003100, reaches the server as A1 in the emailed message.
     */
    private String link;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        String key = Backend.record("039", "宜蘭市中山路10號");
        activity = Backend.openRecord(key);
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        link = activity.getString(R.string.RealPrice_URL) + "index.php?id=RP003100";
    }

    /** Taps the share menu's item at the position. */
    private void share(int position) {
        activity.findViewById(R.id.share_img).performClick();
        // The menu is the application shadow's latest popup window, which is the one just opened
        // by the click above.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = find(popup.getContentView());
        // performItemClick with a null view still calls the list's item click listener with the
        // given position and id.
        items.performItemClick(null, position, items.getItemIdAtPosition(position));
        // Idling runs the work the click posted, such as committing the email dialog fragment.
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the tree has none; a
     * view that is not a ViewGroup ends the loop at once.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void shareMenuCopiesSendsAndViewsTheLink() {
        // Item 0 copies the link to the clipboard.
        share(0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        share(2);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the sending intent in EXTRA_INTENT, and that intent's text is the
        // link.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, send.getStringExtra(Intent.EXTRA_TEXT));
        share(3);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
        share(1);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("Dialog") instanceof ShareDialogFragment);
    }

    @Test
    public void emailToAFriendChecksFieldsSendsAndKeepsThem() throws Exception {
        share(1);
        View dialog = ((ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog")).getView();
        View send = dialog.findViewById(R.id.send);
        // The checks come in this order: own name, own email, friend's name, friend's email. The
        // message body is filled only after the loop.
        String[][] steps = {{"自己的暱稱不可為空白。", "selfname", "小明"}, {"自己的信箱不可為空白。", "selfemail", "ming@example.com"},
                {"朋友的暱稱不可為空白。", "friendname", "小華"}, {"朋友的信箱不可為空白。", "friendemail", "hua@example.com"}};
        for (String[] step : steps) {
            send.performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(activity.getResources().getIdentifier(step[1], "id", activity.getPackageName()))).setText(step[2]);
        }
        ((EditText) dialog.findViewById(R.id.editText)).setText("看看這間");
        int before = StubServer.MESSAGES.size();
        send.performClick();
        // The test waits both for the server to get the message and for the dialog to be
        // dismissed, so the toast and saved values below are in place.
        Backend.waitFor(() -> StubServer.MESSAGES.size() > before && activity.getSupportFragmentManager().findFragmentByTag("Dialog") == null);
        Map<String, String> message = StubServer.MESSAGES.get(before);
        // In the message, A1 is the record id, P1 is the body and P5 is the friend's email.
        assertEquals("RP003100", message.get("A1"));
        assertEquals("看看這間", message.get("P1"));
        assertEquals("hua@example.com", message.get("P5"));
        assertEquals("已寄送給 小華。", ShadowToast.getTextOfLatestToast());
        // msg_save keeps the sender's name under SN and the friend's email under FE.
        SharedPreferences saved = activity.getSharedPreferences("msg_save", Context.MODE_PRIVATE);
        assertEquals("小明", saved.getString("SN", ""));
        assertEquals("hua@example.com", saved.getString("FE", ""));
    }

    @Test
    public void aRotationWhileSendingLeavesTheNewScreenWorking() throws Exception {
        // A new record and controller, so this screen can be recreated in the middle of a send.
        ActivityController<RealPriceDataActivity> controller = Backend.recordController(Backend.record("039", "宜蘭市中山路10號"));
        activity = controller.get();
        Backend.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        share(1);
        View dialog = ((ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Dialog")).getView();
        for (String[] field : new String[][]{{"selfname", "小明"}, {"selfemail", "ming@example.com"}, {"friendname", "小華"}, {"friendemail", "hua@example.com"}}) {
            ((EditText) dialog.findViewById(activity.getResources().getIdentifier(field[0], "id", activity.getPackageName()))).setText(field[1]);
        }
        int before = StubServer.MESSAGES.size();
        dialog.findViewById(R.id.send).performClick();
        // The screen is recreated right after send, yet the request must still reach StubServer.
        activity = controller.recreate().get();
        Backend.waitFor(() -> StubServer.MESSAGES.size() > before);
        // A further 500 ms of wall-clock waiting gives any late callback from the send time to run
        // before the new screen is used.
        long end = System.currentTimeMillis() + 500;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        share(0);
        // Copying still works on the new screen and shows its toast.
        assertEquals("複製至剪貼簿", ShadowToast.getTextOfLatestToast());
    }
}
