/*
 * Shows and edits a user's personal details: name, ID card number, city, marital status and
 * education. The phone number comes from stored account preferences. On creation it posts the
 * stored user id to the user-info endpoint, and the reply reaches handler, which either fills the
 * fields through initView or closes the screen. City comes back from CityListActivity through
 * onActivityResult, while marriage and education are picked from bottom menus built from string
 * arrays. Saving posts all five values with the user id to the update endpoint, and
 * updateInfoHandler closes the screen on success.
 */
package com.daldetix.jisudai.activity;

import android.content.Intent;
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
import com.daldetix.jisudai.bean.UserResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.daldetix.jisudai.views.COnClickListener;
import com.daldetix.jisudai.views.ShowToUpMenu;

import java.util.LinkedHashMap;

public class MyInformationActivity extends BaseActivity implements
		View.OnClickListener {

	@From(R.id.name_et)
	private EditText name_et;

	@From(R.id.mobile_phone_tv)
	private TextView mobile_phone_tv;

	@From(R.id.id_card_et)
	private EditText id_card_et;

	@From(R.id.rl_location)
	private RelativeLayout rl_location;

	@From(R.id.location_city_tv)
	private TextView location_city_tv;

	@From(R.id.rl_marriage)
	private RelativeLayout rl_marriage;

	@From(R.id.state_marriage_tv)
	private TextView state_marriage_tv;

	@From(R.id.rl_education) // 学历
	private RelativeLayout rl_education;

	@From(R.id.education_tv) // 学历
	private TextView education_tv;

	@From(R.id.btn_save) // 保存
	private Button btn_save;

	/**
	 * Set only by requestUserInfo from shared preferences; requestSave sends it as cur_uid, so a
	 * save relies on onCreate having run that lookup first.
	 */
	private String userId;

	private boolean isSave;
	/**
	 * Last user-info reply, stored by handler so initView can read its list fields.
	 */
	private UserResp userResp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_my_infomation, true);
		setTitle(getString(R.string.me_info));
		setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		// The phone number is filled from local preferences only; initView never overwrites it and
		// requestSave does not send it.
		mobile_phone_tv.setText(PreferUserUtils.getPrefString(this,
				PreferUserUtils.AccountField.TELPHONE_NUM));
		setBtnLeft();
		// Sends a request only when a user id is stored; with none, no reply arrives and the
		// editable fields stay as the layout left them.
		requestUserInfo();
		initListener();
	}

	/**
	 * Called only from handler after it has checked that list is non-null, so the five reads here
	 * cannot hit a null list.
	 */
	private void initView() {
		name_et.setText(userResp.list.user_name);
		id_card_et.setText(userResp.list.id_card);
		location_city_tv.setText(userResp.list.city);
		state_marriage_tv.setText(userResp.list.marry);
		education_tv.setText(userResp.list.education);
	}

	private void initListener() {
		rl_location.setOnClickListener(new COnClickListener(this));
		rl_marriage.setOnClickListener(new COnClickListener(this));
		rl_education.setOnClickListener(new COnClickListener(this));
		btn_save.setOnClickListener(new COnClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// The city row opens the city list with request code 1111, which onActivityResult must
		// match. The marriage and education rows open a picker over their string arrays, and save
		// posts whatever the views show.
		switch (v.getId()) {
		case R.id.head_iv_back:
			finish();
			break;
		case R.id.rl_location:
			Intent intentCityName = new Intent(this, CityListActivity.class);
			startActivityForResult(intentCityName, 1111);
			break;
		case R.id.rl_marriage:
			String[] marriage = getResources().getStringArray(R.array.marriage);
			showToUpSpinner(getString(R.string.state_marriage),
					state_marriage_tv, marriage, false);
			break;
		case R.id.rl_education:
			String[] education = getResources()
					.getStringArray(R.array.education);
			showToUpSpinner(getString(R.string.education), education_tv,
					education, false);
			break;
		case R.id.btn_save:
			requestSave();
			break;
		default:
			break;
		}
	}

	/**
	 * 打开自下往上的dialog
	 */
	public void showToUpSpinner(String title, final TextView spinner,
			final String[] data, boolean showHalf) {
		// Picking item index writes data[index] into the given TextView, so index 0 shows the
		// array's first entry; onDismiss does nothing, so cancelling leaves the text unchanged.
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
	 * Takes the user-info reply from msg.obj as a UserResp. Success 1 with a list fills the form;
	 * success 1 without a list shows a toast and closes the screen; any other success value shows
	 * the server's msg and keeps the screen open.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			userResp = (UserResp) msg.obj;
			if (userResp.success == 1) {
				if (userResp.list != null) {
					initView();
				} else {
					Toast.makeText(MyInformationActivity.this, "个人信息获取失败，请重试~",
							Toast.LENGTH_LONG).show();
					MyInformationActivity.this.finish();
				}
			} else {
				MentionUtil.showToast(MyInformationActivity.this,
						userResp.msg);
			}
		};
	};

	/**
	 * Each value is the view's current text as shown, so a row never picked sends whatever text
	 * the view holds; LinkedHashMap keeps the parameters in insertion order.
	 */
	private void requestSave() {
		LinkedHashMap<String, String> mapUpdate = new LinkedHashMap<String, String>();
		mapUpdate.put("cur_uid", userId);
		mapUpdate.put("user_name", name_et.getText().toString());
		mapUpdate.put("id_card", id_card_et.getText().toString());
		mapUpdate.put("city", location_city_tv.getText().toString());
		mapUpdate.put("education", education_tv.getText().toString());
		mapUpdate.put("marry", state_marriage_tv.getText().toString());
		CommonController.getInstance().post(
				JiSuDaiApi.UPDATE_USER_INFO,
				mapUpdate, this, updateInfoHandler, BaseBean.class);
	}

	/**
	 * Reply to requestSave: success 1 shows a toast and finishes, any other value shows the
	 * server's msg and leaves the form open for another try.
	 */
	Handler updateInfoHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			BaseBean baseBean = (BaseBean) msg.obj;
			if (baseBean.success == 1) {
				MentionUtil.showToast(MyInformationActivity.this, "更新成功");
				finish();
			} else {
				MentionUtil.showToast(MyInformationActivity.this,
						baseBean.msg);
			}
		};
	};

	private void requestUserInfo() {
		userId = SharedPreferenceUtil.getInfoString(this, "userId");
		if (!TextUtils.isEmpty(userId)) {
			// Uses the map field from the base activity rather than a local map, adding cur_uid
			// before posting; the reply is parsed as UserResp and delivered to handler.
			map.put("cur_uid", userId);
			CommonController.getInstance().post(
					JiSuDaiApi.USER_INFO, map,
					this, handler, UserResp.class);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result for request code 1111 is taken; a cancelled pick or a null
		// intent leaves the current city text as it was.
		if (resultCode == RESULT_OK && requestCode == 1111) {
			if (data != null) {
				String city = data.getStringExtra("selectedCity");
				location_city_tv.setText(city);
			}
		}
	}

}
