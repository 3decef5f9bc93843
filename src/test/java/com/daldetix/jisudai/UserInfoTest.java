package com.daldetix.jisudai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetix.jisudai.activity.CityListActivity;
import com.daldetix.jisudai.activity.MyInformationActivity;
import com.daldetix.jisudai.activity.MyJobInfoActivity;
import com.daldetix.jisudai.activity.MyPropertyInfoActivity;
import com.daldetix.jisudai.views.citylist.ContactItemInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class UserInfoTest extends AppTest {

    private static <T extends Activity> T open(Class<T> c) {
        T a = Robolectric.buildActivity(c).setup().get();
        settle();
        return a;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the row and picks item i of the ShowToUpMenu it opens. */
    private static void pick(FragmentActivity a, int row, int i) {
        click(a.findViewById(row));
        shadowOf(Looper.getMainLooper()).idle();
        click(a.getSupportFragmentManager().findFragmentById(android.R.id.content).getView().findViewWithTag(i));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void save(Activity a) throws Exception {
        toastsAgain();
        click(a.findViewById(R.id.btn_save));
        settle();
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    /** Types the search and waits for the list to show n cities. */
    private static ListView search(CityListActivity c, String s, int n) {
        ((EditText) c.findViewById(R.id.input_search_query)).setText(s);
        ListView list = c.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == n);
        return list;
    }

    private static String city(ListView list, int i) {
        return ((ContactItemInterface) list.getAdapter().getItem(i)).getDisplayInfo();
    }

    @Test
    public void myInformationIsPickedSavedAndKept() throws Exception {
        login("13900030021");
        MyInformationActivity a = open(MyInformationActivity.class);
        assertEquals("13900030021", text(a, R.id.mobile_phone_tv));
        assertEquals("", text(a, R.id.name_et));
        ((EditText) a.findViewById(R.id.name_et)).setText("张三");
        ((EditText) a.findViewById(R.id.id_card_et)).setText("110101199001011234");
        pick(a, R.id.rl_marriage, 1);
        pick(a, R.id.rl_education, 4);
        assertEquals("已婚", text(a, R.id.state_marriage_tv));

        click(a.findViewById(R.id.rl_location));
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1111, started.requestCode);
        CityListActivity c = Robolectric.buildActivity(CityListActivity.class, started.intent).setup().get();
        shadowOf(search(c, "杭", 1)).performItemClick(0);
        assertTrue(c.isFinishing());
        shadowOf(a).receiveResult(started.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        assertEquals("杭州", text(a, R.id.location_city_tv));
        save(a);

        MyInformationActivity again = open(MyInformationActivity.class);
        String[] ids = {"张三", "110101199001011234", "杭州", "已婚", "本科"};
        int[] views = {R.id.name_et, R.id.id_card_et, R.id.location_city_tv, R.id.state_marriage_tv, R.id.education_tv};
        for (int i = 0; i < views.length; i++) {
            assertEquals(ids[i], text(again, views[i]));
        }
    }

    @Test
    public void cityListSearchesByPinyinOrChinese() {
        CityListActivity c = Robolectric.buildActivity(CityListActivity.class).setup().get();
        ListView list = search(c, "shen", 2);
        assertEquals("沈阳", city(list, 0));
        assertEquals("深圳", city(list, 1));
        assertEquals("广州", city(search(c, "州", 6), 1));
        search(c, "", 40);
        shadowOf(list).performItemClick(0);
        Intent result = shadowOf(c).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        assertEquals("北京", result.getStringExtra("selectedCity"));

        // a tap while a search is still on its way picks the city shown
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ((EditText) c.findViewById(R.id.input_search_query)).setText("shen");
        shadowOf(list).performItemClick(0);
        assertEquals("北京", shadowOf(c).getResultIntent().getStringExtra("selectedCity"));
    }

    @Test
    public void jobInfoIsPickedSavedAndKept() throws Exception {
        login("13900030022");
        MyJobInfoActivity a = open(MyJobInfoActivity.class);
        assertEquals("", text(a, R.id.job_tv));
        pick(a, R.id.rl_job, 3);
        pick(a, R.id.rl_work_time, 1);
        pick(a, R.id.rl_reserved_funds, 0);
        pick(a, R.id.rl_social_security, 1);
        save(a);

        MyJobInfoActivity again = open(MyJobInfoActivity.class);
        assertEquals("个体户", text(again, R.id.job_tv));
        assertEquals("1-3年", text(again, R.id.work_time_tv));
        assertEquals("是", text(again, R.id.reserved_funds_tv));
        assertEquals("否", text(again, R.id.social_security_tv));
    }

    @Test
    public void propertyInfoIsPickedSavedAndKept() throws Exception {
        login("13900030023");
        MyPropertyInfoActivity a = open(MyPropertyInfoActivity.class);
        int[] rows = {R.id.rl_is_credit, R.id.rl_personal_estate, R.id.rl_personal_car, R.id.rl_is_loaned,
                R.id.rl_credit_info};
        for (int i = 0; i < rows.length; i++) {
            pick(a, rows[i], i % 2 == 0 ? 1 : 0);
        }
        save(a);

        MyPropertyInfoActivity again = open(MyPropertyInfoActivity.class);
        String[] shown = {"否", "无房产", "全款车", "是", "少量逾期"};
        int[] views = {R.id.is_credit_tv, R.id.personal_estate_tv, R.id.personal_car_tv, R.id.is_loaned_tv,
                R.id.credit_info_tv};
        for (int i = 0; i < views.length; i++) {
            assertEquals(shown[i], text(again, views[i]));
        }
    }
}
