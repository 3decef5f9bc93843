/*
 * Exercises the user's loan screens against the test server: applications are made either through
 * LoanDetailActivity's apply button or straight to the apply endpoint, then
 * LoanManagementActivity, MyLoanDetailActivity and PaymentSettingActivity are checked against what
 * the server returns. The list test pages ten at a time through the refresh layout's listener; the
 * detail test changes the status and follows each entry's intent; the reminder test walks the
 * form's checks, runs AlarmService, fires its alarm and reads the notification. The helpers read
 * the logged-in user's id from shared preferences, so each test logs in before it calls them.
 */
package com.daldetix.jisudai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.daldetix.jisudai.activity.LoanDetailActivity;
import com.daldetix.jisudai.activity.LoanManagementActivity;
import com.daldetix.jisudai.activity.LoanProductListActivity;
import com.daldetix.jisudai.activity.MyLoanDetailActivity;
import com.daldetix.jisudai.activity.PaymentSettingActivity;
import com.daldetix.jisudai.bean.LoanListItem;
import com.daldetix.jisudai.bean.LoanListResp;
import com.daldetix.jisudai.bean.MyLoanListItem;
import com.daldetix.jisudai.bean.MyLoanResp;
import com.daldetix.jisudai.service.AlarmService;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.google.gson.Gson;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** My loans (list, detail, status, progress, call, entries) and the repayment reminder with its alarm. */
public class MyLoansTest extends AppTest {

    private static String uid() {
        // Read on each call, so it follows the most recent login().
        return SharedPreferenceUtil.getInfoString(RuntimeEnvironment.getApplication(), "userId");
    }

    /** Applies for the seed product through LoanDetailActivity, as a user does. */
    private static void applyInApp(String loanId) throws Exception {
        // Looks the product up in the full loan list and taps apply on a detail screen built with
        // that item; if no item has the id nothing is applied, and a repeated id would apply once
        // per match.
        for (LoanListItem l : new Gson().fromJson(post("Loan/loan_list", ""), LoanListResp.class).list.loan_list) {
            if (l.loan_id.equals(loanId)) {
                click(Robolectric.buildActivity(LoanDetailActivity.class, new Intent().putExtra("loan", l))
                        .setup().get().findViewById(R.id.btn_apply));
                settle();
            }
        }
    }

    private static void applyDirect(String loanId) throws Exception {
        // Skips the UI; only loan_id varies, while schedule, limit and status are sent as fixed
        // values.
        post("Loan/apply_loan", "cur_uid=" + uid() + "&loan_id=" + loanId + "&loan_schedule=12&loan_limit=9000&loan_status=0");
    }

    /** The user's latest application as the server keeps it. */
    private static MyLoanListItem last() throws Exception {
        // Takes entry 0 as the latest application; with no applications get(0) throws
        // IndexOutOfBoundsException.
        return new Gson().fromJson(post("Ucenter/my_loan_list", "cur_uid=" + uid()), MyLoanResp.class).list.loan_list.get(0);
    }

