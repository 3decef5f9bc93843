/*
 * Posts a user comment on a loan. The loan id comes from the "loan_id" intent extra, and tapping
 * the type row opens a bottom menu of comment types whose choice is written into tv_type. Submit
 * first checks that the text and the type are non-empty, then posts the content, the stored user
 * id, the loan id and the type to the comment endpoint. The handler shows the server's answer and
 * closes the page on success.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.BaseBean;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.daldetix.jisudai.views.COnClickListener;
import com.daldetix.jisudai.views.ShowToUpMenu;

/*
 * 发表留言
 * 
 * */
public class CommentLoanActivity extends BaseActivity implements View.OnClickListener {
	@From(R.id.et_feedback)
	private EditText etContent;
	@From(R.id.btn_submit)
	private Button btnSubmit;
	@From(R.id.tv_type)
	private TextView tv_type;
	@From(R.id.rl_comment_style)
	private RelativeLayout rlCommentStyle;

	/**
	 * Null if the caller passed no "loan_id" extra; it is sent as-is with the comment.
	 */
	private String loan_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_comment_loan, true);
		setTitle(getString(R.string.comment));
		setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		setBtnLeft();
		btnSubmit.setOnClickListener(new COnClickListener(this));
		rlCommentStyle.setOnClickListener(new COnClickListener(this));
		loan_id = getIntent().getStringExtra("loan_id");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.head_iv_back:
				finish();
				break;
			case R.id.rl_comment_style:
				String[] jobs = this.getResources().getStringArray(R.array.comment_type);
				showToUpSpinner("留言类型",tv_type,jobs,false);
				break;
			case R.id.btn_submit:
				if (checkContent()) {
					submitFeedback();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 检查内容
	 */
	private boolean checkContent() {
		boolean doable = false;
		// Content is checked before type, so only the first missing field is reported in a toast.
		if (TextUtils.isEmpty(etContent.getText().toString())) {
			Toast.makeText(this, "内容不能为空", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(tv_type.getText().toString())) {
			Toast.makeText(this, "请选择反馈类型", Toast.LENGTH_LONG).show();
		} else {
			doable = true;
		}
		return doable;
	}

	/**
	 * 提交意见反馈
	 */
	private void submitFeedback() {
		// The request fills the map inherited from BaseActivity, and the user id is read from
		// shared preferences under "userId".
		map.put("content", etContent.getText().toString());
		map.put("cur_uid", SharedPreferenceUtil.getInfoString(this,"userId"));
		map.put("loan_id",loan_id);
		map.put("content_type",tv_type.getText().toString());
		CommonController.getInstance().post(JiSuDaiApi.ADD_LOAN_COMMENT, map, this, handler,
				BaseBean.class);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The controller delivers the parsed BaseBean in msg.obj. A success value of 1 means
			// the comment was accepted; any other value shows the server's msg and keeps the page
			// open for another try.
			BaseBean baseBean = (BaseBean) msg.obj;
			if (baseBean.success == 1) {
				MentionUtil.showToast(CommentLoanActivity.this, "您的评论我们已经收到,感谢您的反馈");
				finish();
			}else{
				MentionUtil.showToast(CommentLoanActivity.this, baseBean.msg );
			}
		}
	};

	/**
	 * Opens a bottom action sheet listing data. The chosen index is mapped back to its string and
	 * written into spinner, which is how tv_type gets the value that checkContent later requires.
	 */
	public void showToUpSpinner(String title , final TextView spinner, final String[] data, boolean showHalf) {
		ShowToUpMenu.createBuilder(this, getSupportFragmentManager())
				.setTitle(title)
				.setOtherItems(data)
				.setShowHalf(showHalf)
				.setListener(new ShowToUpMenu.ActionSheetListener() {

					@Override
					public void onOtherButtonClick(ShowToUpMenu actionSheet, int index) {
						spinner.setText(data[index]);
					}

					@Override
					public void onDismiss(ShowToUpMenu actionSheet, boolean isCancel) {

					}
				})
				.show();
	}
}
