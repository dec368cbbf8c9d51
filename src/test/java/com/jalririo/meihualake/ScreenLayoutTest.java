/*
 * Robolectric checks of screen layout. Four activities that show their own heading must leave the
 * support action bar title empty. The map search screen, drawn with native graphics, must fit a
 * price bound that wraps onto two lines inside its row.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.jalririo.meihualake.Activity.CollectionActivity;
import com.jalririo.meihualake.Activity.FirstChoiseActivity;
import com.jalririo.meihualake.Activity.HousingLoanActivity;
import com.jalririo.meihualake.Activity.MapSearchActivity;
import com.jalririo.meihualake.Activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ScreenLayoutTest {

    @Test
    public void screensWithTheirOwnTitleShowNoOtherInTheToolbar() {
        Class[] screens = {FirstChoiseActivity.class, SettingActivity.class, HousingLoanActivity.class, CollectionActivity.class};
        // The raw Class array is iterated as Class<? extends AppCompatActivity> so each element
        // can be passed to setupActivity. The simple name labels the failing screen, and
        // String.valueOf turns a null title into "null", so a null title fails as well.
        for (Class<? extends AppCompatActivity> screen : screens) {
            assertEquals(screen.getSimpleName(), "", String.valueOf(Robolectric.setupActivity(screen).getSupportActionBar().getTitle()));
        }
    }

    // Drawn with real fonts, a bound that wraps keeps all its lines inside the row.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mapSearchShowsBothLinesOfABound() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapSearchActivity.class).putExtra("city", "039").putExtra("country", "全部");
        MapSearchActivity activity = Robolectric.buildActivity(MapSearchActivity.class, intent).setup().get();
        TextView label = activity.findViewById(R.id.priceTextView);
        label.setText("總價：800萬 - 1,500萬");
        // Idling the main looper runs the layout that the new text requests, so the line count and
        // bottom reflect the wrapped label.
        shadowOf(activity.getMainLooper()).idle();
        // The bound must wrap onto more than one line and still end within the parent's height.
        assertTrue(label.getLineCount() > 1 && label.getBottom() <= ((View) label.getParent()).getHeight());
    }
}
