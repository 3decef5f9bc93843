/*
 * Shows a web page passed in by intent inside a WebView with a title bar. onCreate reads the URL,
 * the title and two layout flags from the intent, places the WebView relative to the header, and
 * loads the URL after passing it through ToolsUtils.parseWWW. A waiting dialog is shown while a
 * page loads, the back key walks back through the WebView's history before leaving, and JavaScript
 * alerts are logged instead of being displayed.
 */
package com.daldetix.jisudai.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.CLog;
import com.daldetix.jisudai.utils.ToolsUtils;

public class BrowserActivity extends BaseActivity implements View.OnClickListener {

	@From(R.id.webView)
	private WebView webView;
	@From(R.id.head_iv_back)
	private ImageView backBtn;
	@From(R.id.head_tv_title)
	private TextView titleTv;
	@From(R.id.rl_layout)
	private RelativeLayout rl_layout;
	@From(R.id.v_header_gap)
	private View v_header_gap;

	/**
	 * Holds the parsed form of the URL that was loaded, not the raw intent extra.
	 */
	private String urlWeb = "";
	private String homeTitle = "";
	private String isDisplayTile = "";
	private String isAddTag = "false";
	private String WEB_END_URL = "/?os=app";

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setConvertView(R.layout.activity_browser, true);
		addListener();
		webView.getSettings().setJavaScriptEnabled(true);
		// Each page load is bracketed by the waiting dialog: it is shown when loading starts and
		// dismissed when loading finishes.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				startWaitingDialog(true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissWaitingDialog();
			}
		});
		webView.setWebChromeClient(new MyWebChromeClient());

		Intent intent = getIntent();

		if (null != intent) {
			String url = intent.getStringExtra("LINKURL");
			homeTitle = intent.getStringExtra("LINKTITLE");
			// 是否显示导航栏下面的间隙 传递进来参数值为false不显示，为ture显示 默认显示
			boolean isShowGap = intent.getBooleanExtra("isGap", true);
			// webview 覆盖导航栏+头部区域 传递进来参数值为fales关闭，为ture打开并且其下面是否覆盖间隙更isShowGap有关系
			boolean isCoverHeader = intent.getBooleanExtra("iscoverheader",
					true);
			if(!isShowGap) v_header_gap.setVisibility(View.GONE);
			// When the WebView must not cover the header, it is anchored below the gap view if
			// that view is visible, otherwise directly below the header layout. For example,
			// isGap=false with iscoverheader=false hides the gap and places the WebView below
			// rl_layout. When covering, the layout is left as it is.
			if(!isCoverHeader){
				RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams)webView.getLayoutParams();
				if (isShowGap){
					layoutParams.addRule(RelativeLayout.BELOW,R.id.v_header_gap);
				}else{
					layoutParams.addRule(RelativeLayout.BELOW,R.id.rl_layout);
				}
				webView.setLayoutParams(layoutParams);
			}
			titleTv.setText(homeTitle);
			if (!TextUtils.isEmpty(url + WEB_END_URL)) {
				webView.loadUrl(ToolsUtils.parseWWW(url).toString());
				urlWeb = ToolsUtils.parseWWW(url).toString();
			}
		}
	}

	private void addListener() {
		backBtn.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
					final String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isFinished = false;
		// Back first pops the WebView's history. Only when there is no earlier page does the key
		// fall through to the superclass handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			isFinished = true;
		} else {
			isFinished = super.onKeyDown(keyCode, event);
		}
		return isFinished;
	}

	@Override
	public void onClick(View v) {
		if (v == backBtn) {
			finish();
		}
	}

	/**
	 * Chrome client whose only change is how JavaScript alert() calls are handled.
	 */
	final class MyWebChromeClient extends WebChromeClient
	{
		// 处理alert弹出框
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
                                 JsResult result) {
			// The alert text is only logged. Confirming the result and returning true tells the
			// WebView the alert is handled, so the page's script resumes without any dialog.
			CLog.logi("xxxx", message);
			result.confirm();
			return true;
		}
	}
}
