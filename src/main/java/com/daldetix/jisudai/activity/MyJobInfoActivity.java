/*
 * Shows and edits a user's job details: profession, work time, reserved funds and social security,
 * each picked from a bottom menu over a string array. On creation it registers the row listeners,
 * then posts the stored user id to the user-info endpoint. The reply goes to handler, which fills
 * the four fields through initView or closes the screen. Saving sends three values as parameters
 * and work time inside the URL, and updateInfoHandler closes the screen on success.
 */
package com.daldetix.jisudai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.BaseBean;
import com.daldetix.jisudai.bean.UserResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.daldetix.jisudai.views.COnClickListener;
import com.daldetix.jisudai.views.ShowToUpMenu;

import java.util.LinkedHashMap;

public class MyJobInfoActivity extends BaseActivity {

	@From(R.id.rl_job)
	private RelativeLayout rl_job;

	@From(R.id.job_tv)
	private TextView job_tv;

	@From(R.id.rl_work_time)
	private RelativeLayout rl_work_time;

	@From(R.id.work_time_tv)
	private TextView work_time_tv;

	@From(R.id.rl_reserved_funds)
	private RelativeLayout rl_reserved_funds;

	@From(R.id.reserved_funds_tv)
	private TextView reserved_funds_tv;

	@From(R.id.rl_social_security)
	private RelativeLayout rl_social_security;

	@From(R.id.social_security_tv)
	private TextView social_security_tv;

	@From(R.id.btn_save)
	private Button btnSave;

	/**
	 * Set only by requestUserInfo; requestSave reads it as cur_uid.
	 */
	private String userId;
	private UserResp userResp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_job_infomation, true);
		setTitle(getString(R.string.me_id_info));
		setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		setBtnLeft();
		initListener();
		requestUserInfo();
	}

	private void initListener() {
		rl_job.setOnClickListener(new COnClickListener(this));
		rl_reserved_funds.setOnClickListener(new COnClickListener(this));
		rl_work_time.setOnClickListener(new COnClickListener(this));
		rl_social_security.setOnClickListener(new COnClickListener(this));
		btnSave.setOnClickListener(new COnClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// The base activity's onClick runs first on every click, then this switch; ids not listed
		// here get no further action.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_iv_back:
			finish();
			break;
		case R.id.btn_save:
			requestSave();
			break;
		case R.id.rl_job:
			// Job choices come from the identity array, not from an array named after jobs.
			String[] jobs = getResources().getStringArray(R.array.identity);
			showToUpSpinner(getString(R.string.job), job_tv, jobs, false);
			break;
		case R.id.rl_work_time:
			String[] workyears = getResources().getStringArray(
					R.array.work_years);
			showToUpSpinner(getString(R.string.work_time), work_time_tv,
					workyears, false);
			break;
		case R.id.rl_reserved_funds:
			// Reserved funds and social security both use the yes_no array, so the two rows offer
			// the same choices.
			String[] yesno = getResources().getStringArray(R.array.yes_no);
			showToUpSpinner(getString(R.string.reserved_funds),
					reserved_funds_tv, yesno, false);
			break;
		case R.id.rl_social_security:
			String[] yesno2 = getResources().getStringArray(R.array.yes_no);
			showToUpSpinner(getString(R.string.social_security),
					social_security_tv, yesno2, false);
			break;
		}
	}

	/**
	 * 打开自下往上的dialog
	 */
	public void showToUpSpinner(String title, final TextView spinner,
			final String[] data, boolean showHalf) {
		// Selecting index i sets spinner to data[i]; closing the menu without a choice keeps the
		// old text because onDismiss is empty.
		ShowToUpMenu
				.createBuilder(this, getSupportFragmentManager())
				.setTitle(title)
				.setOtherItems(data)
				.setShowHalf(showHalf)
				.setListener(
						new ShowToUpMenu.ActionSheetListener() {
							@Override
							public void onOtherButtonClick(
									ShowToUpMenu actionSheet, int index) {
								spinner.setText(data[index]);
							}

							public void onDismiss(ShowToUpMenu actionSheet,
									boolean isCancel) {
							}
						}).show();

	}

	/**
	 * Same reply rules as the personal-info screen: success 1 with a list fills the four job
	 * views, success 1 with no list toasts and finishes, any other value shows msg.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			userResp = (UserResp) msg.obj;
			if (userResp.success == 1) {
				if (userResp.list != null) {
					initView();
				} else {
					Toast.makeText(MyJobInfoActivity.this, "个人信息获取失败，请重试~",
							Toast.LENGTH_LONG).show();
					MyJobInfoActivity.this.finish();
				}
			} else {
				MentionUtil.showToast(MyJobInfoActivity.this,
						userResp.msg);
			}
		};
	};
	/**
	 * Runs only after handler has checked that list is non-null, copying the four job values into
	 * their views.
	 */
	private void initView(){
		job_tv.setText(userResp.list.profession);
		work_time_tv.setText(userResp.list.work_time);
		reserved_funds_tv.setText(userResp.list.gongjijin);
		social_security_tv.setText(userResp.list.shebao);
	}
	/**
	 * Work time is left out of this map because it travels in the URL; for example, if
	 * work_time_tv shows 3, the post goes to UPDATE_USER_INFO + "/work_time/3".
	 */
	private void requestSave() {
		LinkedHashMap<String, String> mapUpdate = new LinkedHashMap<String, String>();
		mapUpdate.put("cur_uid", userId);
		mapUpdate.put("profession", job_tv.getText().toString());
		mapUpdate.put("gongjijin", reserved_funds_tv.getText().toString());
		mapUpdate.put("shebao", social_security_tv.getText().toString());
		// work_time is sent as a path segment of the URL
		CommonController.getInstance().post(
				JiSuDaiApi.UPDATE_USER_INFO + "/work_time/"+ work_time_tv.getText().toString(), mapUpdate, this,
				updateInfoHandler, BaseBean.class);
	}

	/**
	 * Success 1 toasts and finishes; any other value shows the server's msg and keeps the screen
	 * open so the user can retry.
	 */
	Handler updateInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseBean baseBean = (BaseBean) msg.obj;
			if (baseBean.success == 1) {
				MentionUtil.showToast(MyJobInfoActivity.this, "更新成功");
				finish();
			} else {
				MentionUtil.showToast(MyJobInfoActivity.this,
						baseBean.msg);
			}
		};
	};

	/**
	 * Posts only when a stored user id exists, putting cur_uid into the map inherited from the
	 * base activity; the reply is parsed as UserResp for handler.
	 */
	private void requestUserInfo() {
		userId = SharedPreferenceUtil.getInfoString(this, "userId");
		if (!TextUtils.isEmpty(userId)) {
			map.put("cur_uid", userId);
			CommonController.getInstance().post(
					JiSuDaiApi.USER_INFO, map,
					this, handler, UserResp.class);
		}
	}
}
