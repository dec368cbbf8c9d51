/*
 * Checks where the main screen goes on start-up and where its three buttons lead, using
 * Robolectric's record of started activities. Whether a county is saved under "city" in the
 * "defaultcity" preferences decides if the county chooser opens when the screen is created.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.jalririo.meihualake.Activity.FirstChoiseActivity;
import com.jalririo.meihualake.Activity.HousingLoanActivity;
import com.jalririo.meihualake.Activity.MainActivity;
import com.jalririo.meihualake.Activity.RealPriceActivity;
import com.jalririo.meihualake.Activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstRunAsksForCountyAndButtonsOpenTheirScreens() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // intent from the click just before it.
        assertEquals(FirstChoiseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.realPriceButton).performClick();
        assertEquals(RealPriceActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.housingLoanButton).performClick();
        assertEquals(HousingLoanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.settingButton).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void savedCountySkipsFirstChoice() {
        // commit writes synchronously, and it runs before the activity is created, so start-up
        // reads the saved county.
        RuntimeEnvironment.getApplication().getSharedPreferences("defaultcity", Context.MODE_PRIVATE)
                .edit().putString("city", "021").commit();
        Activity main = Robolectric.setupActivity(MainActivity.class);
        // Null means creation started no activity at all.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
