/*
 * Builds the loan tab: it shows a title and a grid of loan categories and tools, and opens the
 * matching screen for each tap. Category taps open the product list with a title and a type code.
 * Tool taps open web pages whose addresses come from a ConfigInfoResp read from the cache at click
 * time. A Handler loop rotates a tip line every two seconds while the isUpdate flag is true;
 * onResume, onPause and onHiddenChanged turn it on and off.
 */
package com.daldetix.jisudai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetix.jisudai.BaseFragment;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.activity.BrowserActivity;
import com.daldetix.jisudai.activity.LoanManagementActivity;
import com.daldetix.jisudai.activity.LoanProductListActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.activity.UrlFragmentActivity;
import com.daldetix.jisudai.bean.ConfigInfoResp;
import com.daldetix.jisudai.constant.MyConstants;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.CLog;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.COnClickListener;
import com.daldetix.jisudai.views.TextSwitcherView;

import java.util.Random;

public class LoanFragment extends BaseFragment implements View.OnClickListener{
    /**
     * Names from R.array.loan_names, loaded in onActivityCreated; showApplyTip picks one at
     * random, so an empty array would make nextInt(0) throw.
     */
    private String[] loanNames;

    /**
     * 顶部标题
     */
    @From(R.id.head_tv_title)
    private TextView head_tv_title;

    /**
     * 小额贷款
     */
    @From(R.id.small_loan_tv)
    private TextView small_loan_tv;

    /**
     * 学生贷款
     */
    @From(R.id.student_loan_tv)
    private TextView student_loan_tv;

    /**
     * 上班族贷款
     */
    @From(R.id.worker_loan_tv)
    private TextView worker_loan_tv;

    /**
     * 大额贷款
     */
    @From(R.id.large_loan_tv)
    private TextView large_loan_tv;

    /**
     * 信用贷款
     */
    @From(R.id.credit_loan_tv)
    private TextView credit_loan_tv;

    /**
     * 全部产品
     */
    @From(R.id.all_loan_tv)
    private TextView all_loan_tv;


    /**
     * 贷款攻略
     */
    @From(R.id.rl_loan_guideline)
    private RelativeLayout rl_loan_guideline;

    /**
     * 贷款管理
     */
    @From(R.id.loan_manage_tv)
    private TextView loan_manage_tv;

    /**
     * 征信查询
     */
    @From(R.id.credit_search_tv)
    private TextView credit_search_tv;

    /**
     * 贷款计算
     */
    @From(R.id.loan_acu_tv)
    private TextView loan_acu_tv;

    /**
     * 工资计算
     */
    @From(R.id.salary_acu_tv)
    private TextView salary_acu_tv;

