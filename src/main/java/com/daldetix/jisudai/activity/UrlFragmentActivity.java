/*
 * Shows a web page in a WebView, taking the heading text and the page address from the launching
 * intent's "title" and "url_string" extras. onCreate runs init to bind the views and listeners,
 * then sets up the WebView and loads the address. MyWebViewClient keeps every link inside the same
 * WebView. After each page it hides the progress area, and it shows the cancel icon only when
 * there is history to go back to. The back icon and the hardware back key step through that
 * history first; leaving the screen goes through finishUrlFragmentActivity, which either opens
 * MainActivity or finishes, depending on the "from" extra.
 */
package com.daldetix.jisudai.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.MainActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.litesuits.http.log.HttpLog;

import java.util.HashMap;

public class UrlFragmentActivity extends BaseActivity {
    private WebView webView;
    private TextView tvTop;
    private TextView tvBottom;

    private String titleString;

    /**
     * Log tag for each address caught in shouldOverrideUrlLoading.
     */
    protected static final String TAG = "aab";
    /**
     * Address from the "url_string" extra, loaded once at the end of onCreate.
     */
    private String detail;
    private RelativeLayout rlProgress;
    private Dialog dialog;

    private ImageView ivBack;
    private ImageView ivCancel;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.url_fragment);
        // Must run first, because it assigns webView and ivCancel, which the following lines use.
        init();
        MyWebViewClient myWebView = new MyWebViewClient();
        WebSettings settings = webView.getSettings();
        // 启用javascript
        settings.setJavaScriptEnabled(true);
        // Stays hidden until onPageFinished finds history to go back to.
        ivCancel.setVisibility(View.GONE);

        webView.setWebChromeClient(new WebChromeClient());
        settings.setDomStorageEnabled(true); // 打开本地DOM缓存
        webView.setWebViewClient(myWebView);
        settings.setUseWideViewPort(true);
        // Loaded last so the client and settings set above already apply to this first request.
        webView.loadUrl(detail);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    public void init() {
        titleString = getIntent().getStringExtra("title");
        detail = getIntent().getStringExtra("url_string");

        webView = (WebView) findViewById(R.id.webView);

        tvTop = (TextView) findViewById(R.id.tvTop);
        tvBottom = (TextView) findViewById(R.id.tvBottom);
        tvTop.setText(titleString);

        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivBack.setVisibility(View.VISIBLE);
        ivCancel = (ImageView) findViewById(R.id.ivCancel);
        rlProgress = (RelativeLayout) findViewById(R.id.rlProgress);

        // On the first page there is nothing to go back to, so the icon leaves through
        // finishUrlFragmentActivity and the push-notification route still applies.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();// 返回上一页面
                } else {
                    finishUrlFragmentActivity();
                }

            }
        });

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishUrlFragmentActivity();
            }
        });

        //  键盘监听
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes only the key-down back press while history remains; returning false
                // lets the activity handle the key, which ends in onBackPressed.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK
                        && webView.canGoBack()) {
                    webView.goBack(); // goBack()表示返回webView的上一页面
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * The true argument also removes disk cache files; history and saved form data are cleared as
     * well, so canGoBack becomes false afterwards.
     */
    private void clearWebViewCache(WebView view) {
        view.clearCache(true);

        view.clearHistory();

        view.clearFormData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearWebViewCache(webView);
        try {
            // Deletes the WebView database files by name; any exception is printed so destruction
            // carries on.
            deleteDatabase("webview.db");
            deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 点击返回按钮
    @Override
    public void onBackPressed() {
        // Replaces the default back handling so that leaving always follows the "from" rule.
        finishUrlFragmentActivity();
    }

    private void finishUrlFragmentActivity() {
        if (!TextUtils.isEmpty(SharedPreferenceUtil.getInfoString(UrlFragmentActivity.this, "userId"))) {
            HashMap<String, String> mapc = new HashMap<String, String>();
            mapc.put("user_id", SharedPreferenceUtil.getInfoString(UrlFragmentActivity.this, "userId"));
        }
        // When "from" is "myPushReceive", MainActivity is started instead of finishing; any other
        // or missing value just closes this screen. The isEmpty check keeps a null extra away from
        // equals.
        String fromString = getIntent().getStringExtra("from");
        if (!TextUtils.isEmpty(fromString) && fromString.equals("myPushReceive")) {
            Intent intent = new Intent(UrlFragmentActivity.this, MainActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        /**
         * 点击页面中的链接时，在当前WebView中加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            HttpLog.e(TAG, "url" + url);
            // Returns true after loading the link here, so the system does not pass it to another
            // app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every page, including pages reached through links.
            rlProgress.setVisibility(View.GONE);
            // 当 mWebView.canGoBack() 为 true 的时候，取消隐藏，否则开启隐藏
            if (webView.canGoBack()) {
                ivCancel.setVisibility(View.VISIBLE);
            } else {
                ivCancel.setVisibility(View.GONE);
            }
            tvBottom.setVisibility(View.GONE);
        }

        /**
         * 接收Http请求错误信息，接收到错误时清除缓存
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Clears cache, history and form data whenever a load fails.
            clearWebViewCache(view);
        }


        /**
         * 表单重复提交时重新发送数据
         */
        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            // Always resends the form data without asking the user.
            resend.sendToTarget();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

    }

}
