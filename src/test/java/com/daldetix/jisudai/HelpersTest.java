/*
 * Checks small helpers under Robolectric: the min/max deal text formatter, pixel conversion and
 * span building, the head bar layout, a countdown bound to a button, and a click listener that
 * drops rapid taps. Each test builds views on the RuntimeEnvironment application and asserts on
 * their text, colour, size or visibility. Time is moved by the main Looper shadow and
 * ShadowSystemClock, so no test waits in real time.
 */
package com.daldetix.jisudai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daldetix.jisudai.utils.DealMinMaxUtil;
import com.daldetix.jisudai.utils.MyCount;
import com.daldetix.jisudai.utils.PixelUtil;
import com.daldetix.jisudai.views.BaseLayout;
import com.daldetix.jisudai.views.COnClickListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

public class HelpersTest extends AppTest {

    /**
     * Runs both showDealData overloads, the five-argument one and the one with a trailing true,
     * and asserts they write the same text, which it returns. The view is reset to "-" before each
     * call so a category that leaves the view untouched (category 3 below) yields "-" from both
     * calls, not text left over from the first.
     */
    private static String deal(String min, String max, String bank, int category) {
        TextView tv = new TextView(app());
        tv.setText("-");
        DealMinMaxUtil.showDealData(tv, min, max, bank, category);
        String text = tv.getText().toString();
        tv.setText("-");
        DealMinMaxUtil.showDealData(tv, min, max, bank, category, true);
        assertEquals(text, tv.getText().toString());
        return text;
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void dealMinMaxTextsByCategory() {
        // four and six are expected suffixes of four and six characters, compared only by
        // equality.
        String four = "\ufffd\ufffd\ufffd\ufffd", six = four + "\ufffd\ufffd";
        // Categories 1 and 2 format alike: bank "888" gives the four-character text, a "0" bound
        // leaves only the other bound plus the six-character suffix, and two real bounds give
        // "5~9".
        for (int category : new int[] {1, 2}) {
            assertEquals(four, deal("5", "9", "888", category));
            assertEquals("5" + six, deal("5", "0", "1", category));
            assertEquals("9" + six, deal("0", "9", "1", category));
            assertEquals("5~9", deal("5", "9", "1", category));
        }
        // Category 4 adds "cm" and the four-character suffix to the single bound, category 5 an
        // eight-character suffix, and category 3 writes nothing, so the preset "-" stays.
        assertEquals(four, deal("5", "0", "888", 4));
        assertEquals("5cm" + four, deal("5", "0", "1", 4));
        assertEquals("9cm" + four, deal("0", "9", "1", 4));
        assertEquals("5" + six + "\ufffd\ufffd", deal("5", "0", "1", 5));
        assertEquals("9" + six + "\ufffd\ufffd", deal("0", "9", "1", 5));
        assertEquals("-", deal("5", "9", "1", 3));

        // Category 13 also takes empty strings; bank "888" or two "0" bounds give the same
        // eight-character text.
        assertEquals(six + "\ufffd\ufffd", deal("", "", "888", 13));
        assertEquals(six + "\ufffd\ufffd", deal("0", "0", "1", 13));
        assertEquals("\ufffd\ufffd5\u052a" + four, deal("5", "0", "1", 13));
        assertEquals("\ufffd\ufffd0~9", deal("0", "9", "1", 13));
        TextView tv = new TextView(app());
        // Text sizes are compared in pixels, so sp values are scaled by scaledDensity: 16sp at a
        // scaled density of 1.5 is 24 px.
        float sp = app().getResources().getDisplayMetrics().scaledDensity;
        // In category 13, zero bounds give grey 0xffb0b0b0 at 16sp, while real bounds give
        // 0xffff598f at 20sp.
        DealMinMaxUtil.showDealData(tv, "0", "0", "1", 13);
        assertEquals(0xffb0b0b0, tv.getCurrentTextColor());
        assertEquals(16 * sp, tv.getTextSize(), 0.01);
        DealMinMaxUtil.showDealData(tv, "5", "9", "1", 13);
        assertEquals(0xffff598f, tv.getCurrentTextColor());
        assertEquals(20 * sp, tv.getTextSize(), 0.01);
    }

    @Test
    public void pixelsFollowXdpiAndSpanCoversTheTarget() {
        // With xdpi at 240 the factor is 240/160 = 1.5: 10 dp is 15 px, 5 dp is 7.5 rounded to 8,
        // 15 px is 10 dp, and 7 px is 4.67 rounded to 5.
        app().getResources().getDisplayMetrics().xdpi = 240f;
        assertEquals(15, PixelUtil.dpToPx(app(), 10));
        assertEquals(8, PixelUtil.dpToPx(app(), 5));
        assertEquals(10, PixelUtil.pxToDp(app(), 15));
        assertEquals(5, PixelUtil.pxToDp(app(), 7));

        TextView tv = new TextView(app());
        // The three strings are joined and only the middle one is styled, so in "abXYcd" both
        // spans run from index 2 to the exclusive end 4.
        PixelUtil.setTextViewSpan(app(), tv, "ab", "XY", "cd", android.R.dimen.app_icon_size, R.color.red);
        Spanned text = (Spanned) tv.getText();
        assertEquals("abXYcd", text.toString());
        AbsoluteSizeSpan size = text.getSpans(0, 6, AbsoluteSizeSpan.class)[0];
        ForegroundColorSpan color = text.getSpans(0, 6, ForegroundColorSpan.class)[0];
        for (Object span : new Object[] {size, color}) {
            assertEquals(2, text.getSpanStart(span));
            assertEquals(4, text.getSpanEnd(span));
        }
        assertEquals(0xffff3222, color.getForegroundColor());
        assertEquals(app().getResources().getDimensionPixelOffset(android.R.dimen.app_icon_size), size.getSize());
    }

    @Test
    public void headBarShowsTheIconsAndTextSet() {
        // Setting both drawables shows both buttons; setting right text then shows tvRight and
        // hides btnRight, so the right side holds either text or icon.
        BaseLayout head = new BaseLayout(app(), R.layout.layout_exit);
        head.setLeftDrawable(R.mipmap.logo);
        head.setRightDrawable(R.mipmap.logo);
        assertEquals(View.VISIBLE, head.btnLeft.getVisibility());
        assertEquals(View.VISIBLE, head.btnRight.getVisibility());
        head.setRightText("保存");
        assertEquals(View.VISIBLE, head.tvRight.getVisibility());
        assertEquals(View.GONE, head.btnRight.getVisibility());
    }

    @Test
    public void countDownTicksThenEnablesTheButton() {
        Button button = new Button(app());
        // A 60 s countdown with 1 s ticks bound to the button; idling after start delivers the
        // first tick, which disables the button and writes a seconds label.
        MyCount count = new MyCount(60000, 1000, button);
        count.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(button.getText().toString().endsWith("s后重新获取"));
        assertFalse(button.isEnabled());
        // onTick is called directly to pin the exact label; idling 61 s then lets the count
        // finish, restoring the label and enabling the button.
        count.onTick(58000);
        assertEquals("58s后重新获取", button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void tapsWithin600msOfTheLastTakenOneAreDropped() {
        // taps[0] counts the guarded listener, and taps[1] the one built with false, which lets
        // every tap through.
        int[] taps = new int[2];
        COnClickListener guarded = new COnClickListener(v -> taps[0]++);
        COnClickListener open = new COnClickListener(v -> taps[1]++, false);
        // After the first tap the others come 599, 600, 1000, 1200 and 1200 ms later; a tap
        // exactly 600 ms after the last taken one passes, so the guarded count is 3 while the open
        // one reaches 6.
        long[] steps = {700, 599, 1, 400, 200, 0};
        for (long step : steps) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(step));
            guarded.onClick(null);
            open.onClick(null);
        }
        // taken at 800, 1400 and 2000 ms: 600 ms after the last taken tap, not after a dropped one
        assertEquals(3, taps[0]);
        assertEquals(6, taps[1]);
    }
}
