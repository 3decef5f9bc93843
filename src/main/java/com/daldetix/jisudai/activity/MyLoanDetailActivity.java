/*
 * Shows one loan application fetched by its apply_id and lets the user set its progress, call
 * support or follow the lender's progress link. onCreate reads apply_id and posts it. The reply
 * arrives on handler, which on success fills the header through initView and only then wires the
 * clicks and status radio buttons in initListener, so no click path runs before myLoanDetailResp
 * is set. Checking a status button swaps the visible panel and reports the new status through
 * submitState, whose reply goes to updateStatusHandler. The progress-query row picks one of three
 * routes by jump_type, and one route fetches a token on an AsyncTask before opening the browser.
 */
package com.daldetix.jisudai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.BaseBean;
import com.daldetix.jisudai.bean.ConfigInfoResp;
import com.daldetix.jisudai.bean.MyLoanDetailResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.CLog;
import com.daldetix.jisudai.utils.CallPhoneUtils;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.COnClickListener;
import com.ppdai.loan.PPDLoanAgent;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Name:MyLoanDetailActivity Description:贷款详情
 */
public class MyLoanDetailActivity extends BaseActivity {
    private static final String TAG = "MyLoanDetailActivity";
    /**
     * Set only by handler; initListener and every click path read it, so they must run after a
     * successful detail response.
     */
    private MyLoanDetailResp myLoanDetailResp;
    /**
     * Read from the launching Intent extra "apply_id" and put into the inherited map for the
     * detail request.
     */
    private String apply_id;
    @From(R.id.icon_iv)
    private ImageView icon_iv;
    @From(R.id.name_tv)
    private TextView name_tv;
    @From(R.id.time_tv)
    private TextView time_tv;
    @From(R.id.rl_progress_phone)
    private RelativeLayout rl_progress_phone;
    @From(R.id.rl_progress_query)
    private RelativeLayout rl_progress_query;
    @From(R.id.rl_payment_reminder)
    private RelativeLayout rl_payment_reminder;
    @From(R.id.rl_loan_guideline)
    private RelativeLayout rl_loan_guideline;
    @From(R.id.rl_other_product)
    private RelativeLayout rl_other_product;
    @From(R.id.tv_service_phone)
    private TextView tv_service_phone;
    @From(R.id.r_group)
    private RadioGroup r_group;
    @From(R.id.in_submitted)
    private LinearLayout in_submitted;
    @From(R.id.in_passed)
    private LinearLayout in_passed;
    @From(R.id.in_refused)
    private LinearLayout in_refused;
    @From(R.id.rb_submit)
    private RadioButton rb_submit;
    @From(R.id.rb_passed)
    private RadioButton rb_passed;
    @From(R.id.rb_refused)
    private RadioButton rb_refused;
    @From(R.id.arrow_committed)
    private ImageView arrow_committed;
    @From(R.id.arrow_passed)
    private ImageView arrow_passed;
    @From(R.id.arrow_refused)
    private ImageView arrow_refused;
    @From(R.id.rl_loan_detail)
    private RelativeLayout rl_loan_detail;

    /**
     * Token returned by the partner login request, stored by MyTask and used only in its
     * onPostExecute.
     */
    private String  lhdToken;

