/*
 * Checks MainActivity's start: five tab fragments shown one at a time, config and update answers
 * cached in ACache, and the update flow that offers, forces or downloads a new APK. Update tests
 * seed the cached UpdateResp and an APK file on external storage before starting, then read the
 * dialog, the permission request or the file state that follows. The home tests follow slides,
 * grid items, product rows and cards to the Intents they start, with login required for slides and
 * products.
 */
package com.daldetix.jisudai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daldetix.jisudai.activity.BrowserActivity;
import com.daldetix.jisudai.activity.LoanDetailActivity;
import com.daldetix.jisudai.activity.LoanProductListActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.activity.SearchResultActivity;
import com.daldetix.jisudai.bean.ConfigInfoResp;
import com.daldetix.jisudai.bean.LoanListItem;
import com.daldetix.jisudai.bean.UpdateResp;
import com.daldetix.jisudai.utils.ACache;
import com.daldetix.jisudai.utils.MyExecutorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

public class MainActivityTest extends AppTest {

    /**
     * Fragment tags in tab order: after tapping tab t, only TAGS[t] may be visible.
     */
    private static final String[] TAGS = {"one", "two", "three", "four", "morefragment"};
    /**
     * The path of the downloaded 1.0.1 APK; tests write it to set up a finished download.
     */
    private File apk = new File(Environment.getExternalStorageDirectory(),
            "diandian/diandian_apk/1.0.1diandian.apk");

    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** The latest version as the server last answered it, kept for the next start. */
    private static void cacheUpdate(String version, String suport, String url) {
        // size 3 is compared with the file on disk: a 3-byte file gets the install offer, while a
        // 1-byte file is removed as a wrong download.
        UpdateResp resp = new UpdateResp();
        resp.list = new UpdateResp.UpdateInfo();
        resp.list.version = version;
        resp.list.is_suport = suport;
        resp.list.size = 3;
        resp.list.whatsnew = "修复问题";
        resp.list.url = url;
        ACache.get(RuntimeEnvironment.getApplication()).put("updateResp", resp);
    }

