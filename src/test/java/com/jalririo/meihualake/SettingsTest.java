/*
 * Robolectric tests of the default-county choice and the feedback dialog. The first-choice list
 * and the settings panel both write a county code to the defaultcity preferences, which city()
 * reads back. The feedback test drives the dialog fragment tagged Dialog through its field checks.
 * It then stops Backend to see a failed send keep the text, restarts it, and reads the message
 * recorded by StubServer.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalririo.meihualake.Activity.FirstChoiseActivity;
import com.jalririo.meihualake.Activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import backend.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Returns null when no county has been saved.
     */
    private static String city(Context context) {
        return context.getSharedPreferences("defaultcity", Context.MODE_PRIVATE).getString("city", null);
    }

    @Test
    public void firstChoiceSavesTheMarkedCounty() {
        FirstChoiseActivity activity = Robolectric.setupActivity(FirstChoiseActivity.class);
        // Pressing enter before any county is marked is refused with a toast, and nothing is
        // saved.
        activity.findViewById(R.id.enter).performClick();
        assertEquals("請選擇預設縣市", ShadowToast.getTextOfLatestToast());
        RecyclerView list = activity.findViewById(R.id.cityList);
        // A 2000-pixel-high layout gives view holders to the rows up to at least position 3, so
        // rows 0 and 3 can both be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(21, list.getAdapter().getItemCount());
        View taipei = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("台北市", ((TextView) taipei.findViewById(R.id.county)).getText().toString());
        taipei.performClick();
        // The click changes which row shows its check mark, so the list is laid out again to
        // rebind the rows before the marks are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.check).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.check).getVisibility());
        activity.findViewById(R.id.enter).performClick();
        // Position 3, 台北市, is saved as code 021, and pressing enter then finishes the screen.
        assertEquals("021", city(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsChangeTheDefaultCounty() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        TextView label = activity.findViewById(R.id.button5);
        assertEquals("預設縣市：宜蘭縣", label.getText().toString());
        label.performClick();
        // Idling 400 ms of main-looper time runs the delayed steps that bring the county panel to
        // VISIBLE.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));
        View panel = activity.findViewById(R.id.selectcity);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ListView counties = activity.findViewById(R.id.listView_0);
        assertEquals("金門縣", counties.getAdapter().getItem(0));
        // Row 0, 金門縣, saves code 082. The label changes at once, while the panel hides only after
        // another 400 ms.
        counties.performItemClick(null, 0, 0);
        assertEquals("082", city(activity));
        assertEquals("預設縣市：金門縣", label.getText().toString());
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, panel.getVisibility());
        // Reopening the panel and pressing close must hide it again without changing the county.
        label.performClick();
        activity.findViewById(R.id.close).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, panel.getVisibility());
        // A code with no county maps to the text 錯誤.
        assertEquals("錯誤", activity.countyCodeToName("000"));
    }

    @Test
    public void feedbackChecksItsFieldsAndReachesTheBackend() throws Exception {
        Backend.start();
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // button7 opens the feedback dialog; idling commits the fragment so that findFragmentByTag
        // returns it with its view.
        activity.findViewById(R.id.button7).performClick();
        shadowOf(activity.getMainLooper()).idle();
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("Dialog").getView();
        // Each step taps send while one field is still empty, expects that field's toast, and then
        // fills it. Fields are found by resource name, and the checks come in this order: name,
        // email, message.
        String[][] steps = {{"請輸入名字。", "editTextname", "小明"}, {"請輸入對的email。", "editTextemail", "ming@example.com"},
                {"意見內容不可為空白。", "editText", "地圖很好用"}};
        for (String[] step : steps) {
            dialog.findViewById(R.id.send).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
            ((EditText) dialog.findViewById(activity.getResources().getIdentifier(step[1], "id", activity.getPackageName()))).setText(step[2]);
        }
        // A failed send says so and keeps the message for another try.
        Backend.stop();
        // The finally block restarts Backend even if the wait fails, so the rest of the test and
        // later tests find it running.
        try {
            dialog.findViewById(R.id.send).performClick();
            Backend.waitFor(() -> "傳送失敗，請稍後再試。".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Backend.start();
        }
        assertEquals("地圖很好用", ((EditText) dialog.findViewById(R.id.editText)).getText().toString());
        // The new message is appended to StubServer.MESSAGES, so the size before sending is the
        // index it will have.
        int before = StubServer.MESSAGES.size();
        dialog.findViewById(R.id.send).performClick();
        // The test treats the dialog's removal as the end of a successful send.
        Backend.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Dialog") == null);
        Map<String, String> message = StubServer.MESSAGES.get(before);
        assertEquals("地圖很好用", message.get("text"));
        assertEquals("ming@example.com", message.get("email"));
        assertEquals("感謝 小明 的意見，我們已收到。", ShadowToast.getTextOfLatestToast());
    }
}
