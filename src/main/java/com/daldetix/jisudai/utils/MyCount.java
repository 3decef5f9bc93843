/*
 * Runs a countdown on a Button. Each tick shows the whole seconds left and disables the button;
 * the finish sets the fixed prompt text and enables it again.
 */
package com.daldetix.jisudai.utils;

import android.os.CountDownTimer;
import android.widget.Button;

public class MyCount extends CountDownTimer {
    public Button tt;  //变灰的按钮，就是验证码按钮

    public MyCount(long millisInFuture, long countDownInterval, Button tt) {
        super(millisInFuture, countDownInterval);
        this.tt = tt;
    }

    @Override
    public void onFinish() {    //倒计时 结束 ，监听
        tt.setText("获取验证码");
        tt.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {  //倒计时过程中监听
        // Integer division drops the fraction, so 59,600 ms left shows 59.
        tt.setText(millisUntilFinished / 1000 + "s后重新获取");
        tt.setEnabled(false);
    }

}