    private static MyLoanDetailActivity detail(String applyId) {
        MyLoanDetailActivity a = Robolectric.buildActivity(MyLoanDetailActivity.class,
                new Intent().putExtra("apply_id", applyId)).setup().get();
        settle();
        // Drops the intents queued during setup so a caller's getNextStartedActivity sees only
        // what its own click started.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    /** What the layout does once a pull ends past its trigger distance: it calls its listener. */
    private static void pull(SwipyRefreshLayout l, SwipyRefreshLayoutDirection d) throws Exception {
        // The listener sits in the private field mListener and is read by reflection; if no
        // listener was set the value is null and onRefresh throws NullPointerException.
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(l)).onRefresh(d);
        settle();
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Taps the row to open its picker, idles so the picker shows, taps the option whose text
     * matches, then idles again so the choice reaches the screen.
     */
    private static void pick(PaymentSettingActivity a, int rowId, String text) {
        click(a.findViewById(rowId));
        shadowOf(Looper.getMainLooper()).idle();
        click(find(a.findViewById(android.R.id.content), text));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(PaymentSettingActivity a) {
        click(a.findViewById(R.id.btn_save));
        settle();
    }

    @Test
    public void listLoadsPagesAndRowOpensDetail() throws Exception {
        login("13900040001");
        // One in-app application plus ten direct ones make eleven, one more than a page.
        applyInApp("1");
        for (int i = 0; i < 10; i++) {
            applyDirect("2");
        }
        LoanManagementActivity a = Robolectric.buildActivity(LoanManagementActivity.class).setup().get();
        settle();
        RecyclerView rv = a.findViewById(R.id.loan_manage_rv);
        SwipyRefreshLayout swipy = a.findViewById(R.id.fragment_swipy);
        // The first load holds ten; a bottom pull appends page 2, which holds the one remaining
        // application.
        assertEquals(10, rv.getAdapter().getItemCount());
        pull(swipy, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals(11, rv.getAdapter().getItemCount());

        // Position 10 is the oldest entry, the in-app application of product 1, since all product
        // 2 applications came later; idling binds its holder before it is read.
        rv.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = rv.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("闪电贷", text(row.findViewById(R.id.name_tv)));
        assertEquals("3个月", text(row.findViewById(R.id.deadline_tv)));
        assertEquals("2000元", text(row.findViewById(R.id.money_tv)));
        click(row.findViewById(R.id.btn_see_detail));
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(MyLoanDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("闪电贷", text(detail(open.getStringExtra("apply_id")).findViewById(R.id.name_tv)));

        // Another bottom pull finds nothing more: it shows the no-more-data toast and leaves
        // eleven rows.
        pull(swipy, SwipyRefreshLayoutDirection.BOTTOM);
        assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
        assertEquals(11, rv.getAdapter().getItemCount());
        // A top pull reloads from page 1, so the list drops back to ten.
        pull(swipy, SwipyRefreshLayoutDirection.TOP);
        assertEquals(10, rv.getAdapter().getItemCount());
    }

    @Test
    public void detailStatusProgressCallAndEntries() throws Exception {
        // With no apply_id extra, the detail screen shows its error toast rather than loading.
        Robolectric.buildActivity(MyLoanDetailActivity.class).setup();
        assertEquals("id为空，数据获取失败", ShadowToast.getTextOfLatestToast());

        login("13900040002");
        applyInApp("1");
        MyLoanListItem item = last();
        MyLoanDetailActivity a = detail(item.apply_id);
        assertEquals("闪电贷", text(a.findViewById(R.id.name_tv)));
        // The time field shows add_time exactly as the server returned it.
        assertEquals(item.add_time, text(a.findViewById(R.id.time_tv)));

        // Tapping the passed button swaps the visible panel and stores status 2 on the server.
        click(a.findViewById(R.id.rb_passed));
        settle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.in_passed).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.in_submitted).getVisibility());
        assertEquals("2", last().loan_status);
        // A freshly built detail screen checks the passed button from the stored status.
        assertTrue(((RadioButton) detail(item.apply_id).findViewById(R.id.rb_passed)).isChecked());

        // For product 1 the progress query opens a URL with the user's mobile number as a query
        // parameter.
        click(a.findViewById(R.id.rl_progress_query));
        assertEquals("http://127.0.0.1/apply/1?mobile=13900040002",
                shadowOf(a).getNextStartedActivity().getDataString());

        // Without the call permission the tap only requests it: the queue holds the
        // permission-request activity and no call intent.
        click(a.findViewById(R.id.rl_progress_phone));
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        // Once the permission is granted, the same tap starts ACTION_CALL with the product's phone
        // number.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a.findViewById(R.id.rl_progress_phone));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:400-100-0001", call.getDataString());

        click(a.findViewById(R.id.rl_other_product));
        Intent other = shadowOf(a).getNextStartedActivity();
        assertEquals(LoanProductListActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("全部产品", other.getStringExtra("title"));

        click(a.findViewById(R.id.rl_payment_reminder));
        Intent remind = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentSettingActivity.class.getName(), remind.getComponent().getClassName());
        assertEquals(item.apply_id, ((MyLoanListItem) remind.getSerializableExtra("loan")).apply_id);
    }

    @Test
    public void progressQueryOpensPartnerPageWithToken() throws Exception {
        login("13900040003");
        applyDirect("5");
        MyLoanDetailActivity a = detail(last().apply_id);
        click(a.findViewById(R.id.rl_progress_query));
        // The start is awaited rather than read at once, because it can come after the click
        // returns.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The URL ends with a token of exactly 32 lowercase hex digits.
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString()
                .matches("https://m\\.xyqb\\.com/app-landing-1\\?registerFrom=386&channelld=1&token=[0-9a-f]{32}"));
    }

