/*
 * Checks MainActivity's mine tab in both login states: logged out, the header entries and list
 * rows 0 and 5 start LoginActivity while rows 1 to 4 open BrowserActivity pages; logged in, the
 * same entries open the user's own screens. It also posts refresh and quit events to the EventBus
 * and checks that the header follows them. The activity controller is kept in a field so tap() and
 * row() can read started intents from it and close() can take it through destroy after each test.
 */
package com.daldetix.jisudai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daldetix.jisudai.activity.BrowserActivity;
import com.daldetix.jisudai.activity.LoanManagementActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.activity.MyInformationActivity;
import com.daldetix.jisudai.activity.MyJobInfoActivity;
import com.daldetix.jisudai.activity.MyPropertyInfoActivity;
import com.daldetix.jisudai.activity.SettingActivity;
import com.daldetix.jisudai.event.Event;
import com.daldetix.jisudai.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MineTest extends AppTest {

    /**
     * Set by mine(); tap() and row() read from it, so they need mine() to have run first, and it
     * stays null in a test that never calls mine().
     */
    private ActivityController<MainActivity> main;

    /** MainActivity (config cached) on its mine tab. */
    private MainActivity mine() {
        // settle() lets the startup load finish before the tab is switched.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        click(main.get().findViewById(R.id.tab_mine));
        // Idling lets the tab switch run before callers look up the tab's views.
        shadowOf(Looper.getMainLooper()).idle();
        return main.get();
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy(); // MineFragment leaves the EventBus
        }
    }

    /** The intent of the activity the tap started. */
    private Intent tap(View v) {
        // Clearing first makes getNextStartedActivity return only what this click started, or null
        // if it started nothing.
        shadowOf(main.get()).clearNextStartedActivities();
        click(v);
        return shadowOf(main.get()).getNextStartedActivity();
    }

    private Intent row(int i) {
        RecyclerView list = main.get().findViewById(R.id.me_recycler_view);
        // Row i sits at adapter position i + 1; scrolling and idling binds its holder, without
        // which findViewHolderForAdapterPosition could return null.
        list.scrollToPosition(i + 1);
        shadowOf(Looper.getMainLooper()).idle();
        return tap(list.findViewHolderForAdapterPosition(i + 1).itemView);
    }

    private static String name(Intent intent) {
        // Throws NullPointerException when nothing was started or the intent names no component.
        return intent.getComponent().getClassName();
    }

    @Test
    public void loggedOutEverythingLeadsToLoginAndEventsUpdateTheHeader() {
        MainActivity a = mine();
        TextView login = a.findViewById(R.id.login_tv);
        assertEquals("立即登录", login.getText().toString());
        // Each of these four header entries sends a logged-out user to login.
        for (int id : new int[] {R.id.rl_personal_info, R.id.me_info_tv, R.id.me_id_tv, R.id.me_property_tv}) {
            assertEquals(LoginActivity.class.getName(), name(tap(a.findViewById(id))));
        }
        // Rows 0 and 5 need a login; rows 1 to 4 below do not.
        assertEquals(LoginActivity.class.getName(), name(row(0)));
        assertEquals(LoginActivity.class.getName(), name(row(5)));
        String[][] pages = {{"办卡进度", "credit_progress"}, {"征信查询", "zhengxin"},
                {"贷款计算器", "loan_calculator"}, {"工资计算器", "salary_calculator"}};
        for (int i = 0; i < 4; i++) {
            Intent web = row(i + 1);
            assertEquals(BrowserActivity.class.getName(), name(web));
            assertEquals(pages[i][0], web.getStringExtra("LINKTITLE"));
            assertEquals("http://127.0.0.1/page/" + pages[i][1], web.getStringExtra("LINKURL"));
        }

        login("13900030011");
        // The RefreshEvent makes the tab show the new login: number in the header, arrow hidden,
        // personal-info row no longer clickable.
        EventBus.getDefault().post(new Event.RefreshEvent());
        assertEquals("13900030011", login.getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.login_arrow).getVisibility());
        assertFalse(a.findViewById(R.id.rl_personal_info).isClickable());
        // QuitEvent(false) leaves the header as it was; only QuitEvent(true) brings back the
        // logged-out state.
        EventBus.getDefault().post(new Event.QuitEvent(false));
        assertEquals("13900030011", login.getText().toString());
        EventBus.getDefault().post(new Event.QuitEvent(true));
        assertEquals("立即登录", login.getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.login_arrow).getVisibility());
        assertTrue(a.findViewById(R.id.rl_personal_info).isClickable());
        // After the quit, the info entry sends to login again.
        assertEquals(LoginActivity.class.getName(), name(tap(a.findViewById(R.id.me_info_tv))));
    }

    @Test
    public void loggedInEntriesOpenTheUsersScreens() {
        // Logging in before the activity is built fills the header on creation, with no event
        // needed.
        login("13900030012");
        MainActivity a = mine();
        assertEquals("13900030012", ((TextView) a.findViewById(R.id.login_tv)).getText().toString());
        // The message icon shows for a logged-in user.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivMyMsg).getVisibility());
        assertEquals(MyInformationActivity.class.getName(), name(tap(a.findViewById(R.id.me_info_tv))));
        assertEquals(MyJobInfoActivity.class.getName(), name(tap(a.findViewById(R.id.me_id_tv))));
        assertEquals(MyPropertyInfoActivity.class.getName(), name(tap(a.findViewById(R.id.me_property_tv))));
        assertEquals(LoanManagementActivity.class.getName(), name(row(0)));
        assertEquals(SettingActivity.class.getName(), name(row(5)));
    }
}
