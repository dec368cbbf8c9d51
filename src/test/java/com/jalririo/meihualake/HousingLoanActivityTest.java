/*
 * Drives the housing loan screen in Robolectric. Each test types into its fields, presses its
 * image buttons through raw touch events and reads the results back as text. setUp builds a fresh
 * activity for every test, so no field value carries over from one test to the next. The tests
 * cover the loan derived from price and percent, the payment schedule, the clear button, the
 * toasts for missing input and the zero-rate case.
 */
package com.jalririo.meihualake;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalririo.meihualake.Activity.HousingLoanActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HousingLoanActivityTest {
    private HousingLoanActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(HousingLoanActivity.class);
    }

    /**
     * The derived loan field is read right after typing, with no press in between, so it must
     * update on text changes alone.
     */
    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and then an up event at the same instant and point instead of calling
     * performClick, so the view's touch handling sees a complete press.
     */
    private void press(int id) {
        long now = SystemClock.uptimeMillis();
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        activity.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void loanFromPriceAndPercentThenPaymentsThenClear() {
        type(R.id.editText, "1000");
        type(R.id.editText2, "80");
        // A price of 1000 at 80 percent gives a loan of 800.
        assertEquals("800", text(R.id.editText3));
        type(R.id.editText5, "2");
        type(R.id.editText4, "20");
        press(R.id.imageView12);
        // The principal shows as 8000000, so the 800 is in ten-thousands. 20 years gives 240
        // months, and 9712960 / 240 ≈ 40470.67, so the shown payment drops its fraction. The total
        // and the interest of 9712960 − 8000000 = 1712960 keep that fraction.
        assertEquals("40470", text(R.id.textView15));
        assertEquals("240", text(R.id.textView16));
        assertEquals("9712960", text(R.id.textView17));
        assertEquals("1712960", text(R.id.textView19));
        assertEquals("8000000", text(R.id.textView18));
        press(R.id.imageView13);
        for (int id : new int[]{R.id.editText, R.id.editText2, R.id.editText3, R.id.textView15, R.id.textView16, R.id.textView18}) {
            assertEquals("0", text(id));
        }
    }

    @Test
    public void emptyFieldsZeroRateAndPartYears() {
        // An empty amount stops the calculation with its own toast. Once the amount is filled, an
        // empty term stops it with another.
        type(R.id.editText, "");
        press(R.id.imageView12);
        assertEquals("請輸入總金額", ShadowToast.getTextOfLatestToast());
        type(R.id.editText, "1000");
        type(R.id.editText4, "");
        press(R.id.imageView12);
        assertEquals("請輸入年限", ShadowToast.getTextOfLatestToast());

        // A zero rate repays the loan in equal months, and part of a year counts whole months only.
        type(R.id.editText2, "50");
        type(R.id.editText4, "1.55");
        press(R.id.imageView12);
        // The rate field is never typed in this test. 1000 at 50 percent is 5000000, 1.55 × 12 =
        // 18.6 keeps 18 months, and 5000000 / 18 ≈ 277777.8 shows as 277777.
        assertEquals("277777", text(R.id.textView15));
        assertEquals("18", text(R.id.textView16));
        assertEquals("5000000", text(R.id.textView18));
    }

    @Test
    public void aLonePointOrAnEmptyPercentIsNoNumber() {
        // With an empty percent, the clear press must still leave the loan field at "0".
        type(R.id.editText2, "");
        press(R.id.imageView13);
        assertEquals("0", text(R.id.editText3));
        type(R.id.editText2, "80");
        // A lone decimal point in both amount and percent counts as no amount at all, so it gives
        // the same toast as an empty field.
        type(R.id.editText, ".");
        type(R.id.editText2, ".");
        press(R.id.imageView12);
        assertEquals("請輸入總金額", ShadowToast.getTextOfLatestToast());
    }
}
