/*
 * Collects feedback text, a QQ number and an email address, checks that all three are filled, and
 * posts them with the app version through CommonController. A click on the submit button runs
 * checkContent and then submitFeedback. The server reply comes back through handler, which either
 * thanks the user and closes the screen or shows the server's message.
 */
package com.daldetix.jisudai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.BaseBean;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.COnClickListener;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.et_feedback)
    private EditText etContent;
    @From(R.id.et_qq)
    private EditText etQQ;
    @From(R.id.et_email)
    private EditText etEmail;
    @From(R.id.btn_submit)
    private Button btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_feedback, true);
        setTitle(getString(R.string.feedback));
        setBackgroundColor(ContextCompat.getColor(FeedbackActivity.this,
                R.color.white));

        setBtnLeft();

        btnSubmit.setOnClickListener(new COnClickListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A click on head_iv_back closes the screen without sending anything.
            case R.id.head_iv_back:
                finish();
                break;

            case R.id.btn_submit:
                if (checkContent()) {
                    submitFeedback();
                }
                break;

        }
    }

    /**
     * Checks the fields in the order content, QQ, email and stops at the first empty one, so each
     * click shows at most one toast. Returns true only when all three have text. Whitespace-only
     * text counts as filled, since TextUtils.isEmpty tests only the length.
     */
    private boolean checkContent() {
        boolean flag = false;
        if (TextUtils.isEmpty(etContent.getText().toString())) {
            Toast.makeText(FeedbackActivity.this, "反馈内容不能为空", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(etQQ.getText().toString())) {
            Toast.makeText(FeedbackActivity.this, "请输入您的QQ号码", Toast.LENGTH_LONG).show();
        } else if (TextUtils.isEmpty(etEmail.getText().toString())) {
            Toast.makeText(FeedbackActivity.this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
        } else {
            flag = true;
        }
        return flag;
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to BaseBean because submitFeedback passed BaseBean.class to the
            // post. A success of 1 is the only value treated as accepted. Anything else shows the
            // server's msg and keeps the form open for another try.
            BaseBean baseBean = (BaseBean) msg.obj;

            if (baseBean.success == 1) {
                MentionUtil.showToast(FeedbackActivity.this, "您的意见我们已经收到,感谢您的反馈");
                FeedbackActivity.this.finish();
            } else {
                MentionUtil.showToast(FeedbackActivity.this, baseBean.msg);
            }
        }
    };

    private void submitFeedback() {
        // map is the activity's inherited request map. Each submit overwrites the same four keys,
        // so a retry after a failure sends the current field contents.
        map.put("content", etContent.getText().toString());
        map.put("qq", etQQ.getText().toString());
        map.put("email", etEmail.getText().toString());
        map.put("version", ToolsUtils.getVersionName(FeedbackActivity.this));

        CommonController.getInstance().post(
                JiSuDaiApi.USER_FEEDBACK, map, FeedbackActivity.this, handler,
                BaseBean.class);
    }
}
