/*
 * Drives the loan detail screen end to end against the test server: opening a product from a list,
 * figuring interest, applying through the different jump types, listing applications, and writing
 * and paging comments. The helpers start activities through Robolectric, let answers settle and
 * idle the main looper for a second, then read the next Intent started on the application, so each
 * tap is judged by what it launched. Each test first logs in its own new mobile number, so the
 * user's loan list holds only what that test applies for.
 */
package com.daldetix.jisudai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetix.jisudai.activity.CommentLoanActivity;
import com.daldetix.jisudai.activity.LoanCommentActivity;
import com.daldetix.jisudai.activity.LoanDetailActivity;
import com.daldetix.jisudai.activity.LoanManagementActivity;
import com.daldetix.jisudai.activity.LoanProductListActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.activity.SettingActivity;
import com.daldetix.jisudai.bean.LoanCommentItem;
import com.daldetix.jisudai.bean.LoanListItem;
import com.daldetix.jisudai.bean.MyLoanResp;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoanDetailTest extends AppTest {

    /**
     * Pops the next Intent started on the application; it is null once the queue is empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Drains every Intent the login started, so later next() calls return only what the test's own
     * taps opened.
     */
    private static void loginNew(String mobile) {
        login(mobile);
        while (next() != null) {
        }
    }

    /**
     * setup runs create, start and resume; settle and the one-second idle then let server answers
     * and delayed posts reach the views before anything is read.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /**
     * Returns the Intent the click started, or null when the tap opened nothing.
     */
    private static Intent tap(View view) {
        click(view);
        return next();
    }

    /** The detail intent of a row of the product list of a type, as the row opens it. */
    private static Intent row(int type, int row) {
        // The Intent is returned unstarted, so a test can change its extras before starting the
        // detail screen.
        Activity list = start(LoanProductListActivity.class, new Intent().putExtra("type", type));
        return tap(((RecyclerView) list.findViewById(R.id.loan_list_rv)).getChildAt(row));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Changing a field is enough for the detail screen to refigure the interest; the test reads
     * the result right after, with no other action.
     */
    private static void set(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void interestFiguredAndApplyByLinkRecorded() throws Exception {
        loginNew("13900020201");
        LoanDetailActivity detail = start(LoanDetailActivity.class, row(1, 0));
        assertEquals("闪电贷", text(detail, R.id.detail_name));
        // rate 0.98% a month: 2000 x 3 months
        assertEquals("58.8", text(detail, R.id.interest_tv));
        set(detail, R.id.et_loan_money, "5000");
        set(detail, R.id.et_loan_time, "6");
        // 5000 x 0.98% x 6 months = 294.0, the same flat rule as 2000 x 0.98% x 3 = 58.8, with no
        // compounding.
        assertEquals("294.0", text(detail, R.id.interest_tv));
        // an amount longer than the field takes stops at nine digits
        set(detail, R.id.et_loan_money, "12345678901");
        assertEquals("123456789", text(detail, R.id.et_loan_money));

        set(detail, R.id.et_loan_money, "");
        // An empty amount gives 0.0 interest, and applying then only toasts and opens nothing; an
        // empty term does the same with its own toast.
        assertEquals("0.0", text(detail, R.id.interest_tv));
        assertNull(tap(detail.findViewById(R.id.btn_apply)));
        assertEquals("请输入贷款金额", ShadowToast.getTextOfLatestToast());
        set(detail, R.id.et_loan_money, "5000");
        set(detail, R.id.et_loan_time, "");
        assertNull(tap(detail.findViewById(R.id.btn_apply)));
        assertEquals("请输入贷款期限", ShadowToast.getTextOfLatestToast());
        set(detail, R.id.et_loan_time, "6");
        // With both fields filled, applying opens the loan's link with the logged-in mobile
        // appended and records the application, which the management list then shows with its
        // amount and term.
        Intent link = tap(detail.findViewById(R.id.btn_apply));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://127.0.0.1/apply/1?mobile=13900020201", link.getDataString());
        settle();

        Activity mine = start(LoanManagementActivity.class, new Intent());
        RecyclerView rv = mine.findViewById(R.id.loan_manage_rv);
        assertEquals(1, rv.getAdapter().getItemCount());
        View row = rv.getChildAt(0);
        assertEquals("闪电贷", ((TextView) row.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("5000元", ((TextView) row.findViewById(R.id.money_tv)).getText().toString());
        assertEquals("6个月", ((TextView) row.findViewById(R.id.deadline_tv)).getText().toString());

        // logged out in settings, 立即申请 only opens the login screen and applies nothing
        String uid = SharedPreferenceUtil.getInfoString(detail, "userId");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings.findViewById(R.id.btn_exit));
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok));
        // The already open detail screen sends the tap to LoginActivity once the user has logged
        // out, and starts nothing after it.
        assertEquals(new ComponentName(detail, LoginActivity.class), tap(detail.findViewById(R.id.btn_apply)).getComponent());
        assertNull(next());
        settle();
        // The server is asked directly with the saved uid, since the logged-out app can no longer
        // show the list; the count is still 1.
        assertEquals(1, new Gson().fromJson(post("Ucenter/my_loan_list", "cur_uid=" + uid), MyLoanResp.class)
                .list.loan_list.size());
    }

    @Test
    public void partnerTokenPpdAndOtherJumps() {
        loginNew("13900020202");
        // jump type 2 (工薪贷): the partner's token, then its landing page
        LoanDetailActivity partner = start(LoanDetailActivity.class, row(3, 0));
        click(partner.findViewById(R.id.btn_apply));
        Intent[] landing = new Intent[1];
        // The partner token is fetched in the background, so await polls until the landing Intent
        // is queued; its URL must end in a 32-hex-digit token.
        await(() -> (landing[0] = next()) != null);
        assertTrue(landing[0].getDataString(), landing[0].getDataString()
                .matches("https://m\\.xyqb\\.com/app-landing-1\\?registerFrom=386&channelld=1&token=[0-9a-f]{32}"));
        settle();

        // jump type 3, 拍拍贷 as the recommend tab's hot products open it: the PPD stand-in
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(R.id.tab_recommend));
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView hot = main.findViewById(R.id.hot_product_rv);
        // The second hot row opens 拍拍贷, whose apply button only toasts and starts nothing.
        LoanDetailActivity ppd = start(LoanDetailActivity.class, tap(hot.getChildAt(1)));
        assertEquals("拍拍贷", text(ppd, R.id.detail_name));
        assertNull(tap(ppd.findViewById(R.id.btn_apply)));
        assertEquals("合作方借款流程在此不可用", ShadowToast.getTextOfLatestToast());
        settle();

        // any other jump type opens the link as it is
        Intent other = row(1, 0);
        ((LoanListItem) other.getSerializableExtra("loan")).jump_type = "0";
        LoanDetailActivity plain = start(LoanDetailActivity.class, other);
        assertEquals("http://127.0.0.1/apply/1?mobile=", tap(plain.findViewById(R.id.btn_apply)).getDataString());
        settle();

        // each application is kept, the latest first
        RecyclerView mine = start(LoanManagementActivity.class, new Intent()).findViewById(R.id.loan_manage_rv);
        // Three applications: 拍拍贷 is listed although its apply only toasted, and 闪电贷, applied
        // last, is first.
        assertEquals(3, mine.getAdapter().getItemCount());
        String[] names = {"闪电贷", "拍拍贷", "工薪贷"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) mine.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
    }

    /** Writes a comment of type 放款速度 through CommentLoanActivity. */
    private static void comment(Intent intent, String content) {
        // The type is picked from the chooser by its label text, idling after each tap so the
        // chooser can open and close; the activity finishes once the server has taken the comment.
        CommentLoanActivity activity = start(CommentLoanActivity.class, intent);
        set(activity, R.id.et_feedback, content);
        click(activity.findViewById(R.id.rl_comment_style));
        shadowOf(Looper.getMainLooper()).idle();
        click(find(activity.findViewById(android.R.id.content), "放款速度"));
        shadowOf(Looper.getMainLooper()).idle();
        click(activity.findViewById(R.id.btn_submit));
        settle();
        assertTrue(activity.isFinishing());
    }

    private static int commentCount(Activity detail) {
        // The comment block is shown only when there are comments, and its label reads "<n>条", so
        // the suffix is stripped before parsing and a hidden block counts as 0.
        View count = detail.findViewById(R.id.ll_comment);
        return count.getVisibility() == View.VISIBLE
                ? Integer.parseInt(text(detail, R.id.tvCommentCount).replace("条", "")) : 0;
    }

    @Test
    public void commentsWrittenAreCountedAndPaged() throws Exception {
        loginNew("13900020203");
        LoanDetailActivity detail = start(LoanDetailActivity.class, row(5, 0));
        int before = commentCount(detail);
        Intent write = tap(detail.findViewById(R.id.btn_comment));
        // The write button carries the id "9" of the first type-5 product.
        assertEquals("9", write.getStringExtra("loan_id"));

        // Submit checks the content before the type and stays open on either failure.
        CommentLoanActivity empty = start(CommentLoanActivity.class, write);
        click(empty.findViewById(R.id.btn_submit));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        set(empty, R.id.et_feedback, "c");
        click(empty.findViewById(R.id.btn_submit));
        assertEquals("请选择反馈类型", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        // Eleven comments, c0 to c10, one more than a page of ten.
        for (int i = 0; i <= 10; i++) {
            comment(write, "c" + i);
        }

        detail = start(LoanDetailActivity.class, row(5, 0));
        assertEquals(before + 11, commentCount(detail));
        Intent pages = tap(detail.findViewById(R.id.ll_comment));
        LoanCommentActivity comments = start(LoanCommentActivity.class, pages);
        ListView list = comments.findViewById(R.id.lvComment);
        // page 1: the 10 latest, then the row that loads page 2
        assertEquals(11, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("#放款速度#", ((TextView) first.findViewById(R.id.tvCommentType)).getText().toString());
        assertEquals("c10", ((TextView) first.findViewById(R.id.tvCommentContent)).getText().toString());
        // The trailing row is a LoanCommentItem with a null id; selecting it loads page 2, whose
        // only comment, c0, takes position 10.
        assertNull(((LoanCommentItem) list.getItemAtPosition(10)).id);
        list.setSelection(10);
        shadowOf(Looper.getMainLooper()).idle();
        settle();
        assertEquals("c0", ((LoanCommentItem) list.getItemAtPosition(10)).content);

        // ten more make three pages; the loading row drawn twice asks for page 2 once
        String uid = SharedPreferenceUtil.getInfoString(detail, "userId");
        // Ten more comments posted straight to the server make 21 in all.
        for (int i = 11; i <= 20; i++) {
            post("Ucenter/add_loan_comment", "cur_uid=" + uid + "&loan_id=9&content_type=x&content=c" + i);
        }
        list = start(LoanCommentActivity.class, pages).findViewById(R.id.lvComment);
        list.getAdapter().getView(10, null, list);
        list.getAdapter().getView(10, null, list);
        settle();
        // 10 + 10 comments plus the loading row give 21 rows; loading page 2 twice would give 31.
        assertEquals(21, list.getCount());
    }
}
