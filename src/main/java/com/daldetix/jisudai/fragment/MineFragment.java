/*
 * Builds the "mine" tab: a RecyclerView whose header shows login state, three profile entries and
 * a message icon, followed by six menu rows. The user is treated as logged in whenever the stored
 * phone number under PreferUserUtils is non-empty, and every click handler re-reads it rather than
 * caching it. The header's widget fields are assigned in addHeader and later rewritten by
 * onViewCreated, the two EventBus onEvent overloads and onActivityResult to switch between
 * logged-in and logged-out looks. When a user id is stored, onActivityCreated also requests user
 * info, and the result comes back through handler.
 */
package com.daldetix.jisudai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetix.jisudai.BaseFragment;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.activity.BrowserActivity;
import com.daldetix.jisudai.activity.LoanManagementActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.activity.MsgListActivity;
import com.daldetix.jisudai.activity.MyInformationActivity;
import com.daldetix.jisudai.activity.MyJobInfoActivity;
import com.daldetix.jisudai.activity.MyPropertyInfoActivity;
import com.daldetix.jisudai.activity.SettingActivity;
import com.daldetix.jisudai.adapter.BaseRecyclerAdapter;
import com.daldetix.jisudai.adapter.TabMineAdapter;
import com.daldetix.jisudai.bean.ConfigInfoResp;
import com.daldetix.jisudai.bean.UserResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.event.Event;
import com.daldetix.jisudai.event.EventBus;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.daldetix.jisudai.views.COnClickListener;

import java.util.ArrayList;

public class MineFragment extends BaseFragment implements View.OnClickListener{

    /**
     * Replaced with the response object each time the handler receives a message.
     */
    private UserResp userResp;
    /**
     * Read from shared preferences in onActivityCreated; an empty value skips the user-info
     * request.
     */
    private String userId;
    private ImageView ivMyMsg;
    private ImageView login_arrow;
    private RelativeLayout rl_personal_info;
    private TextView loginTv;
    private RecyclerView me_recycler_view;
    /**
     * Parallel to data: icon i belongs to label i, and the item-click switch relies on this order.
     */
    private int[] iconResIds;
    private ArrayList<String> data;
    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment. It
     * treats any success other than 1 as a failure and toasts the server's msg.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Assumes the controller always puts a UserResp in obj; any other type throws
            // ClassCastException here.
            userResp = (UserResp) msg.obj;
            if (userResp.success != 1){
                MentionUtil.showToast(getActivity(),userResp.msg);
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_tab_mine,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registrations here pair with the unregister calls in onDestroy; events arrive at the
        // matching onEvent overload.
        EventBus.getDefault().register(this, Event.QuitEvent.class);
        EventBus.getDefault().register(this, Event.RefreshEvent.class);

        userId = SharedPreferenceUtil.getInfoString(getActivity(), "userId");
        // map is inherited from the base fragment; cur_uid is the only key set before the request.
        if (!TextUtils.isEmpty(userId)){
            //获取当前用户信息
            map.put("cur_uid",userId);
            // The response is parsed as UserResp and handed to the handler above.
            CommonController.getInstance().post(JiSuDaiApi.USER_INFO,map,getActivity(),handler,UserResp.class);
        }
    }

