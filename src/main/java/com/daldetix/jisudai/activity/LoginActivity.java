/*
 * Logs a user in with a phone number and an SMS code. Tapping the get-code view checks the phone
 * field, starts a 60-second countdown that blocks resends, and posts the number to the SMS
 * endpoint; handler then reports the outcome. Tapping login checks both fields and posts the code,
 * platform, app id and mobile to the code-login endpoint. On success, loginHandler stores the
 * login flag, user id and phone number. Users without basic info are sent to
 * CommitSimpleInfoActivity; the others trigger a RefreshEvent and return RESULT_OK. Both requests
 * put their keys into the inherited map.
 */
package com.daldetix.jisudai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.BaseBean;
import com.daldetix.jisudai.bean.LoginResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.event.Event;
import com.daldetix.jisudai.event.EventBus;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.KeyBoardUtil;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.daldetix.jisudai.views.COnClickListener;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity {


    private EditText phone_number_et;
    private EditText et_code;
    private TextView tv_get_code;
    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        phone_number_et = (EditText) findViewById(R.id.phone_number_et);
        et_code = (EditText) findViewById(R.id.et_code);
        tv_get_code = (TextView) findViewById(R.id.tv_get_code);
        btn_login = (Button) findViewById(R.id.btn_login);

        // Both views route to this activity's onClick, which tells them apart by view id.
        tv_get_code.setOnClickListener(new COnClickListener(this));
        btn_login.setOnClickListener(new COnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_code:
                requestCode();

                break;
            case R.id.btn_login:
                requestLogin();

                break;
        }
    }

    //请求验证码
    private void requestCode() {
        // An empty phone field only shows a toast; no timer starts and no request is sent.
        if (TextUtils.isEmpty(phone_number_et.getText().toString())) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_LONG).show();

        } else {
            // The countdown starts before the request is sent and keeps running whatever the
            // reply. 60000 ms in 1000 ms steps gives roughly sixty ticks.
            timer = new MyCountTimer(60000, 1000);
            timer.start();
            map.put("mobile", phone_number_et.getText().toString());
            // handler casts msg.obj to BaseBean, matching the class passed here.
            CommonController.getInstance().post(JiSuDaiApi.SEND_SMS, map, this, handler, BaseBean.class);
        }

    }

    /**
     * 请求验证码
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BaseBean baseBean = (BaseBean) msg.obj;

            // A success value of 1 means the code was sent; any other value shows the server's msg
            // text.
            if (baseBean.success == 1) {
                MentionUtil.showToast(LoginActivity.this, "验证码已发送");
            } else {
                MentionUtil.showToast(LoginActivity.this, baseBean.msg);
            }
        }
    };

    private MyCountTimer timer;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer stays null until the first code request, hence the check. Cancelling stops ticks
        // from touching tv_get_code after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 定时器
     */
    class MyCountTimer extends CountDownTimer {
        public MyCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程
            // Resends stay blocked while ticks keep arriving; onFinish makes the view clickable
            // again.
            tv_get_code.setClickable(false);


            // Integer division rounds down: with 59500 ms left the text shows 59.
            tv_get_code.setText(millisUntilFinished / 1000 + "秒后重发");
        }

        @Override
        public void onFinish() {//计时完毕时触发
            tv_get_code.setClickable(true);
            tv_get_code.setText("重新发送验证码");

        }
    }

    //登陆
    private void requestLogin() {
        // The phone field is checked before the code, so when both are empty only the phone toast
        // appears.
        if (TextUtils.isEmpty(phone_number_et.getText().toString())) {
            Toast.makeText(this, "请填写手机号", Toast.LENGTH_LONG).show();

        } else if (TextUtils.isEmpty(et_code.getText().toString())) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_LONG).show();
        } else {
            map.put("code", et_code.getText().toString());
            // platform and app_id are fixed values sent with every login.
            map.put("platform", "android");
            map.put("app_id", "10000");
            map.put("mobile", phone_number_et.getText().toString());
            CommonController.getInstance().post(JiSuDaiApi.LOGIN_BY_CODE, map, this, loginHandler, LoginResp.class);


        }

    }

    /**
     * 登陆请求
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LoginResp loginResp = (LoginResp) msg.obj;

            if (loginResp.success == 1) {

                // The phone number saved below is read from the field again when the reply
                // arrives, so it is whatever the field holds at that moment.
                KeyBoardUtil.hideKeyBoard(LoginActivity.this);

                // The phone number is written both through SharedPreferenceUtil and through
                // PreferUserUtils, so code reading either store sees the login.
                SharedPreferenceUtil.putInfoBoolean(LoginActivity.this, "is_login", true);
                SharedPreferenceUtil.putInfoString(LoginActivity.this, "userId", loginResp.list.user_id);
                SharedPreferenceUtil.putInfoString(LoginActivity.this, "user_phone", phone_number_et.getText().toString());
                PreferUserUtils.getInstance(LoginActivity.this).setTelePhone(phone_number_et.getText().toString());

                // A has_simple_info of 0 sends the user to the info page. This activity finishes
                // on either branch, so going back from the info page does not return to login.
                if (loginResp.list.has_simple_info == 0) {

                    //没有完善信息的跳转完善页面
                    Intent intent = new Intent(LoginActivity.this, CommitSimpleInfoActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    // The RefreshEvent lets EventBus subscribers reload. RESULT_OK only reaches a
                    // caller that used startActivityForResult.
                    EventBus.getDefault().post(new Event.RefreshEvent());
                    setResult(RESULT_OK);

                    finish();
                }

            } else {
                MentionUtil.showToast(LoginActivity.this, loginResp.msg);
            }


        }
    };


}
