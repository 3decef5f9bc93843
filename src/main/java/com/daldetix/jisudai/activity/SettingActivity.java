/*
 * Settings menu offering feedback, about, app-store rating, WeChat sharing and logout. Every tap
 * from the menu rows, the share popup and the exit dialog goes through the single onClick, so the
 * popup ids use window and the dialog ids use dialog, which showShareWindow and showExitDialog
 * create first. Sharing takes its title, text and link from the cached ConfigInfoResp, builds a
 * WeChat web-page message with a 150-pixel thumbnail and sends it through IWXAPI. Confirming
 * logout clears the stored userId, posts a QuitEvent and hides the exit button.
 */
package com.daldetix.jisudai.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.ConfigInfoResp;
import com.daldetix.jisudai.event.Event;
import com.daldetix.jisudai.event.EventBus;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.COnClickListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	@From(R.id.rl_feedback)
	private RelativeLayout rl_feedback;
	@From(R.id.rl_about_us)
	private RelativeLayout rl_about_us;
	@From(R.id.rl_share)
	private RelativeLayout rl_share;
	@From(R.id.rl_business_corporation)
	private RelativeLayout rl_business_corporation;
	@From(R.id.rl_praise)
	private RelativeLayout rl_praise;
	@From(R.id.btn_exit)
	private Button btn_exit;
	/**
	 * Created by showExitDialog; only the ok and cancel cases in onClick dismiss it.
	 */
	private AlertDialog dialog;
	/**
	 * Created by showShareWindow; the three popup cases in onClick dismiss it.
	 */
	private PopupWindow window;
	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI api;
	/**
	 * toShare maps SHARE_GROUP to the WeChat timeline scene and any other value, including this
	 * one, to a chat session.
	 */
	private static final int SHARE_FRIEND = 2;
	private static final int SHARE_GROUP = 1;
	/**
	 * Edge length in pixels of the square share thumbnail.
	 */
	private static final int THUMB_SIZE = 150;
	private String shareContent;
	private String shareTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_setting,true);
		setTitle(getString(R.string.me_setting));
		setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		setBtnLeft();
		initShare();
		initListener();
	}

	private void initShare() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		ConfigInfoResp configInfoResp = (ConfigInfoResp) mCache.getAsObject("ConfigInfoResp");
		if (configInfoResp != null) {
			// Empty config fields fall back to fixed text; with no cached config both fields stay
			// null and toShare returns early anyway.
			shareTitle = TextUtils.isEmpty(configInfoResp.list.shareTitle) ? "急速贷" : configInfoResp.list.shareTitle;
			shareContent = TextUtils.isEmpty(configInfoResp.list.shareContent) ? "快速贷款就找急速贷" : configInfoResp.list.shareContent;
		}
	}

	private void initListener() {
    	rl_feedback.setOnClickListener(new COnClickListener(this));
    	rl_about_us.setOnClickListener(new COnClickListener(this));
    	rl_share.setOnClickListener(new COnClickListener(this));
    	rl_business_corporation.setOnClickListener(new COnClickListener(this));
    	rl_praise.setOnClickListener(new COnClickListener(this));
		btn_exit.setOnClickListener(new COnClickListener(this));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
    		case R.id.head_iv_back:
        		finish();
        		break;
    		case R.id.rl_feedback:
				startActivity(new Intent(this, FeedbackActivity.class));
        		break;
    		case R.id.rl_about_us:
				startActivity(new Intent(this, AboutUsActivity.class));
        		break;
    		case R.id.rl_praise:

				Uri uri = Uri.parse("market://details?id="+getPackageName());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
        		break;
    		case R.id.rl_share:
				showShareWindow();
        		break;
			case R.id.btn_exit:
				showExitDialog();
				break;
			case R.id.tv_friends:
				toShare(SHARE_FRIEND);
				window.dismiss();
				break;
			case R.id.tv_group:
				toShare(SHARE_GROUP);
				window.dismiss();
				break;
			case R.id.tv_cancel:
				window.dismiss();
				break;
			case R.id.cancel:
				dialog.dismiss();
				break;
			case R.id.ok:
				// Logout order: hide the button, clear the stored userId, announce the QuitEvent,
				// then close the dialog.
				btn_exit.setVisibility(View.GONE);
				SharedPreferenceUtil.putInfoString(this,"userId","");
				EventBus.getDefault().post(new Event.QuitEvent(true));
				dialog.dismiss();
				break;
    		default:
        		break;
		}
	}

	/**
	 * The dialog cannot be cancelled by back or by touching outside, so only the ok and cancel
	 * views close it; zero padding lets the custom layout fill the frame.
	 */
	private void showExitDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		View contentView = getLayoutInflater().inflate(R.layout.layout_exit, null);
		TextView tvOk = (TextView) contentView.findViewById(R.id.ok);
		TextView tvCancel = (TextView) contentView.findViewById(R.id.cancel);
		dialog = alertDialog.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(contentView, 0, 0, 0, 0);
		dialog.show();
		tvOk.setOnClickListener(new COnClickListener(this));
		tvCancel.setOnClickListener(new COnClickListener(this));
	}

	/**
	 * The non-null BitmapDrawable background together with setOutsideTouchable lets a tap outside
	 * close the popup; it is anchored to the bottom of ll_setting.
	 */
	private void showShareWindow() {
		View shareView = LayoutInflater.from(this).inflate(R.layout.layout_dialog_share, null);
		TextView tvFriends = (TextView) shareView.findViewById(R.id.tv_friends);
		TextView tvGroup = (TextView) shareView.findViewById(R.id.tv_group);
		TextView tvCancel = (TextView) shareView.findViewById(R.id.tv_cancel);
		tvFriends.setOnClickListener(new COnClickListener(this));
		tvGroup.setOnClickListener(new COnClickListener(this));
		tvCancel.setOnClickListener(new COnClickListener(this));
		window = new PopupWindow(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setOutsideTouchable(true);
		window.setContentView(shareView);
		window.showAtLocation((View) findViewById(R.id.ll_setting), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Returns without sending anything when no ConfigInfoResp is cached, because the share link
	 * comes only from it.
	 */
	private void toShare(int shareType) {
		WXWebpageObject webpageObject = new WXWebpageObject();
		ConfigInfoResp configInfoResp = (ConfigInfoResp) mCache.getAsObject("ConfigInfoResp");
		if (configInfoResp == null) {
			return;
		}
		webpageObject.webpageUrl = configInfoResp.list.shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpageObject);
		msg.title = shareTitle;
		msg.description = shareContent;
		Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.logo);
		// The logo is scaled to 150×150 and the full-size bitmap recycled at once, since only the
		// scaled copy is encoded as thumbData.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
		thumb.recycle();
		msg.thumbData = ToolsUtils.bmpToByteArray(thumbBmp, true);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(shareTitle);
		req.message = msg;
		req.scene = shareType == SHARE_GROUP ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Appends the current time in milliseconds to the given text, so a title "abc" at 1234 ms
	 * gives "abc1234"; a null title yields just the digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
