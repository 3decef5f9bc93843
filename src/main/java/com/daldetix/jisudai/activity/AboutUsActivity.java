/*
 * Shows the about page. After the shared layout and header are set up, it fills one text view with
 * the app version name and another with the WeChat account taken from a cached config response.
 */
package com.daldetix.jisudai.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.ConfigInfoResp;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.ToolsUtils;

public class AboutUsActivity extends BaseActivity {
	@From(R.id.tv_wechat_num)
	private TextView tv_wechat_num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_about_us, true);
		setTitle(getString(R.string.about_us));
		setBackgroundColor(ContextCompat.getColor(this,R.color.white));
		setBtnLeft();
		tvAppVersion.setText("版本："+ToolsUtils.getVersionName(this));
		// The config is read back from the activity's cache under the key "ConfigInfoResp" and
		// cast, so whatever stored it must have saved a ConfigInfoResp under that exact key.
		ConfigInfoResp configInfoResp  = (ConfigInfoResp) mCache.getAsObject("ConfigInfoResp");
		tv_wechat_num.setText("微信公众号："+configInfoResp.list.weixin_gongzhonghao);
	}

	@From(R.id.tv_version_app)
	private TextView tvAppVersion;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.head_iv_back:
			finish();
			break;
		default:
			break;
		}
	}

}