    /**
     * Creates the folders and writes size zero bytes, so only the length matters.
     */
    private void writeApk(int size) throws Exception {
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[size]);
        }
    }

    private static Intent next(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startShowsTabsCachesConfigAndChecksUpdate() {
        MainActivity activity = start();
        RadioGroup tabs = activity.findViewById(R.id.main_tabs);
        for (int t = 0; t < TAGS.length; t++) {
            // Each tab is clicked and the looper idled so the fragment transaction runs before the
            // hidden states are read.
            tabs.getChildAt(t).performClick();
            shadowOf(activity.getMainLooper()).idle();
            for (int i = 0; i < TAGS.length; i++) {
                Fragment f = activity.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
                assertEquals(TAGS[i] + " on tab " + t, i != t, f.isHidden());
            }
        }
        ACache cache = ACache.get(activity);
        assertEquals("http://127.0.0.1/page/credit_card",
                ((ConfigInfoResp) cache.getAsObject("ConfigInfoResp")).list.creditUrl);
        // no version known yet (code 0): nothing asked; the server's answer is kept for the next start
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals("1.0.1", ((UpdateResp) cache.getAsObject("updateResp")).list.version);

        // left before the tabs' first answers arrive: the answers find the fragments detached
        CountDownLatch held = new CountDownLatch(1);
        // Four tasks block the shared executor until the latch opens, so work queued behind them
        // runs only after the second activity is destroyed; the test passes if settle then throws
        // nothing.
        for (int i = 0; i < 4; i++) {
            MyExecutorService.getExecutorService().execute(() -> {
                try {
                    held.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
        }
        Robolectric.buildActivity(MainActivity.class).setup().destroy();
        held.countDown();
        settle();
    }

    @Test
    public void downloadedNewVersionIsOfferedOrForced() throws Exception {
        // The 3-byte file matches the cached size and 1.0.1 is newer than the running version, so
        // the dialog offers the whatsnew text, can be cancelled and shows its negative button.
        writeApk(3);
        cacheUpdate("1.0.1", "1", "");
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复问题", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // The positive button starts a view Intent on the file URI with the package-archive type.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
        Intent install = next(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // is_suport "0": the running version is no longer supported, install is the only choice
        cacheUpdate("1.0.1", "0", "");
        start();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    @Test
    public void newVersionDownloadsOnWifiOnly() throws Exception {
        // The download URL points at the test server's own port.
        String url = "http://127.0.0.1:" + server.port() + "/api/download";
        // wrong size and no Wi-Fi: the file goes, nothing is downloaded
        writeApk(1);
        cacheUpdate("1.0.1", "1", url);
        MainActivity activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertFalse(apk.exists());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marking Wi-Fi connected lets the same cached update download: the app asks for storage
        // read permission and writes a non-empty file, with no dialog shown yet.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        cacheUpdate("1.0.1", "1", url);
        activity = start();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(apk.length() > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // running version not older: no offer, old downloads removed
        cacheUpdate("1.0.0", "1", url);
        // A cached version of 1.0.0 asks for nothing, shows nothing and deletes the file left by
        // the earlier download.
        activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(apk.exists());
    }

    @Test
    public void homeNewShowsSlidesAndSearchesByAmount() throws Exception {
        MainActivity activity = start();
        SliderLayout slider = activity.findViewById(R.id.slider);
        // Slides are checked by description, moving to each position without animation.
        String[] titles = {"新用户首借免息", "极速审批，最快5分钟到账", "信用卡申请攻略"};
        for (int i = 0; i < titles.length; i++) {
            slider.setCurrentPosition(i, false);
            assertEquals(titles[i], slider.getCurrentSlider().getDescription());
        }
        // a slide needs a user
        click(slider.getCurrentSlider().getView());
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        // An empty amount toasts and starts nothing.
        click(activity.findViewById(R.id.btnMatch));
        assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());
        assertNull(next(activity));

        ((EditText) activity.findViewById(R.id.etSearchContent)).setText("5000");
        // The amount is passed on as the search text, unchanged and as a String.
        click(activity.findViewById(R.id.btnMatch));
        Intent search = next(activity);
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("5000", search.getStringExtra("search_content"));
    }

    @Test
    public void homeShowsCarouselGridProductsAndCards() {
        MainActivity activity = start();
        ((RadioGroup) activity.findViewById(R.id.main_tabs)).check(R.id.tab_recommend);
        settle();
        View root = activity.getSupportFragmentManager().findFragmentByTag("two").getView();
        assertEquals(3, ((android.support.v4.view.ViewPager) root.findViewById(R.id.ad_vPager))
                .getAdapter().getCount());

        GridView grid = root.findViewById(R.id.function_grid);
        assertEquals(4, grid.getAdapter().getCount());
        // Items 0 and 1 open product lists titled 小额贷款 with type 1 and 大额贷款 with type 4; items 2
        // and 3 open the browser on the config's card pages.
        String[] pages = {"小额贷款", "大额贷款", "http://127.0.0.1/page/credit_card",
                "http://127.0.0.1/page/credit_online"};
        for (int i = 0; i < 4; i++) {
            grid.performItemClick(null, i, i);
            Intent intent = next(activity);
            if (i < 2) {
                assertEquals(LoanProductListActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(pages[i], intent.getStringExtra("title"));
                assertEquals(i == 0 ? 1 : 4, intent.getIntExtra("type", 0));
            } else {
                assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
                assertEquals(pages[i], intent.getStringExtra("LINKURL"));
            }
        }

        RecyclerView products = root.findViewById(R.id.hot_product_rv);
        assertEquals(10, products.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition returns only laid-out rows, so the first row must be on
        // screen.
        View row = products.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("闪电贷", ((TextView) row.findViewById(R.id.name_product_iv)).getText().toString());
        click(row);
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // After login the same row opens detail with loan id "1" in place of LoginActivity.
        login("13900010001");
        click(row);
        Intent detail = next(activity);
        assertEquals(LoanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((LoanListItem) detail.getSerializableExtra("loan")).loan_id);

        RecyclerView cards = root.findViewById(R.id.hot_cards_rv);
        assertEquals(3, cards.getAdapter().getItemCount());
        View card = cards.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("金卡信用卡", ((TextView) card.findViewById(R.id.tv_card_name)).getText().toString());
        // A card opens the browser on its own link, with no login needed.
        click(card);
        assertEquals("http://127.0.0.1/card/1", next(activity).getStringExtra("LINKURL"));
    }
}