    /**
     * Six icons and six labels are built in the same order, so position 0 is the loan entry and 5
     * is settings.
     */
    private void initData() {
        iconResIds = new int[]{
                R.mipmap.loan_icon,
                R.mipmap.card_progress_icon,
                R.mipmap.credit_search_icon,
                R.mipmap.loan_acu_icon,
                R.mipmap.salary_acu_icon,
                R.mipmap.setting_icon
        };
        data = new ArrayList<>();
        data.add(getString(R.string.me_loan));
        data.add(getString(R.string.me_card));
        data.add(getString(R.string.me_credit));
        data.add(getString(R.string.me_loan_acu));
        data.add(getString(R.string.me_salary_acu));
        data.add(getString(R.string.me_setting));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter is built, since the adapter takes iconResIds at
        // construction.
        initData();
        me_recycler_view = (RecyclerView) view.findViewById(R.id.me_recycler_view);

        me_recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));
        final TabMineAdapter adapter = new TabMineAdapter(getActivity(),iconResIds);

        // Has to come before the login-state branch, which dereferences loginTv, rl_personal_info,
        // login_arrow and ivMyMsg that addHeader assigns.
        addHeader(adapter);
        // Logged in: show the phone number, make the header row non-clickable, hide the arrow and
        // show the message icon. Otherwise the reverse, with a login prompt.
        if(!TextUtils.isEmpty(PreferUserUtils.getPrefString(getActivity(), PreferUserUtils.AccountField.TELPHONE_NUM))){
            loginTv.setText(PreferUserUtils.getPrefString(getActivity(), PreferUserUtils.AccountField.TELPHONE_NUM));
            rl_personal_info.setClickable(false);
            login_arrow.setVisibility(View.GONE);
            ivMyMsg.setVisibility(View.VISIBLE);
        }else{
            rl_personal_info.setClickable(true);
            login_arrow.setVisibility(View.VISIBLE);
            ivMyMsg.setVisibility(View.GONE);
            loginTv.setText("立即登录");
        }
        adapter.addDatas(data);
        me_recycler_view.setAdapter(adapter);

        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data) {
                Intent intentWebView = new Intent(getActivity(), BrowserActivity.class);
                // Read fresh on every click; if nothing is cached, cases 1 to 4 silently do
                // nothing.
                ConfigInfoResp configInfoResp = (ConfigInfoResp) mCache.getAsObject("ConfigInfoResp");
                String url;
                switch (position){
                    case 0:
                        if(!TextUtils.isEmpty(PreferUserUtils.getPrefString(getActivity(), PreferUserUtils.AccountField.TELPHONE_NUM))){
                             startActivity(new Intent(getActivity(),LoanManagementActivity.class));
                        }else{
                            toLogin();
                        }
                        break;
                    case 1:
                        if(configInfoResp != null) {
                             url = configInfoResp.list.credit_progress;
                            intentWebView.putExtra("LINKURL", url);
                            intentWebView.putExtra("LINKTITLE", "办卡进度");
                            // Only the card-progress and salary-calculator pages set
                            // iscoverheader; the other browser pages leave it unset.
                            intentWebView.putExtra("iscoverheader",false);
                            startActivity(intentWebView);
                        }
                        break;
                    case 2:
                        if(configInfoResp != null){
                             url = configInfoResp.list.zhengxinUrl;
                            intentWebView.putExtra("LINKURL",url);
                            intentWebView.putExtra("LINKTITLE","征信查询");
                            startActivity(intentWebView);
                        }

                        break;
                    case 3:
                        if(configInfoResp != null){
                             url = configInfoResp.list.loan_jsq;
                            intentWebView.putExtra("LINKURL",url);
                            intentWebView.putExtra("LINKTITLE","贷款计算器");
                            startActivity(intentWebView);
                        }
                        break;
                    case 4:
                        if (configInfoResp != null){
                             url = configInfoResp.list.gongzi_jsq;
                            intentWebView.putExtra("LINKURL",url);
                            intentWebView.putExtra("LINKTITLE","工资计算器");
                            intentWebView.putExtra("iscoverheader",false);
                            startActivity(intentWebView);
                        }
                        break;
                    case 5:
                        if (!TextUtils.isEmpty(PreferUserUtils.getPrefString(getActivity(),PreferUserUtils.AccountField.TELPHONE_NUM))){
                            startActivity(new Intent(getActivity(), SettingActivity.class));
                        }else {
                            toLogin();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Inflated with a null parent because the adapter owns placement of the header. The four
     * fields assigned here must exist before any later code toggles the login look.
     */
    private void addHeader(TabMineAdapter adapter) {
        //添加头部
        View headerView = View.inflate(getActivity(),R.layout.layout_me_header,null);

        loginTv = (TextView) headerView.findViewById(R.id.login_tv);
        rl_personal_info = (RelativeLayout)headerView.findViewById(R.id.rl_personal_info);
        login_arrow = (ImageView) headerView.findViewById(R.id.login_arrow);
        ivMyMsg = (ImageView) headerView.findViewById(R.id.ivMyMsg);
        TextView me_info_tv = (TextView) headerView.findViewById(R.id.me_info_tv);
        TextView me_id_tv = (TextView) headerView.findViewById(R.id.me_id_tv);
        TextView me_property_tv = (TextView) headerView.findViewById(R.id.me_property_tv);


        // Always goes to login. onViewCreated and RefreshEvent turn this row's clickability off
        // once logged in, so taps reach this listener only while logged out.
        rl_personal_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toLogin();
            }
        });
        adapter.setHeaderView(headerView);
        // The three profile entries all route to this fragment's onClick, wrapped in
        // COnClickListener, and are told apart there by view id.
        me_info_tv.setOnClickListener(new COnClickListener(this));
        me_id_tv.setOnClickListener(new COnClickListener(this));
        me_property_tv.setOnClickListener(new COnClickListener(this));


        ivMyMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),MsgListActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * The phone number is checked on every tap: if empty, any of the three entries opens login;
     * otherwise the view id picks the profile screen.
     */
    @Override
    public void onClick(View v) {
        String userPhone = PreferUserUtils.getPrefString(getActivity(), PreferUserUtils.AccountField.TELPHONE_NUM);
        if (TextUtils.isEmpty(userPhone)){
            toLogin();
        }else {
            switch (v.getId()){
                case R.id.me_info_tv:
                    startActivity(new Intent(getActivity(),MyInformationActivity.class));
                    break;
                case R.id.me_id_tv:
                    startActivity(new Intent(getActivity(),MyJobInfoActivity.class));
                    break;
                case R.id.me_property_tv:
                    startActivity(new Intent(getActivity(),MyPropertyInfoActivity.class));
                    break;

            }
        }

    }
    private void toLogin(){
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Only a true isQuit clears the stored account and restores the logged-out header; a false one
     * leaves everything as is.
     */
    public void onEvent(Event.QuitEvent event) {
        if (event.isQuit()) {
            PreferUserUtils.getInstance(getActivity()).reset();
            rl_personal_info.setClickable(true);
            login_arrow.setVisibility(View.VISIBLE);
            ivMyMsg.setVisibility(View.GONE);
            loginTv.setText("立即登录");
        }
    }
    /**
     * Switches to the logged-in look unconditionally, showing whatever phone number is stored at
     * that moment.
     */
    public void onEvent(Event.RefreshEvent event) {
        loginTv.setText(PreferUserUtils.getPrefString(getActivity(), PreferUserUtils.AccountField.TELPHONE_NUM));
        login_arrow.setVisibility(View.GONE);
        ivMyMsg.setVisibility(View.VISIBLE);
        rl_personal_info.setClickable(false);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the two registrations in onActivityCreated so the bus stops delivering to this
        // fragment.
        EventBus.getDefault().unregister(this, Event.QuitEvent.class);
        EventBus.getDefault().unregister(this, Event.RefreshEvent.class);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1111 updates the header; this path leaves ivMyMsg's
        // visibility unchanged.
        if (resultCode == getActivity().RESULT_OK&&requestCode == 1111) {
            loginTv.setText(PreferUserUtils.getPrefString(getActivity(), PreferUserUtils.AccountField.TELPHONE_NUM));
            login_arrow.setVisibility(View.GONE);
            rl_personal_info.setClickable(false);
        }
    }
}
