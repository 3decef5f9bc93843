package com.daldetix.jisudai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetix.jisudai.activity.BrowserActivity;
import com.daldetix.jisudai.activity.UrlFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

public class WebPagesTest extends AppTest {

    private static final String URL = "http://127.0.0.1/page/";

    private static <T extends Activity> T open(Class<T> c, Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtras(extras);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    private static int below(Activity a) {
        View web = a.findViewById(R.id.webView);
        return ((RelativeLayout.LayoutParams) web.getLayoutParams()).getRules()[RelativeLayout.BELOW];
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void browserPlacesThePageByItsExtrasAndGoesBack() {
        Intent extras = new Intent().putExtra("LINKURL", "127.0.0.1/page/zhengxin").putExtra("LINKTITLE", "征信查询");
        BrowserActivity a = open(BrowserActivity.class, extras);
        assertEquals("征信查询", text(a, R.id.head_tv_title));
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.webView));
        assertEquals(URL + "zhengxin", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_header_gap).getVisibility());
        assertEquals(0, below(a));
        assertEquals(R.id.v_header_gap, below(open(BrowserActivity.class, extras.putExtra("iscoverheader", false))));
        Activity noGap = open(BrowserActivity.class, extras.putExtra("isGap", false));
        assertEquals(View.GONE, noGap.findViewById(R.id.v_header_gap).getVisibility());
        assertEquals(R.id.rl_layout, below(noGap));

        web.pushEntryToHistory(URL + "a");
        web.pushEntryToHistory(URL + "b");
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.head_iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    private static UrlFragmentActivity page(String from) {
        return open(UrlFragmentActivity.class,
                new Intent().putExtra("title", "办卡进度").putExtra("url_string", URL + "credit").putExtra("from", from));
    }

    @Test
    public void urlPageBackStepsThroughHistoryThenFinishesOrOpensMain() {
        UrlFragmentActivity a = page(null);
        WebView view = a.findViewById(R.id.webView);
        ShadowWebView web = shadowOf(view);
        assertEquals("办卡进度", text(a, R.id.tvTop));
        assertEquals(URL + "credit", web.getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.ivCancel).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rlProgress).getVisibility());

        // a link stays in this WebView
        web.performSuccessfulPageLoadClientCallbacks();
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(view, URL + "a"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(URL + "a", web.getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.rlProgress).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.ivCancel).getVisibility());
        web.pushEntryToHistory(URL + "a");
        web.pushEntryToHistory(URL + "b");
        web.getWebViewClient().shouldOverrideUrlLoading(view, URL + "b");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivCancel).getVisibility());

        page(null); // a second page open at once keeps its own WebView
        a.findViewById(R.id.ivBack).performClick();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(a.isFinishing());
        a.findViewById(R.id.ivBack).performClick();
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());

        a = page("myPushReceive");
        a.findViewById(R.id.ivBack).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertFalse(a.isFinishing());
    }
}
