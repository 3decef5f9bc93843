/*
 * Checks the loan tabs of MainActivity and the product list screens: each entry opens the expected
 * activity with the expected extras, product rows open details only for a logged-in user, and the
 * 拍拍贷 row only toasts. Each tap is judged by the Intent it started, popped from the application
 * shadow, and lists are read only after the server's answers have settled. The category tab's
 * ticker is checked by idling the main looper for set durations while the tab is shown and after
 * it is left.
 */
package com.daldetix.jisudai;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.daldetix.jisudai.activity.BrowserActivity;
import com.daldetix.jisudai.activity.LoanDetailActivity;
import com.daldetix.jisudai.activity.LoanProductListActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.activity.SearchResultActivity;
import com.daldetix.jisudai.activity.UrlFragmentActivity;
import com.daldetix.jisudai.bean.LoanListItem;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoanTabsTest extends AppTest {

    /**
     * The toast the second product row shows in place of opening a screen.
     */
    private static final String PPD_TOAST = "合作方借款流程在此不可用";

    /**
     * Pops the next Intent started on the application; null once the queue is empty.
     */
    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in a new user and forgets the screens the login opened. */
    private static void loginNew(String mobile) {
        login(mobile);
        while (next() != null) {
        }
    }

    /** MainActivity with its config answered, showing the tab of the given button. */
    private static MainActivity main(int tab) {
        // settle lets the config answer arrive before the tab is switched, and the one-second idle
        // lets the tab load its data.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.findViewById(tab));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    /** Taps the view and returns the activity it started: its class, then its extras. */
    private static Intent opened(Activity activity, int id, Class<?> expected) {
        // next() pops only the oldest queued Intent, so each tap must start exactly one screen or
        // later checks read the wrong Intent.
        click(activity.findViewById(id));
        Intent intent = next();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void newLoanTabOpensCategoriesGuideAndProducts() {
        MainActivity main = main(R.id.tab_loan);
        // Pairs of entry view and the type the list must receive; the quick-loan entry instead
        // passes recommend_type 5 and no type.
        int[][] entries = {{R.id.rlSmallLoan, 1}, {R.id.rlBigLoan, 4}, {R.id.rlCreditLoan, 5}, {R.id.rlWorkManLoan, 3}};
        for (int[] e : entries) {
            assertEquals(e[1], opened(main, e[0], LoanProductListActivity.class).getIntExtra("type", 0));
        }
        Intent quick = opened(main, R.id.llSmallQuiklyLoan, LoanProductListActivity.class);
        assertEquals(5, quick.getIntExtra("recommend_type", 0));
        assertFalse(quick.hasExtra("type"));
        Intent guide = opened(main, R.id.rlQuiklyLoan, UrlFragmentActivity.class);
        assertEquals("http://127.0.0.1/page/loan_strategy", guide.getStringExtra("url_string"));

        // Ten products are listed; the first opens LoginActivity until a user logs in, then detail
        // with loan id "1". ShadowToast.reset makes sure the toast checked comes from the second
        // row's tap.
        ListView list = main.findViewById(R.id.lvLoan);
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("闪电贷", ((TextView) list.getChildAt(0).findViewById(R.id.name_product_iv)).getText().toString());
        click(list.getChildAt(0));
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        loginNew("13900020101");
        click(list.getChildAt(0));
        Intent detail = next();
        assertEquals(LoanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((LoanListItem) detail.getSerializableExtra("loan")).loan_id);
        ShadowToast.reset();
        click(list.getChildAt(1));
        assertEquals(PPD_TOAST, ShadowToast.getTextOfLatestToast());
        assertNull(next());
    }

    @Test
    public void loanTabOpensCategoriesToolsAndRollsTicker() {
        MainActivity main = main(R.id.tab_category);
        // all_loan_tv passes type 0, which is also getIntExtra's default here, so it is told apart
        // only by the list having opened.
        int[][] entries = {{R.id.small_loan_tv, 1}, {R.id.student_loan_tv, 2}, {R.id.worker_loan_tv, 3},
                {R.id.large_loan_tv, 4}, {R.id.credit_loan_tv, 5}, {R.id.all_loan_tv, 0}};
        for (int[] e : entries) {
            assertEquals(e[1], opened(main, e[0], LoanProductListActivity.class).getIntExtra("type", 0));
        }
        assertEquals("http://127.0.0.1/page/loan_strategy",
                opened(main, R.id.rl_loan_guideline, UrlFragmentActivity.class).getStringExtra("url_string"));
        // Each row holds the view id as a string, the page path and the title, so the table fits
        // in one String array; the id is parsed back below.
        String[][] tools = {{"" + R.id.credit_search_tv, "zhengxin", "征信查询"},
                {"" + R.id.loan_acu_tv, "loan_calculator", "贷款计算器"}, {"" + R.id.salary_acu_tv, "salary_calculator", "工资计算器"}};
        for (String[] t : tools) {
            Intent web = opened(main, Integer.parseInt(t[0]), BrowserActivity.class);
            assertEquals("http://127.0.0.1/page/" + t[1], web.getStringExtra("LINKURL"));
            assertEquals(t[2], web.getStringExtra("LINKTITLE"));
        }
        // Loan management needs a logged-in user, so with none it opens LoginActivity.
        opened(main, R.id.loan_manage_tv, LoginActivity.class);

        // the ticker rolls a new "... 刚刚申请了 <name>" line in every 2 s while the tab is shown
        // (Robolectric's ViewAnimator shadow keeps ViewSwitcher's next view at child 1: each line lands there)
        TextSwitcher ticker = main.findViewById(R.id.loan_guideline_tv);
        shadowOf(Looper.getMainLooper()).idle();
        // The index is taken before waiting, so a roll shows as a change of the displayed child.
        int shown = ticker.getDisplayedChild();
        String line = ((TextView) ticker.getChildAt(1)).getText().toString();
        assertTrue(line, line.matches("1[3578]\\d\\*{4}\\d{4}刚刚申请了(拍拍贷|小额急速贷|上班族贷款|学生贷款|信用贷款|大额贷款)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals("one roll in 2 s", shown, ticker.getDisplayedChild());
        // and stops behind another tab
        click(main.findViewById(R.id.tab_home));
        shadowOf(Looper.getMainLooper()).idle();
        shown = ticker.getDisplayedChild();
        // Five seconds behind another tab would be two rolls if the ticker kept running; the
        // displayed child must stay the same.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, ticker.getDisplayedChild());
    }

    /**
     * Reads only the rows the RecyclerView has attached, in screen order, so it lists what is laid
     * out, not the whole adapter.
     */
    private static List<String> rows(Activity activity) {
        RecyclerView rv = activity.findViewById(R.id.loan_list_rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.name_product_iv)).getText().toString());
        }
        return names;
    }

    /**
     * The extra is put as Integer or String by the value's runtime type; any other type fails the
     * String cast. Starting waits like the other helpers: settle, then a second of idling.
     */
    private static <T extends Activity> T list(Class<T> cls, String key, Object value) {
        Intent intent = new Intent().putExtra("title", "t");
        if (value instanceof Integer) {
            intent.putExtra(key, (Integer) value);
        } else {
            intent.putExtra(key, (String) value);
        }
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void productListsHoldServersProductsAndRowsOpenByLogin() {
        // Type 2 and recommend_type 1 each list the server's products for that filter, in the
        // server's order.
        assertEquals(Arrays.asList("学子贷", "校园分期"), rows(list(LoanProductListActivity.class, "type", 2)));
        assertEquals(Arrays.asList("校园分期", "大额通"), rows(list(LoanProductListActivity.class, "recommend_type", 1)));
        Activity byType = list(LoanProductListActivity.class, "type", 1);
        // Searching "600" lists three products, one more than the type-1 list read next.
        Activity search = list(SearchResultActivity.class, "search_content", "600");
        assertEquals(Arrays.asList("闪电贷", "拍拍贷", "学子贷"), rows(search));
        assertEquals(Arrays.asList("闪电贷", "拍拍贷"), rows(byType));
        // Before login the first row of each list opens LoginActivity, and that Intent is popped
        // so the next check starts empty.
        for (Activity a : Arrays.asList(byType, search)) {
            RecyclerView rv = a.findViewById(R.id.loan_list_rv);
            click(rv.getChildAt(0));
            assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        }
        loginNew("13900020102");
        // After login the first row opens detail with 闪电贷, and the second only toasts, with
        // nothing started.
        for (Activity a : Arrays.asList(byType, search)) {
            RecyclerView rv = a.findViewById(R.id.loan_list_rv);
            click(rv.getChildAt(0));
            Intent detail = next();
            assertEquals(LoanDetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals("闪电贷", ((LoanListItem) detail.getSerializableExtra("loan")).name);
            ShadowToast.reset();
            click(rv.getChildAt(1));
            assertEquals(PPD_TOAST, ShadowToast.getTextOfLatestToast());
            assertNull(next());
        }
    }
}
