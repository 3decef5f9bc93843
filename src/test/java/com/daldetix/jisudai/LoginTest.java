/*
 * Walks the login screen and the simple-info form against the test server. Each tap clears earlier
 * toasts and lets the server answer, so the toast read back is the one that tap caused. A first
 * successful login stores a user id and opens CommitSimpleInfoActivity; once that form is sent, a
 * later login with the same number only finishes with a result.
 */
package com.daldetix.jisudai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldetix.jisudai.activity.CommitSimpleInfoActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /** Taps the view and returns the toast it caused (MentionUtil holds back toasts for 10 s). */
    private static String tap(View v) throws Exception {
        toastsAgain();
        ShadowToast.reset();
        click(v);
        settle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void codeIsSentAndChecked() throws Exception {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText phone = a.findViewById(R.id.phone_number_et);
        EditText code = a.findViewById(R.id.et_code);
        View send = a.findViewById(R.id.tv_get_code);
        View login = a.findViewById(R.id.btn_login);
        // With no phone number both buttons give the same toast and send nothing.
        assertEquals("请填写手机号", tap(send));
        assertEquals("请填写手机号", tap(login));

        phone.setText("13900030001");
        assertEquals("验证码已发送", tap(send));
        // The code the server issued is read back, and a wrong code is picked that surely differs
        // from it.
        String sent = server.lastCode("13900030001");
        // After sending, the get-code view stops taking clicks.
        assertFalse(send.isClickable());
        assertEquals("请填写验证码", tap(login));
        code.setText(sent.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", tap(login));
        assertFalse(a.isFinishing());
        // A wrong code finishes nothing and stores no userId.
        assertEquals("", SharedPreferenceUtil.getInfoString(a, "userId"));

        code.setText(sent);
        tap(login);
        assertTrue(a.isFinishing());
        assertFalse(SharedPreferenceUtil.getInfoString(a, "userId").isEmpty());
        assertEquals(CommitSimpleInfoActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void simpleInfoNeedsEachChoice() throws Exception {
        // login returns the LoginActivity, whose next started Intent opens the info form.
        Intent next = shadowOf(login("13900030002")).getNextStartedActivity();
        CommitSimpleInfoActivity a = Robolectric.buildActivity(CommitSimpleInfoActivity.class, next).setup().get();
        View submit = a.findViewById(R.id.btnCommintInfo);
        // rows and messages are paired: submit names the first unanswered choice, then that row's
        // dialog is opened, its first item picked, and the dialog must close.
        int[] rows = {R.id.rlUserId, R.id.rlCreditCard, R.id.rlPhoneUseTime, R.id.rlHasTaobao};
        String[] messages = {"请选择您的身份", "请选择有无信用卡", "请选择手机在网时长", "请选择是否淘宝用户"};
        for (int i = 0; i < 4; i++) {
            assertEquals(messages[i], tap(submit));
            click(a.findViewById(rows[i]));
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = dialog.findViewById(R.id.lvAllCategory);
            shadowOf(list).populateItems();
            list.getChildAt(0).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals("提交成功", tap(submit));
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // the server now has the simple info: the next login goes back to the caller
        LoginActivity again = login("13900030002");
        assertTrue(again.isFinishing());
        // -1 is Activity.RESULT_OK, with no info screen started.
        assertEquals(-1, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
