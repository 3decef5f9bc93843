/*
 * Shows one loan product passed in the intent, lets the user enter an amount and term with a live
 * interest estimate, and starts the application. onCreate reads the product and builds a
 * RecyclerView. Its header is inflated in initHeader, and its rows are three text sections from
 * initData. The amount, term and rate fields are shared by the text watchers and calInterest,
 * which recomputes the estimate on each edit. Apply records the request with the server, then
 * routes the user by jump_type: to PPDLoanAgent, to a page opened with a token fetched in MyTask,
 * or to the product link in a browser.
 */
package com.daldetix.jisudai.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.adapter.LoanDetailAdapter;
import com.daldetix.jisudai.bean.BaseBean;
import com.daldetix.jisudai.bean.LoanListItem;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.CLog;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.COnClickListener;
import com.ppdai.loan.PPDLoanAgent;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class LoanDetailActivity extends BaseActivity {

    private static final String TAG = "LoanDetailActivity";

    @From(R.id.btn_apply)
    private Button btn_apply;

    @From(R.id.btn_comment)
    private Button btn_comment;

    private EditText et_loan_money;
    private EditText et_loan_time;
    private TextView interest_tv;

    @From(R.id.detail_recycler)
    private RecyclerView detail_recycler;

    /**
     * Product passed as the serializable extra loan. Every view here reads from it, so onCreate
     * finishes the screen when it is missing.
     */
    private LoanListItem loanEntity;
    private LoanDetailAdapter adapter;
    /**
     * Token from the partner login reply, set in MyTask.onPostExecute.
     */
    private String lhdToken;

    /**
     * Amount, term and monthly rate in percent, used by calInterest. Each stays 0 while its field
     * is empty or, for the rate, when the text cannot be parsed.
     */
    private int loanMoney = 0;
    private int loanTime = 0;
    private double monthlyRate = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_loan_detail, true);
        setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setBtnLeft();
        setTitle("贷款详情");

        loanEntity = (LoanListItem) getIntent().getSerializableExtra("loan");

        // The return matters here: initView reads loanEntity fields on its first lines.
        if (loanEntity == null) {
            Toast.makeText(this, "贷款详情获取失败，请重试~", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        initView();
    }

    private void initView() {
        detail_recycler.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is filled and given its header before it is attached to the RecyclerView.
        adapter = new LoanDetailAdapter(this);
        initData();
        initHeader();
        detail_recycler.setAdapter(adapter);
        btn_apply.setOnClickListener(new COnClickListener(this));
        btn_comment.setOnClickListener(new COnClickListener(this));
    }

    private void initData() {
        ArrayList<String> data = new ArrayList<>();
        // The order of these adds sets the row order under the header: requirement, material, then
        // examine_style.
        data.add(loanEntity.requirement);
        data.add(loanEntity.material);
        data.add(loanEntity.examine_style);
        adapter.addDatas(data);
    }

    private void initHeader() {
        View view = View.inflate(this, R.layout.loan_detail_basic_info, null);
        ImageView detail_icon = (ImageView) view.findViewById(R.id.detail_icon);
        Glide.with(mContext)
                .load(ToolsUtils.parseWWW(loanEntity.img_url))
                .error(R.mipmap.default_loan_product)
                .crossFade()
                .into(detail_icon);

        TextView detail_name = (TextView) view.findViewById(R.id.detail_name);
        detail_name.setText(loanEntity.name);

        LinearLayout ll_comment = (LinearLayout) view
                .findViewById(R.id.ll_comment);

        TextView tv_apply_num = (TextView) view.findViewById(R.id.tv_apply_num);
        tv_apply_num.setText(loanEntity.apply_num + "人");

        // With a loan_comment_count of "3", the row shows 3条, and tapping it opens
        // LoanCommentActivity with this loan_id. A count of "0" or an empty value hides the row.
        if (!TextUtils.isEmpty(loanEntity.loan_comment_count)) {
            ll_comment.setVisibility(View.VISIBLE);
            int comment_count = Integer.parseInt(loanEntity.loan_comment_count);
            if (comment_count > 0) {
                TextView tvCommentCount = (TextView) view
                        .findViewById(R.id.tvCommentCount);
                tvCommentCount.setText(comment_count + "条");
            } else {
                ll_comment.setVisibility(View.GONE);
            }
        } else
            ll_comment.setVisibility(View.GONE);

        ll_comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoanDetailActivity.this,
                        LoanCommentActivity.class);
                intent.putExtra("loan_id", loanEntity.loan_id);
                startActivity(intent);
            }
        });


        TextView money_range_tv = (TextView) view.findViewById(R.id.money_range_tv);
        money_range_tv.setText("额度范围：" + loanEntity.limit);

        TextView time_limit_tv = (TextView) view.findViewById(R.id.time_limit_tv);
        time_limit_tv.setText("贷款期限：" + loanEntity.dead_line);

        TextView rate_monthly_iv = (TextView) view.findViewById(R.id.rate_monthly_iv);
        rate_monthly_iv.setText(loanEntity.rate);

        if (!TextUtils.isEmpty(loanEntity.rate)) {
            try {
                // A rate such as 0.5% becomes 0.5, which calInterest reads as a percent. Text that
                // still fails to parse leaves the rate at 0, so the estimate shows 0.0.
                String m = loanEntity.rate.replace("%", "");
                monthlyRate = Double.parseDouble(m);
            } catch (Exception e) {
                monthlyRate = 0;
            }
        }
        TextView lend_way_tv = (TextView) view.findViewById(R.id.lend_way_tv);
        lend_way_tv.setText("放款方式：" + loanEntity.fk_style);

        // Kept as a field because calInterest updates it from the text watchers. It must be found
        // before the first calInterest call below.
        interest_tv = (TextView) view.findViewById(R.id.interest_tv);

        TextView refund_way_tv = (TextView) view.findViewById(R.id.refund_way_tv);
        refund_way_tv.setText("还款方式：" + loanEntity.hk_style);


        et_loan_money = (EditText) view.findViewById(R.id.et_loan_money);
        et_loan_money.setText(loanEntity.default_limit);

        et_loan_time = (EditText) view.findViewById(R.id.et_loan_time);
        et_loan_time.setText(loanEntity.default_date);

        // The default values are parsed here because the watchers are added only after setText, so
        // those initial setText calls do not reach them.
        if (!TextUtils.isEmpty(loanEntity.default_date)) {
            loanTime = Integer.parseInt(loanEntity.default_date);
        }

        if (!TextUtils.isEmpty(loanEntity.default_limit)) {
            loanMoney = Integer.parseInt(loanEntity.default_limit);
        }

        calInterest();

        et_loan_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit re-reads the whole field. Clearing the field sets the value to 0
                // rather than keeping the old number.
                if (!TextUtils.isEmpty(et_loan_money.getText().toString())) {
                    loanMoney = Integer.parseInt(et_loan_money.getText()
                            .toString());
                } else
                    loanMoney = 0;
                calInterest();
            }
        });

        et_loan_time.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(et_loan_time.getText().toString())) {
                    loanTime = Integer.parseInt(et_loan_time.getText()
                            .toString());
                } else
                    loanTime = 0;
                calInterest();
            }
        });

        adapter.setHeaderView(view);
    }

    private void calInterest() {
        // loanMoney times loanTime is computed as an int, then multiplied by the rate and divided
        // by 100. For example, 10000 with a term of 12 at 0.5 gives 10000*12*0.5/100 = 600.0. The
        // string concatenation shows it with a decimal point.
        interest_tv.setText("" + loanMoney * loanTime * monthlyRate / 100);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.head_iv_back:
                finish();
                break;
            case R.id.btn_apply:
                requestApply();
                break;
            case R.id.btn_comment:
                comment();
                break;
        }
    }

    private void comment() {
        Intent intent = new Intent(this, CommentLoanActivity.class);
        intent.putExtra("loan_id", loanEntity.loan_id);
        startActivity(intent);
    }


    /**
     * Without a login, the user is sent to LoginActivity. A logged-in session with no stored
     * userId also goes there, before anything is posted.
     */
    private void requestApply() {
        if (SharedPreferenceUtil.isLogin(this)) {
            if (TextUtils.isEmpty(et_loan_money.getText().toString())) {
                Toast.makeText(this, "请输入贷款金额", Toast.LENGTH_LONG).show();
            } else if (TextUtils.isEmpty(et_loan_time.getText().toString())) {
                Toast.makeText(this, "请输入贷款期限", Toast.LENGTH_LONG).show();
            } else {
                if (TextUtils.isEmpty(SharedPreferenceUtil.getInfoString(this, "userId"))) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                map.put("cur_uid", SharedPreferenceUtil.getInfoString(this, "userId"));
                map.put("loan_id", loanEntity.loan_id);
                map.put("loan_schedule", et_loan_time.getText().toString());
                map.put("loan_limit", et_loan_money.getText().toString());
                map.put("loan_status", "0");
                // The application post uses a new Handler that nothing here reads. The redirect
                // below therefore runs at once and does not depend on the server's reply.
                CommonController.getInstance().post(JiSuDaiApi.APPLY_LOAN, map, this, new Handler(), BaseBean.class);

                // jump_type decides the next step. "3" starts PPDLoanAgent with the stored phone
                // number, but only for the one product name checked. "2" fetches a token first.
                // "1" appends the stored phone number to link_url. Any other value, including
                // null, opens link_url as is, since "3".equals accepts a null argument.
                if ("3".equals(loanEntity.jump_type)) {
                    String mobile = PreferUserUtils.getPrefString(this, PreferUserUtils.AccountField.TELPHONE_NUM);
                    if (loanEntity.name.equals("拍拍贷")) {
                        PPDLoanAgent.getInstance().initLaunch(this, mobile);
                    }
                } else if ("2".equals(loanEntity.jump_type)) {
                    getLHDUrl();
                } else {
                    String url = loanEntity.link_url;
                    if ("1".equals(loanEntity.jump_type)) {
                        url = url + PreferUserUtils.getPrefString(this, PreferUserUtils.AccountField.TELPHONE_NUM);
                    }
                    openBrowser(url);
                }
            }

        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    private void openBrowser(String url) {
        // An empty or null url is ignored, so a product without link_url does nothing after the
        // post.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    private void getLHDUrl() {
        // phoneNo comes from the stored phone number. The request runs in MyTask because Android
        // does not allow network calls on the main thread.
        String url = JiSuDaiApi.PARTNER_LOGIN + "?registerFrom=386&phoneNo=" + PreferUserUtils.getPrefString(this, PreferUserUtils.AccountField.TELPHONE_NUM);
        new MyTask().execute(url);
    }

    private class MyTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // Stays null for any non-200 status or any failure while reading or parsing.
            // onPostExecute reports a null result as a failed application.
            String reslutString = null;
            HttpClient httpClient = new DefaultHttpClient();
            try {
                HttpGet httpRequest = new HttpGet(params[0]);
                HttpResponse httpResponse = httpClient.execute(httpRequest);
                if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    String strResult = EntityUtils.toString(httpResponse.getEntity());
                    final JSONObject jsonObject = new JSONObject(strResult);
                    // Expects a JSON body whose data object holds a token string.
                    final JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        reslutString = data.getString("token");
                    }
                }
            } catch (Exception e) {
                CLog.loge(TAG, e.getMessage());
            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections whether the request succeeded or threw.
                httpClient.getConnectionManager().shutdown();
            }
            return reslutString;

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Runs on the main thread, so it can start an activity or show a toast. An empty token
            // shows the retry toast instead of opening the landing page.
            lhdToken = s;
            if (!TextUtils.isEmpty(lhdToken)) {
                openBrowser("https://m.xyqb.com/app-landing-1?registerFrom=386&channelld=1&token=" + lhdToken);
            } else {
                Toast.makeText(LoanDetailActivity.this, "申请失败，请重试~", Toast.LENGTH_LONG).show();
            }
        }
    }
}
