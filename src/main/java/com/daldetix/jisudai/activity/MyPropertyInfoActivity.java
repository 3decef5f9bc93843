/*
 * Loads the signed-in user's credit and property answers, lets the user change each through a
 * bottom menu of fixed choices, and saves them. requestUserInfo reads userId from shared
 * preferences and posts it, and handler fills the five text fields. Tapping a row opens
 * showToUpSpinner with a string array and writes the chosen item into that row's TextView, so the
 * TextViews themselves hold the form state. requestSave reads them back and posts them, and
 * updateInfoHandler closes the screen on success.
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

public class MyPropertyInfoActivity extends BaseActivity {

	@From(R.id.is_credit_tv)
	private TextView is_credit_tv;
	@From(R.id.personal_estate_tv)
	private TextView personal_estate_tv;
	@From(R.id.is_loaned_tv)
	private TextView is_loaned_tv;
	@From(R.id.credit_info_tv)
	private TextView credit_info_tv;
	@From(R.id.personal_car_tv)
	private TextView personal_car_tv;

	@From(R.id.rl_is_credit)
	private RelativeLayout rl_is_credit;
	@From(R.id.rl_personal_estate)
	private RelativeLayout rl_personal_estate;
	@From(R.id.rl_personal_car)
	private RelativeLayout rl_personal_car;
	@From(R.id.rl_is_loaned)
	private RelativeLayout rl_is_loaned;
	@From(R.id.rl_credit_info)
	private RelativeLayout rl_credit_info;
	@From(R.id.btn_save)
	private Button btnSave;

	private UserResp userResp;
	/**
	 * Set in requestUserInfo and reused as cur_uid by requestSave.
	 */
	private String userId;
	private boolean isSave;



	/**
	 * On success with a null list the screen cannot be filled, so it shows a toast and closes; a
	 * failed response only shows the server msg and keeps the screen open.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			userResp = (UserResp) msg.obj;

			if (userResp.success == 1) {
				if (userResp.list != null) {
					initView();
				} else {
					Toast.makeText(MyPropertyInfoActivity.this,
							"个人信息获取失败，请重试~", Toast.LENGTH_LONG).show();
					finish();
				}
			} else {
				MentionUtil.showToast(MyPropertyInfoActivity.this,
						userResp.msg);
			}
		}
	};

	/**
	 * Closes the screen only after the server confirms; on failure the edited values stay on
	 * screen for another try.
	 */
	Handler updateInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseBean baseBean = (BaseBean) msg.obj;
			if (baseBean.success == 1) {
				MentionUtil.showToast(MyPropertyInfoActivity.this,"更新成功");
				finish();
			} else {
				MentionUtil.showToast(MyPropertyInfoActivity.this,
						baseBean.msg);

			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_property_infomation, true);
		setTitle(getString(R.string.me_property_info));

		setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		setBtnLeft();
		// The request is asynchronous, so the listeners are attached before the data arrives;
		// tapping save early sends whatever the fields show at that moment.
		requestUserInfo();

		initListener();
	}

	private void initListener() {

		rl_credit_info.setOnClickListener(new COnClickListener(this));
		rl_is_credit.setOnClickListener(new COnClickListener(this));
		rl_is_loaned.setOnClickListener(new COnClickListener(this));
		rl_personal_car.setOnClickListener(new COnClickListener(this));
		rl_personal_estate.setOnClickListener(new COnClickListener(this));
		btnSave.setOnClickListener(new COnClickListener(this));

	}

	@Override
	public void onClick(View v) {

		// Each row pairs its own string array with its TextView; the two yes/no rows share yesno.
		final String[] yesno = getResources().getStringArray(R.array.yes_no);
		switch (v.getId()) {

		case R.id.head_iv_back:
			finish();
			break;
		case R.id.btn_save:
			requestSave();
			break;
		case R.id.rl_is_credit:

			showToUpSpinner(getString(R.string.is_credit), is_credit_tv, yesno,
					false);
			break;
		case R.id.rl_personal_estate:
			final String[] estateInfo = getResources().getStringArray(
					R.array.property_estate);

			showToUpSpinner(getString(R.string.personal_estate),
					personal_estate_tv, estateInfo, false);
			break;
		case R.id.rl_personal_car:
			final String[] carInfo = getResources().getStringArray(R.array.property_car);

			showToUpSpinner(getString(R.string.personal_car), personal_car_tv,
					carInfo, false);
			break;
		case R.id.rl_is_loaned:

			showToUpSpinner(getString(R.string.is_loaned), is_loaned_tv, yesno,
					false);
			break;
		case R.id.rl_credit_info:

			final String[] creditInfo = getResources().getStringArray(
					R.array.state_credit);

			showToUpSpinner(getString(R.string.credit_info), credit_info_tv,
					creditInfo, false);
			break;
		default:
			break;
		}
	}

	/**
	 * The menu passes back an index into data, so the menu items must come from the same array;
	 * dismissing without a choice leaves the text unchanged.
	 */
	public void showToUpSpinner(String title, final TextView spinner,
			final String[] data, boolean showHalf) {
		ShowToUpMenu.createBuilder(this, getSupportFragmentManager())
				.setTitle(title).setOtherItems(data).setShowHalf(showHalf)
				.setListener(new ShowToUpMenu.ActionSheetListener() {
					@Override
					public void onDismiss(ShowToUpMenu actionSheet,
									boolean isCancel) {

					}

					@Override
					public void onOtherButtonClick(ShowToUpMenu actionSheet,
									int index) {
						spinner.setText(data[index]);
					}
				}).show();
	}

	
	private void initView() {
		// Server values are shown as raw text and are not checked against the choice arrays.
		is_credit_tv.setText(userResp.list.has_credit);
		personal_estate_tv.setText(userResp.list.house);
		personal_car_tv.setText(userResp.list.car);
		is_loaned_tv.setText(userResp.list.has_loan);
		credit_info_tv.setText(userResp.list.credit_condition);

	}

	private void requestSave() {
		// Built fresh for each save instead of using the inherited map; LinkedHashMap keeps the
		// fields in the order they are put.
		LinkedHashMap<String, String> mapUpdate = new LinkedHashMap<>();
		mapUpdate.put("cur_uid", userId);
		mapUpdate.put("has_credit", is_credit_tv.getText().toString());
		mapUpdate.put("house", personal_estate_tv.getText().toString());
		mapUpdate.put("car", personal_car_tv.getText().toString());
		mapUpdate.put("has_loan", is_loaned_tv.getText().toString());
		mapUpdate.put("credit_condition", credit_info_tv.getText().toString());
		CommonController.getInstance().post(JiSuDaiApi.UPDATE_USER_INFO, mapUpdate,
				this, updateInfoHandler, BaseBean.class);

	}

	/**
	 * With no stored userId nothing is requested, and the fields keep their layout values.
	 */
	private void requestUserInfo() {
		userId = SharedPreferenceUtil.getInfoString(
				MyPropertyInfoActivity.this, "userId");
		if (!TextUtils.isEmpty(userId)) {

			map.put("cur_uid", userId);

			CommonController.getInstance().post(JiSuDaiApi.USER_INFO, map, this,
					handler, UserResp.class);
		}

	}

}