    @Test
    public void reminderRequiresFieldsSavesAlarmsAndReloads() throws Exception {
        login("13900040004");
        applyInApp("6");
        // The same intent is kept to reopen the screen at the end.
        Intent intent = new Intent().putExtra("loan", last());
        PaymentSettingActivity a = Robolectric.buildActivity(PaymentSettingActivity.class, intent).setup().get();
        settle();
        // Product, amount and term are filled from the passed application.
        assertEquals("薪金贷", text(a.findViewById(R.id.loan_org_tv)));
        assertEquals("5000元", text(a.findViewById(R.id.loan_amount_et)));
        assertEquals("6个月", text(a.findViewById(R.id.loan_deadline_et)));

        // Save checks fields in order, one toast per refusal: first the monthly amount, then the
        // day.
        save(a);
        assertEquals("请填写每月还款额", ShadowToast.getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.payment_amount_et)).setText("900");
        save(a);
        assertEquals("请选择每月还款日", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.rl_payment_day, "15");
        assertEquals("每月15号", text(a.findViewById(R.id.payment_day_tv)));
        ((Switch) a.findViewById(R.id.switch1)).setChecked(true);
        // With the switch on, a missing time is the next refusal.
        save(a);
        assertEquals("请选择还款时间", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.rl_remind_date, "09:00");
        toastsAgain();
        save(a);
        // Once every field is set, the save succeeds and the screen finishes.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());

        Application app = RuntimeEnvironment.getApplication();
        // Saving starts AlarmService; running its start command is what schedules the alarm.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AlarmService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // RTC_WAKEUP means the trigger is wall-clock time that wakes the device.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        // the next 15th at 09:00
        Calendar at = Calendar.getInstance();
        // The trigger must be after now and less than 32 days ahead, so it is the next 15th and
        // neither a past one nor one a month too late.
        long ahead = alarm.getTriggerAtMs() - at.getTimeInMillis();
        assertTrue(ahead > 0 && ahead < 32 * 24 * 3600 * 1000L);
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(15, at.get(Calendar.DATE));
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        // Minute and second are never negative, so their sum is 0 only when both are 0.
        assertEquals(0, at.get(Calendar.MINUTE) + at.get(Calendar.SECOND));
        // Firing the alarm and idling must post exactly one notification, whose text names the
        // product.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("您在薪金贷贷款平台申请的贷款马上就要逾期了，请及时还款",
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // the receiver's re-run on the due day, past its hour, sets next month's and not a past moment
        PreferUserUtils.getInstance(app).setReminderDay(String.valueOf(Calendar.getInstance().get(Calendar.DATE)));
        PreferUserUtils.getInstance(app).setReminderTime("00:00");
        // Runs the service intent that the receiver queued, which schedules the alarm again.
        Robolectric.buildService(AlarmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ahead = alarms.peekNextScheduledAlarm().getTriggerAtMs() - Calendar.getInstance().getTimeInMillis();
        assertTrue(ahead > 27 * 24 * 3600 * 1000L);

        // Opened again, the saved reminder shows and saves unchanged.
        a = Robolectric.buildActivity(PaymentSettingActivity.class, intent).setup().get();
        settle();
        // Reopened, the screen shows the saved amount, day, time and switch state.
        assertEquals("900", text(a.findViewById(R.id.payment_amount_et)));
        assertEquals("每月15号", text(a.findViewById(R.id.payment_day_tv)));
        assertEquals("09:00", text(a.findViewById(R.id.remind_time_tv)));
        assertTrue(((Switch) a.findViewById(R.id.switch1)).isChecked());
        toastsAgain();
        // Saving again with nothing changed still succeeds and finishes the screen.
        save(a);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
