/*
 * Covers the settings screens: the feedback form's field checks, the about page's version and
 * account lines, where each settings row leads, the share popup when the share app is missing, and
 * logout with its confirm dialog. main() builds MainActivity so the server's config is cached; the
 * about and exit tests call it before their checks, and the share test calls it partway through so
 * it runs both before and after the cache is filled.
 */
package com.daldetix.jisudai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldetix.jisudai.activity.AboutUsActivity;
import com.daldetix.jisudai.activity.FeedbackActivity;
import com.daldetix.jisudai.activity.SettingActivity;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

public class SettingsTest extends AppTest {

    /** MainActivity caches the server's config. */
    private static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle() lets the config load finish before the activity is returned.
        settle();
        return main;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String started(SettingActivity a) {
        // Throws NullPointerException if the click started nothing.
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void feedbackNeedsEachFieldThenIsSent() {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        View submit = a.findViewById(R.id.btn_submit);
        // Each submit is refused on the first empty field, in the order feedback, QQ, email; the
        // loop then fills that field, so the next pass hits the next one.
        String[] refusals = {"反馈内容不能为空", "请输入您的QQ号码", "请输入您的邮箱"};
        int[] fields = {R.id.et_feedback, R.id.et_qq, R.id.et_email};
        for (int i = 0; i < 3; i++) {
            click(submit);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(fields[i])).setText("5@qq.com");
        }
        // With all three fields filled, the submit goes through and the screen finishes.
        click(submit);
        settle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void aboutUsShowsVersionAndWeChatAccount() {
        // Caches the config before the about page reads its lines.
        main();
        AboutUsActivity a = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        View v = a.getWindow().getDecorView();
        assertEquals("版本：1.0.0", text(v, R.id.tv_version_app));
        assertEquals("微信公众号：jisudai", text(v, R.id.tv_wechat_num));
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(a.findViewById(R.id.rl_feedback));
        assertEquals(FeedbackActivity.class.getName(), started(a));
        click(a.findViewById(R.id.rl_about_us));
        assertEquals(AboutUsActivity.class.getName(), started(a));
        click(a.findViewById(R.id.rl_praise));
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The store intent points at the app's own package and needs FLAG_ACTIVITY_NEW_TASK to
        // start.
        assertEquals("market://details?id=com.daldetix.jisudai", market.getDataString());
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // business corporation has no action in the app
        click(a.findViewById(R.id.rl_business_corporation));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void shareWithoutWeChatOnlyClosesThePopup() {
        // the first share comes before MainActivity has cached the config
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
        // The first friends tap comes before the config is cached; main() runs just before the
        // cancel tap, so cancel, friends and group all come after it.
        int[] rows = {R.id.tv_friends, R.id.tv_cancel, R.id.tv_friends, R.id.tv_group};
        for (int row : rows) {
            if (row == R.id.tv_cancel) {
                main();
            }
            click(a.findViewById(R.id.rl_share));
            List<View> views = wm.getViews();
            // The popup is the last view added to the window manager.
            View popup = views.get(views.size() - 1);
            assertEquals("微信好友", text(popup, R.id.tv_friends));
            assertEquals("朋友圈", text(popup, R.id.tv_group));
            click(popup.findViewById(row));
            // Every choice, cancel or share, removes the popup from the window.
            assertFalse(wm.getViews().contains(popup));
        }
        // IWXAPI.sendReq fails its check for the WeChat app, and the app goes on without it
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void exitAsksThenLogsOut() {
        login("13900050001");
        // The mine tab stays open, so its header can be checked again after logout.
        MainActivity main = main();
        click(main.findViewById(R.id.tab_mine));
        settle();
        View mine = main.getWindow().getDecorView();
        assertEquals("13900050001", text(mine, R.id.login_tv));
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();

        // Exit only opens a dialog; cancelling closes it and keeps userId.
        click(a.findViewById(R.id.btn_exit));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.cancel));
        assertFalse(dialog.isShowing());
        assertFalse(SharedPreferenceUtil.getInfoString(app, "userId").isEmpty());

        click(a.findViewById(R.id.btn_exit));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // OK clears userId and the stored phone number and hides the exit button.
        click(dialog.findViewById(R.id.ok));
        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.btn_exit).getVisibility());
        assertEquals("", SharedPreferenceUtil.getInfoString(app, "userId"));
        assertEquals("", PreferUserUtils.getPrefString(app, PreferUserUtils.AccountField.TELPHONE_NUM));
        // The mine header that was already on screen returns to the login prompt with no further
        // action.
        assertEquals("立即登录", text(mine, R.id.login_tv));
    }
}