    /**
     * Receives the parsed MyLoanDetailResp in msg.obj on the main thread. When success == 1 it
     * builds the view and then the listeners; any other value only shows the server msg, and the
     * rows get no click handlers.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            myLoanDetailResp = (MyLoanDetailResp) msg.obj;

            if (myLoanDetailResp.success == 1) {
                initView();
                initListener();
            } else {
                MentionUtil.showToast(MyLoanDetailActivity.this,
                        myLoanDetailResp.msg);
            }
        }


    };

    /**
     * Registers the row clicks and radio listeners before pre-checking the saved status, so the
     * checked-change listener fires for that initial button too.
     */
    private void initListener() {

        rl_loan_detail.setOnClickListener(new COnClickListener(this));
        rl_progress_phone.setOnClickListener(new COnClickListener(this));
        rl_progress_query.setOnClickListener(new COnClickListener(this));
        rl_payment_reminder.setOnClickListener(new COnClickListener(this));
        rl_loan_guideline.setOnClickListener(new COnClickListener(this));

        rl_other_product.setOnClickListener(new COnClickListener(this));
        rb_submit.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    showSubmitOption();
                }
            }
        });


        rb_passed.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    showPassedOption();
                }
            }
        });

        rb_refused.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                if (isChecked) {
                    showFailedOption();
                }
            }
        });
        // loan_status is read as a 1-based position in r_group, so "2" checks child 1. The
        // matching show*Option then calls submitState with the same value, which returns early, so
        // restoring the saved state sends no update. A non-numeric or out-of-range value is caught
        // and leaves the group as the layout set it.
        if (!TextUtils.isEmpty(myLoanDetailResp.list.apply_info.loan_status)) {
            try {
                int index = Integer.parseInt(myLoanDetailResp.list.apply_info.loan_status);
                ((RadioButton) r_group.getChildAt(index - 1)).setChecked(true);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Fills the title, date, name and logo from apply_info; Glide shows default_loan_product if
     * the image fails to load.
     */
    private void initView() {
        setTitle(myLoanDetailResp.list.apply_info.loan_info.name);
        time_tv.setText(myLoanDetailResp.list.apply_info.add_time);
        name_tv.setText(myLoanDetailResp.list.apply_info.loan_info.name);

        Glide.with(mContext).load(ToolsUtils.parseWWW(myLoanDetailResp.list.apply_info.loan_info.img_url))
                .error(R.mipmap.default_loan_product).crossFade().into(icon_iv);

        // A number shorter than 5 characters counts as absent; the phone row's click uses the same
        // rule and then does nothing.
        if (TextUtils.isEmpty(myLoanDetailResp.list.apply_info.loan_info.customer_service_tel)
                || myLoanDetailResp.list.apply_info.loan_info.customer_service_tel
                .length() < 5) {
            tv_service_phone.setText("暂无客服电话");

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_my_loan_detail, true);
        setBackgroundColor(ContextCompat.getColor(this, R.color.white));

        setBtnLeft();
        // Without apply_id no request is made, so handler never runs and the screen stays unbound.
        apply_id = getIntent().getStringExtra("apply_id");
        if (TextUtils.isEmpty(apply_id)) {
            Toast.makeText(this, "id为空，数据获取失败", Toast.LENGTH_LONG).show();
        } else {
            getData();
        }
    }

    private void getData() {
        // map is inherited; submitState later adds status to this same map before its own post.
        map.put("apply_id", apply_id);

        CommonController.getInstance().post(JiSuDaiApi.MY_LOAN_DETAIL, map,
                this, handler, MyLoanDetailResp.class);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, BrowserActivity.class);
        switch (v.getId()) {
            case R.id.head_iv_back:
                finish();
                break;
            case R.id.rl_loan_guideline:
                // The strategy page needs a ConfigInfoResp cached under this key; without it the
                // click does nothing.
                ConfigInfoResp configInfoResp = (ConfigInfoResp) mCache.getAsObject("ConfigInfoResp");
                if (configInfoResp != null) {
                    Intent urlIntent = new Intent(this,UrlFragmentActivity.class);
                    String url = configInfoResp.list.loan_strategy;
                    urlIntent.putExtra("url_string",url);
                    urlIntent.putExtra("title","贷款攻略");
                    startActivity(urlIntent);
                }
                break;
            case R.id.rl_payment_reminder:
                intent = new Intent(this, PaymentSettingActivity.class);
                // Passes the whole apply_info object plus user_id to the reminder settings screen.
                intent.putExtra("loan", myLoanDetailResp.list.apply_info);
                intent.putExtra("user", myLoanDetailResp.list.apply_info.user_id);
                startActivity(intent);
                break;
            case R.id.rl_other_product:
                 intent = new Intent(this, LoanProductListActivity.class);
                intent.putExtra("title", getString(R.string.all_product));
                startActivity(intent);
                break;
            case R.id.rl_progress_query:
                // jump_type selects the route: "3" launches PPDLoanAgent with the stored phone,
                // only when the product name matches; "2" fetches a token first; any other value
                // opens link_url.
                String jumpType = myLoanDetailResp.list.apply_info.loan_info.jump_type;
                if ("3".equals(jumpType)) {
                    //拍拍贷进度查询
                    String mobile = PreferUserUtils.getPrefString(this, PreferUserUtils.AccountField.TELPHONE_NUM);
                    if (myLoanDetailResp.list.apply_info.loan_info.name.equals("拍拍贷")){
                        PPDLoanAgent.getInstance().initLaunch(this, mobile);
                    }


                    break;
                }
                if ("2".equals(jumpType)) {
                    getLHDUrl();
                    break;
                }
                String url = ToolsUtils.getUTF8XMLString(myLoanDetailResp.list.apply_info.loan_info.link_url);
                // For type "1" the stored phone number is appended, then "&amp;" entities become
                // "&". A processed link ending "?a=1&amp;tel=" with phone 123 becomes
                // "?a=1&tel=123".
                if ("1".equals(jumpType)) {
                    url += PreferUserUtils.getPrefString(this, PreferUserUtils.AccountField.TELPHONE_NUM);
                    url = url.replace("&amp;", "&");
                }
                openBrowser(url);
                break;
            case R.id.rl_progress_phone:
                // Same 5-character minimum as initView, so the placeholder text and the absent
                // dial action agree.
                if (!TextUtils
                        .isEmpty(myLoanDetailResp.list.apply_info.loan_info.customer_service_tel)
                        && myLoanDetailResp.list.apply_info.loan_info.customer_service_tel
                        .length() >= 5) {

                    CallPhoneUtils.callPhone(this,
                            myLoanDetailResp.list.apply_info.loan_info.customer_service_tel);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds a GET address from PARTNER_LOGIN, fixed query values and the stored phone number, and
     * hands it to MyTask; the browser opens later, from onPostExecute.
     */
    private void getLHDUrl() {
        String url = JiSuDaiApi.PARTNER_LOGIN + "?registerFrom=386&"
                + "phoneNo=" + PreferUserUtils.getPrefString(this, PreferUserUtils.AccountField.TELPHONE_NUM);
        new MyTask().execute(url);

    }

    /**
     * Runs the token request off the main thread and opens the landing page when it completes.
     */
    private class MyTask extends AsyncTask<String, Integer, String> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns data.token from a 200 JSON reply. Any other status, a parse error or a network
         * exception yields null, which onPostExecute ignores.
         */
        @Override
        protected String doInBackground(String... params) {
            String mToken = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                /*建立HTTPGet对象*/
                HttpGet httpRequest = new HttpGet(params[0]);
                /*发出HTTP request*/
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                /*若状态码为200 ok*/
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String res = EntityUtils.toString(httpResponse.getEntity());
                    JSONObject jsonObject = new JSONObject(res).getJSONObject("data");
                    if (jsonObject != null) {
                        mToken = jsonObject.getString("token");
                    }
                }
            } catch (Exception e) {
                CLog.loge(TAG, e.getMessage());
            } finally {
                // Shutting down the connection manager releases this one-off client on every path,
                // success or failure.
                httpClient.getConnectionManager().shutdown();
            }
            return mToken;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            lhdToken = s;
            if (!TextUtils.isEmpty(lhdToken)){
                String url = "https://m.xyqb.com/app-landing-1?registerFrom=386&channelld=1&token=" + lhdToken;
                openBrowser(url);
            }

        }
    }

    /**
     * Shows only the submitted panel and its arrow; INVISIBLE on the other arrows keeps their
     * space so the row does not shift.
     */
    private void showSubmitOption() {
        in_submitted.setVisibility(View.VISIBLE);
        in_passed.setVisibility(View.GONE);
        in_refused.setVisibility(View.GONE);
        arrow_committed.setVisibility(View.VISIBLE);
        arrow_passed.setVisibility(View.INVISIBLE);
        arrow_refused.setVisibility(View.INVISIBLE);
        submitState("1");
    }

    /**
     * Same swap as showSubmitOption, but for the passed panel, reporting status "2".
     */
    private void showPassedOption() {
        in_passed.setVisibility(View.VISIBLE);
        in_submitted.setVisibility(View.GONE);
        in_refused.setVisibility(View.GONE);
        arrow_passed.setVisibility(View.VISIBLE);
        arrow_committed.setVisibility(View.INVISIBLE);
        arrow_refused.setVisibility(View.INVISIBLE);

        submitState("2");

    }

    /**
     * Same swap for the refused panel, reporting status "3".
     */
    private void showFailedOption() {

        in_refused.setVisibility(View.VISIBLE);
        in_submitted.setVisibility(View.GONE);
        in_passed.setVisibility(View.GONE);
        arrow_refused.setVisibility(View.VISIBLE);
        arrow_committed.setVisibility(View.INVISIBLE);
        arrow_passed.setVisibility(View.INVISIBLE);
        submitState("3");
    }

    /**
     * Gets the BaseBean from the status post and only shows a toast; loan_status was already
     * changed locally in submitState.
     */
    Handler updateStatusHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            final BaseBean baseBean = (BaseBean) msg.obj;

            if (baseBean.success == 1) {
                MentionUtil.showToast(MyLoanDetailActivity.this, "更新成功");

            } else {
                MentionUtil.showToast(MyLoanDetailActivity.this, baseBean.msg);
            }
        }
    };

    /**
     * Skips the post when status_id equals the current loan_status, which is how the pre-check in
     * initListener avoids a request. The local value is updated before posting, so checking the
     * same button again sends nothing.
     */
    private void submitState(String status_id) {

        if (status_id.equals(myLoanDetailResp.list.apply_info.loan_status)) {
            return;
        }
        myLoanDetailResp.list.apply_info.loan_status = status_id;
        map.put("status", status_id);
        CommonController.getInstance().post(
                JiSuDaiApi.SET_APPLY_LOAN_STAUTS, map, this,
                updateStatusHandler, BaseBean.class);

    }

    /**
     * Hands the address to whatever app handles ACTION_VIEW; an empty string starts nothing.
     */
    private void openBrowser(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }
}
