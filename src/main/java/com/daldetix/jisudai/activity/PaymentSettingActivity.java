/*
 * Lets the user set up a monthly repayment reminder for the loan passed in the "loan" intent
 * extra. onCreate fills the loan labels and the picker option lists, then posts a REPAYMENT_TIP
 * request; tipHandler uses the reply to pre-fill the amount, day, time and switch from any saved
 * setting. The day and time rows open a bottom sheet through showToUpSpinner, which writes the
 * choice into reminderDay or reminderTime and into the row itself. Save runs checkContent, then
 * stores the reminder in preferences and starts AlarmService, and only after that posts
 * SET_REPAYMENT_TIP, whose reply in handler closes the screen on success.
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.BaseBean;
import com.daldetix.jisudai.bean.MyLoanListItem;
import com.daldetix.jisudai.bean.RepaymentTipResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.service.AlarmService;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.views.COnClickListener;
import com.daldetix.jisudai.views.ShowToUpMenu;

import java.util.ArrayList;

/**
 * 还款提醒设置界面
 */
public class PaymentSettingActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "PaymentSettingActivity";
	@From(R.id.loan_org_tv)
	private  TextView loan_org_tv;
	@From(R.id.loan_amount_et)
	private  TextView loan_amount_et;
	@From(R.id.loan_deadline_et)
	private  TextView loan_deadline_et;
	@From(R.id.payment_amount_et)
	private  EditText payment_amount_et;
	@From(R.id.payment_day_tv)
	private  TextView payment_day_tv;
	@From(R.id.remind_time_tv)
	private  TextView remind_time_tv;
	@From(R.id.rl_payment_day)
	private RelativeLayout rl_payment_day;
	@From(R.id.rl_remind_date)
	private  RelativeLayout rl_remind_date;
	@From(R.id.btn_save)
	private  Button btn_save;
	@From(R.id.switch1)
	private Switch openSwitch;
	/**
	 * Read from the "loan" extra in onCreate and dereferenced by initData, onCreate, doSubmit and
	 * setAlarmReminder, so the screen needs that extra to be present.
	 */
	private  MyLoanListItem myLoan;

	/**
	 * Day options "1" to "28", built once in initData.
	 */
	private ArrayList<String> payDaysList=new ArrayList<>();
	/**
	 * Hour options "00:00" to "23:00", built once in initData.
	 */
	private  ArrayList<String> payTimeList =new ArrayList<>();

	/**
	 * Bare day number such as "15", set by the day picker or by tipHandler and stored in
	 * preferences by setAlarmReminder; the server gets the day from the row's tag instead.
	 */
	private String reminderDay="";
	/**
	 * Time text in "HH:00" form, set by the time picker or by tipHandler.
	 */
	private  String reminderTime ="";

	private RepaymentTipResp repaymentTip;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_payment_setting,true);
		myLoan = (MyLoanListItem) getIntent().getSerializableExtra("loan");
		setBtnLeft();
		setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		setTitle(getString(R.string.title_payment));
		initData();

		// The previously saved reminder is requested by apply_id so the form can be pre-filled
		// once the reply reaches tipHandler.
		map.put("apply_id",myLoan.apply_id);
		CommonController.getInstance().post(JiSuDaiApi.REPAYMENT_TIP, map, this, tipHandler, RepaymentTipResp.class);
	}



	/**
	 * Labels get unit suffixes, so a loan_limit of 5000 shows as "5000元" and a loan_schedule of 12
	 * as "12个月"; doSubmit later sends these displayed texts, suffixes included.
	 */
	private  void  initData(){

		loan_org_tv.setText(myLoan.loan_info.name);
		loan_amount_et.setText(myLoan.loan_limit+"元");
		loan_deadline_et.setText(myLoan.loan_schedule+"个月");

		// Stopping at 28 means every offered day exists in every month.
		for(int i =0 ; i<28;i++){
			payDaysList.add(String.valueOf(i+1));
		}

		for(int i =0 ; i<24;i++){
			// i/10 is 0 only for 0 to 9, so those hours get a leading zero: 7 becomes "07:00" and
			// 13 stays "13:00".
			if(i/10 <1)
			payTimeList.add("0"+i+":00");
			else
				payTimeList.add(i+":00");
		}
		initListener();
	}

	private  void  initListener(){
		// All three listeners wrap this activity, so every tap ends up in onClick.
		rl_payment_day.setOnClickListener(new COnClickListener(this));
		rl_remind_date.setOnClickListener(new COnClickListener(this));
		btn_save.setOnClickListener(new COnClickListener(this));
	}

	/**
	 * type 1 is the day picker and type 2 the time picker; any other type ignores the selection.
	 * Picking index 14 from the day list gives "15": reminderDay becomes "15", the tag becomes
	 * "15" and the row shows "每月15号".
	 */
	public void showToUpSpinner(final int type, String title, final TextView spinner, final String[] data, boolean showHalf){

		ShowToUpMenu.createBuilder(this, getSupportFragmentManager()).setTitle(title).setOtherItems(
				data).setShowHalf(showHalf).setListener(new ShowToUpMenu.ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ShowToUpMenu actionSheet, int index) {

				if(type==1) {
					reminderDay=data[index];
					// The tag keeps the bare day because the visible text carries a prefix and
					// suffix; doSubmit reads the tag.
					spinner.setTag(""+data[index]);
					spinner.setText("每月" + data[index]+"号");
				}else  if(type==2){
					reminderTime=data[index];
					spinner.setText(data[index]);

				}
			}

			// Dismissing the sheet without a choice leaves the previous values untouched.
			@Override
			public void onDismiss(ShowToUpMenu actionSheet, boolean isCancel) {

			}
		}).show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()){

			case R.id.head_iv_back:
				finish();
				break;
			case R.id.btn_save:
				// Preferences are written and the service started before the server request, so
				// the local reminder is saved even if the request later fails.
				if(checkContent()) {
					setAlarmReminder();
					doSubmit();
				}
				break;
			case R.id.rl_payment_day:
				String[] days = payDaysList.toArray(new String[0]);
				showToUpSpinner(1,"请选择每月还款日",payment_day_tv,days,true);
				break;
			case R.id.rl_remind_date:
				String[] times = payTimeList.toArray(new String[0]);
				showToUpSpinner(2,"请选择还款时间",remind_time_tv,times,true);
				break;
			default:
				break;

		}

	}


	/**
	 * Receives the SET_REPAYMENT_TIP reply; success==1 shows a toast and closes the screen,
	 * anything else shows the server's msg and keeps the form open.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			BaseBean baseBean = (BaseBean)msg.obj;
			if(baseBean.success==1 ){
				MentionUtil.showToast(PaymentSettingActivity.this,"设置成功");
				finish();
			}else{
				MentionUtil.showToast(PaymentSettingActivity.this,baseBean.msg);
			}
		}
	};

	/**
	 * Receives the REPAYMENT_TIP reply; when list is null nothing is pre-filled and the form stays
	 * empty.
	 */
	Handler tipHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			repaymentTip = (RepaymentTipResp)msg.obj;
			if(repaymentTip.success==1){
				if(repaymentTip.list!=null) {

					payment_amount_et.setText(repaymentTip.list.repay_money);
					payment_day_tv.setText(repaymentTip.list.repay_date);
					reminderDay=repaymentTip.list.repay_date;
					// A repay_date longer than three characters is treated as the display form:
					// "每月15号" has substring(2, 4) taken, giving "15". A short value such as "15"
					// is kept as it is.
					if(reminderDay.length()>3){
						reminderDay=reminderDay.substring(2,reminderDay.indexOf("号")).trim();
					}
					payment_day_tv.setTag(reminderDay);

					remind_time_tv.setText(repaymentTip.list.repay_tip_time);
					reminderTime=repaymentTip.list.repay_tip_time;
					// Only the exact string "1" turns the switch on; any other open_tip value
					// leaves it off.
					openSwitch.setChecked("1".equals(repaymentTip.list.open_tip));
				}
			}else {
				MentionUtil.showToast(PaymentSettingActivity.this,repaymentTip.msg);
			}
		}
	};


	/**
	 * Checks run in order and stop at the first failure; a reminder time is required only while
	 * the switch is on.
	 */
	private  boolean checkContent(){


		 if(TextUtils.isEmpty(payment_amount_et.getText().toString())){
			Toast.makeText(this,"请填写每月还款额",Toast.LENGTH_LONG).show();
			return  false;
		}else if(TextUtils.isEmpty(payment_day_tv.getText().toString())){
			Toast.makeText(this,"请选择每月还款日",Toast.LENGTH_LONG).show();
			return  false;
		} else if (openSwitch.isChecked() && TextUtils.isEmpty(remind_time_tv.getText().toString())) {
			 Toast.makeText(this,"请选择还款时间",Toast.LENGTH_LONG).show();
			 return  false;
		 }

		return  true;
	}


	private  void  doSubmit(){
		map.put("apply_id",myLoan.apply_id);
		map.put("open_tip",openSwitch.isChecked()?"1":"0");
		// The time text is sent even when the switch is off, possibly as an empty string.
		map.put("repay_tip_time",remind_time_tv.getText().toString());
		map.put("repay_date",payment_day_tv.getTag().toString());
		map.put("repay_money",payment_amount_et.getText().toString());
		map.put("loan_name",loan_org_tv.getText().toString());
		map.put("loan_time",loan_deadline_et.getText().toString());
		map.put("loan_limit",loan_amount_et.getText().toString());
		CommonController.getInstance().post(JiSuDaiApi.SET_REPAYMENT_TIP, map, this, handler, BaseBean.class);
	}

	/**
	 * The intent carries no extras; the reminder details reach the service only through the four
	 * preference values written just before it is started.
	 */
	private void setAlarmReminder(){


		Intent intent= new Intent(this, AlarmService.class);
		PreferUserUtils.getInstance(this).setIsOpenReminder(openSwitch.isChecked());
		PreferUserUtils.getInstance(this).setReminderTime(reminderTime);
		PreferUserUtils.getInstance(this).setReminderDay(reminderDay);
		PreferUserUtils.getInstance(this).setLoanName(myLoan.loan_info.name);

		startService(intent);
	}
}