    /**
     * 新消息提示
     */
    @From(R.id.loan_guideline_tv)
    private TextSwitcherView loan_guideline_tv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_loan, container, false);
    }

    /**
     * The views are used here and the name array is filled here, so this must run before onResume
     * starts the tip loop; the normal fragment lifecycle gives that order.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        head_tv_title.setText(R.string.loan);
        loanNames = getActivity().getResources().getStringArray(R.array.loan_names);
        addListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Wraps this fragment in a COnClickListener for each of the eleven views, so all their taps
     * reach onClick below and are told apart there by view id.
     */
    private void addListener(){
        small_loan_tv.setOnClickListener(new COnClickListener(this));
        student_loan_tv.setOnClickListener(new COnClickListener(this));
        worker_loan_tv.setOnClickListener(new COnClickListener(this));
        large_loan_tv.setOnClickListener(new COnClickListener(this));
        credit_loan_tv.setOnClickListener(new COnClickListener(this));
        all_loan_tv.setOnClickListener(new COnClickListener(this));
        rl_loan_guideline.setOnClickListener(new COnClickListener(this));
        loan_manage_tv.setOnClickListener(new COnClickListener(this));
        credit_search_tv.setOnClickListener(new COnClickListener(this));
        loan_acu_tv.setOnClickListener(new COnClickListener(this));
        salary_acu_tv.setOnClickListener(new COnClickListener(this));
    }

    /**
     * Both intents are built before the switch, and the config is read from mCache under
     * "ConfigInfoResp" on every tap rather than kept in a field.
     */
    @Override
    public void onClick(View v) {
        Intent productIntent = new Intent(getActivity(), LoanProductListActivity.class);
        Intent intentWebView = new Intent(getActivity(), BrowserActivity.class);
        ConfigInfoResp configInfoResp = ((ConfigInfoResp)mCache.getAsObject("ConfigInfoResp"));
        switch (v.getId()){
            // The five category cases differ only in the title string and the MyConstants.LOANTYPE
            // code that the product list receives under "type".
            case R.id.small_loan_tv:
                productIntent.putExtra("title", getString(R.string.small_loan));
                productIntent.putExtra("type", MyConstants.LOANTYPE.SMALL_LOAN);
                startActivity(productIntent);
                break;
            case R.id.student_loan_tv:
                productIntent.putExtra("title", getString(R.string.student_loan));
                productIntent.putExtra("type", MyConstants.LOANTYPE.STUDENT_LOAN);
                startActivity(productIntent);
                break;
            case R.id.worker_loan_tv:
                productIntent.putExtra("title", getString(R.string.worker_loan));
                productIntent.putExtra("type", MyConstants.LOANTYPE.WORKER_LOAN);
                startActivity(productIntent);
                break;
            case R.id.large_loan_tv:
                productIntent.putExtra("title", getString(R.string.large_loan));
                productIntent.putExtra("type", MyConstants.LOANTYPE.LARGE_LOAN);
                startActivity(productIntent);
                break;
            case R.id.credit_loan_tv:
                productIntent.putExtra("title", getString(R.string.credit_loan));
                productIntent.putExtra("type", MyConstants.LOANTYPE.CREDIT_LOAN);
                startActivity(productIntent);
                break;
            // Sends no "type" extra, so the product list gets only a title for the all-products
            // entry.
            case R.id.all_loan_tv:
                productIntent.putExtra("title", getString(R.string.all_product));
                startActivity(productIntent);
                break;
            // The guide page goes to UrlFragmentActivity under "url_string"; the web tools below
            // use BrowserActivity under "LINKURL". If no config is cached, any of these taps does
            // nothing.
            case R.id.rl_loan_guideline:
                if(configInfoResp != null){
                    Intent urlIntent = new Intent(getActivity(), UrlFragmentActivity.class);
                    String url = configInfoResp.list.loan_strategy;
                    urlIntent.putExtra("url_string", url);
                    urlIntent.putExtra("title", "贷款攻略");
                    startActivity(urlIntent);
                }
                break;
            case R.id.credit_search_tv:
                if(configInfoResp != null){
                    String url = configInfoResp.list.zhengxinUrl;
                    intentWebView.putExtra("LINKURL",url);
                    intentWebView.putExtra("LINKTITLE","征信查询");
                    startActivity(intentWebView);
                }

                break;
            case R.id.loan_acu_tv:
                if(configInfoResp != null){
                    String url = configInfoResp.list.loan_jsq;
                    intentWebView.putExtra("LINKURL",url);
                    intentWebView.putExtra("LINKTITLE","贷款计算器");
                    startActivity(intentWebView);
                }
                break;
            // Unlike the other two web tools, this one also passes "iscoverheader" as false.
            case R.id.salary_acu_tv:
                if(configInfoResp != null){
                    String url = configInfoResp.list.gongzi_jsq;
                    intentWebView.putExtra("LINKURL",url);
                    intentWebView.putExtra("LINKTITLE","工资计算器");
                    intentWebView.putExtra("iscoverheader", false);
                    startActivity(intentWebView);
                }
                break;
            // A non-empty stored phone number is taken as a logged-in user and leads to loan
            // management; otherwise the login screen opens instead.
            case R.id.loan_manage_tv:
                if(!TextUtils.isEmpty(PreferUserUtils.getPrefString(getActivity(),PreferUserUtils.AccountField.TELPHONE_NUM))){
                    startActivity(new Intent(getActivity(), LoanManagementActivity.class));
                }else{
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
        }
    }

    /**
     * True only while the fragment is resumed and not hidden; the handler and showApplyTip both
     * check it, so clearing it ends the two-second loop.
     */
    private boolean isUpdate;
    /**
     * Each delayed message 1 shows a new tip, and showApplyTip posts the next one. After onPause a
     * pending message still arrives, but the flag check stops it from scheduling another.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isUpdate){
                showApplyTip();
            }
        }
    };
    /**
     * Joins ToolsUtils.getPhoneNum() with a random entry of loanNames, shows it in the switcher
     * and logs it. Removing pending message 1 before posting again keeps one chain at a time. For
     * example, if onResume and onHiddenChanged(false) both call this at t=0, there is still only
     * one message, due at t=2000.
     */
    private void showApplyTip(){
        String mobilePhone = ToolsUtils.getPhoneNum();
        String name = loanNames[new Random().nextInt(loanNames.length)];
        loan_guideline_tv.setTVText(mobilePhone + "刚刚申请了" + name);
        CLog.loge("random", mobilePhone + "刚刚申请了" + name);
        if (isUpdate){
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Only clears the flag; a message still queued is dropped by the check in handleMessage.
     */
    @Override
    public void onPause() {
        super.onPause();
        isUpdate = false;
    }

    /**
     * Shows a tip at once, then the loop repeats every 2000 ms for as long as isUpdate stays true.
     */
    @Override
    public void onResume() {
        super.onResume();
        isUpdate = true;
        showApplyTip();

    }

    /**
     * Reads isHidden() rather than the parameter. A tab shown again restarts the loop; a hidden
     * tab stops it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!isHidden()){
            isUpdate = true;
            showApplyTip();
        }else{
            isUpdate = false;
        }
    }
}
