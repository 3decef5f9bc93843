/*
 * Home screen showing a banner carousel, a hot loan product list, a hot credit card list and a
 * fixed four-entry function grid, with taps routed to detail, list, login or browser screens.
 * onActivityCreated builds the adapters first, then posts a LOAN_INDEX request through
 * CommonController. The handler field reads the result from msg.obj as a LoanIndexResp. On success
 * the handler stores that response and calls addData, which refills the banner views and both
 * backing lists in place and notifies the adapters. The request runs again each time the fragment
 * is shown after being hidden.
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
import android.widget.AdapterView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.daldetix.jisudai.BaseFragment;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.activity.BrowserActivity;
import com.daldetix.jisudai.activity.LoanDetailActivity;
import com.daldetix.jisudai.activity.LoanProductListActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.adapter.CreditCardAdapter;
import com.daldetix.jisudai.adapter.HomeGridAdapter;
import com.daldetix.jisudai.adapter.HomeViewPagerAdapter;
import com.daldetix.jisudai.adapter.LoanProductAdapter;
import com.daldetix.jisudai.bean.ConfigInfoResp;
import com.daldetix.jisudai.bean.CreditCardListItem;
import com.daldetix.jisudai.bean.HomeGridEntity;
import com.daldetix.jisudai.bean.LoanIndexList;
import com.daldetix.jisudai.bean.LoanIndexResp;
import com.daldetix.jisudai.bean.LoanListItem;
import com.daldetix.jisudai.constant.MyConstants;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.AutoSwipeViewPager;
import com.daldetix.jisudai.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements LoanProductAdapter.MOnItemClickListener, CreditCardAdapter.MCreditOnItemClickListener {

    @From(R.id.ad_vPager)
    private AutoSwipeViewPager autoSwipeViewPager;
    /**
     * Banner page views, one ImageView per carousel entry, rebuilt on every successful response
     * and passed to viewPagerAdapter together with the image URL list.
     */
    private List<View> viewPagerData = new ArrayList<View>();
    private HomeViewPagerAdapter viewPagerAdapter;
    @From(R.id.hot_product_rv)
    private RecyclerView hot_product_rv;
    @From(R.id.hot_cards_rv)
    private RecyclerView hot_cards_rv;
    private LoanProductAdapter loanProductAdapter;
    private CreditCardAdapter creditCardAdapter;
    @From(R.id.function_grid)
    private NoScrollGridView function_grid;

    /**
     * Backing list for the hot product RecyclerView. It is only cleared and refilled, never
     * reassigned, so the instance given to LoanProductAdapter in initView stays the one that
     * addData updates and that mOnItemClick indexes into.
     */
    private ArrayList<LoanListItem> loanProductEntities = new ArrayList<>();
    /**
     * Backing list for the hot card RecyclerView, kept as the same instance for the same reason
     * and indexed by mCreditOnItemClick.
     */
    private ArrayList<CreditCardListItem> creditInfoEntities = new ArrayList<>();
    private HomeGridAdapter gridAdapter;
    /**
     * Latest response stored by the handler; getPagerView reads banner link URLs from it, so it
     * must be assigned before addData runs.
     */
    private LoanIndexResp loanIndexResp;

    /**
     * requestData完成后回调
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Drops the result when the fragment is no longer attached, because the toast and the
            // view updates below need an Activity.
            if (getActivity() == null) return;
            // Stored before addData so that getPagerView reads link URLs from this same response.
            loanIndexResp = (LoanIndexResp) msg.obj;
            // A success value of 1 means the list payload is used; any other value shows the
            // server msg as a toast and leaves the current content as it was.
            if (loanIndexResp.success == 1) {
                addData(loanIndexResp.list);
            } else {
                MentionUtil.showToast(getActivity(), loanIndexResp.msg);
            }
        }
    };

    /**
     * 添加数据并更新
     */
    private void addData(LoanIndexList list){
        // Collects image URLs in carousel order, so index i in arr, in the built page views and in
        // carousel_list all refer to the same banner; for example, three carousel entries give
        // three URLs and three ImageViews.
        ArrayList<String> arr = new ArrayList<String>();
        for(int i=0;i<list.carousel_list.size(); i++){
            arr.add(list.carousel_list.get(i).img_url);
        }
        viewPagerData.clear();
        viewPagerData.addAll(getPagerView(arr));
        viewPagerAdapter.setData(viewPagerData, arr);
        autoSwipeViewPager.setAdapter(viewPagerAdapter);

        // Clear followed by addAll replaces the contents, so a repeated request, such as the one
        // from onHiddenChanged, does not append duplicate products.
        loanProductEntities.clear();
        loanProductEntities.addAll(list.loan_list);
        loanProductAdapter.notifyDataSetChanged();

        creditInfoEntities.clear();
        creditInfoEntities.addAll(list.credit_card_list);
        creditCardAdapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView creates the adapters that addData later uses, so it has to run
        // before requestData can deliver a result.
        initView();
        initAutoViewPage();
        requestData();
        checkVersion();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * 初始化控件
     */
    private void initView(){
        // The banner adapter is created here but is only attached to the pager in addData, once
        // page views exist.
        viewPagerAdapter = new HomeViewPagerAdapter(getActivity());
        hot_product_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        loanProductAdapter = new LoanProductAdapter(getActivity(), loanProductEntities);
        hot_product_rv.setAdapter(loanProductAdapter);
        loanProductAdapter.setOnItemClickListener(this);
        hot_cards_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        creditCardAdapter = new CreditCardAdapter(getActivity(), creditInfoEntities);
        hot_cards_rv.setAdapter(creditCardAdapter);

        // Grid entries are built in a fixed order. Positions 0 to 3 are what the click switch
        // below maps to small loan, large loan, credit card and online booking.
        ArrayList<HomeGridEntity> homeGridEntities = new ArrayList<>();
        HomeGridEntity homeGridEntity = new HomeGridEntity();
        homeGridEntity.imgRes = R.mipmap.home_small_loan;
        homeGridEntity.name = getString(R.string.small_loan);
        homeGridEntity.subName = "上班族学生";
        homeGridEntities.add(homeGridEntity);

        HomeGridEntity homeGridEntity1 = new HomeGridEntity();
        homeGridEntity1.imgRes = R.mipmap.home_large_loan;
        homeGridEntity1.name = getString(R.string.large_loan);
        homeGridEntity1.subName = "企业房车贷";
        homeGridEntities.add(homeGridEntity1);

        HomeGridEntity homeGridEntity2 = new HomeGridEntity();
        homeGridEntity2.imgRes = R.mipmap.home_credit;
        homeGridEntity2.name = getString(R.string.credit_card);
        homeGridEntity2.subName = "省心省力";
        homeGridEntities.add(homeGridEntity2);

        HomeGridEntity homeGridEntity3 = new HomeGridEntity();
        homeGridEntity3.imgRes = R.mipmap.home_online_book;
        homeGridEntity3.name = getString(R.string.online_book);
        homeGridEntity3.subName = "办卡上门服务";
        homeGridEntities.add(homeGridEntity3);

        gridAdapter = new HomeGridAdapter(getActivity(), homeGridEntities);
        function_grid.setAdapter(gridAdapter);
        function_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent productIntent = new Intent(getActivity(), LoanProductListActivity.class);
                Intent intentWebView = new Intent(getActivity(), BrowserActivity.class);
                // Looked up from the cache on each tap. Only the two browser entries use it, and
                // when nothing is cached under ConfigInfoResp those two taps do nothing.
                ConfigInfoResp configInfoResp = (ConfigInfoResp) mCache.getAsObject("ConfigInfoResp");
                switch (position) {
                    case 0:
                        // Both loan entries open the same list screen and differ only in the title
                        // and LOANTYPE extras passed to it.
                        productIntent.putExtra("title", getString(R.string.small_loan));
                        productIntent.putExtra("type", MyConstants.LOANTYPE.SMALL_LOAN);
                        startActivity(productIntent);
                        break;
                    case 1:
                        productIntent.putExtra("title", getString(R.string.large_loan));
                        productIntent.putExtra("type", MyConstants.LOANTYPE.LARGE_LOAN);
                        startActivity(productIntent);
                        break;
                    case 2:
                        if(configInfoResp != null){
                            String url = configInfoResp.list.creditUrl;
                            intentWebView.putExtra("LINKTITLE", "信用卡");
                            intentWebView.putExtra("LINKURL", url);
                            startActivity(intentWebView);
                        }
                        break;
                    case 3:
                        if(configInfoResp != null){
                            String url = configInfoResp.list.credit_online;
                            intentWebView.putExtra("LINKURL", url);
                            intentWebView.putExtra("LINKTITLE", "在线预约");
                            startActivity(intentWebView);
                        }
                        break;
                }
            }
        });
        creditCardAdapter.setOnItemClickListener(this);

    }

    private void checkVersion(){

    }

    /**
     * 创建图片列表
     */
    private List<View> getPagerView(ArrayList<String> arr){
        // Builds one full-size, center-cropped ImageView per URL, loaded through Glide with a
        // fallback drawable on error.
        List<View> viewArray = new ArrayList<View>();
        for(int i=0; i< arr.size(); i++){
            ImageView imageView = new ImageView(getActivity());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getActivity()).load(ToolsUtils.parseWWW(arr.get(i))).error(R.mipmap.bg_bj).crossFade().into(imageView);
            // The tag holds the banner's link URL, read by position i from loanIndexResp, so arr
            // must come from that same response, which addData guarantees.
            imageView.setTag(loanIndexResp.list.carousel_list.get(i).link_url);
            viewArray.add(imageView);
        }
        return viewArray;
    }

    private void initAutoViewPage(){
        // Set once before any pages exist; addData supplies the adapter later.
        autoSwipeViewPager.setInterval(3000);
        autoSwipeViewPager.startAutoScroll();
        autoSwipeViewPager.setDirection(1);
        autoSwipeViewPager.setCycle(true);
        autoSwipeViewPager.setStopScrollWhenTouch(true);
        autoSwipeViewPager.setSlideBorderMode(1);
        autoSwipeViewPager.setBorderAnimation(true);
    }
    private void requestData(){
        // Asynchronous: the result is not returned here but delivered to handler, which checks
        // attachment before touching views.
        CommonController.getInstance().post(JiSuDaiApi.LOAN_INDEX, map, getActivity(), handler, LoanIndexResp.class);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Refetches whenever the fragment is shown again after being hidden; becoming hidden
        // triggers nothing.
        if(!hidden){
            requestData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases Glide's in-memory image cache when the fragment is destroyed, since the banner
        // images were loaded through it.
        Glide.get(getActivity()).clearMemory();
    }

    @Override
    public void mOnItemClick(int position) {
        // A stored phone number serves as the login check: an empty or missing value sends the
        // user to LoginActivity instead of the product detail.
        String mobile = PreferUserUtils.getPrefString(getActivity(), PreferUserUtils.AccountField.TELPHONE_NUM);
        if(!TextUtils.isEmpty(mobile)){
            Intent intent = new Intent(getActivity(), LoanDetailActivity.class);
            // position indexes loanProductEntities, the same list the adapter displays, and the
            // chosen item is passed whole under the loan extra.
            intent.putExtra("loan", loanProductEntities.get(position));
            startActivity(intent);
        } else {
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    /**
     * 信用卡点击事件
     */
    @Override
    public void mCreditOnItemClick(int position) {
        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        // Opens the card's link in BrowserActivity with the card name as title; unlike product
        // taps, no login check is made here.
        intent.putExtra("LINKURL", creditInfoEntities.get(position).link_url);
        intent.putExtra("LINKTITLE", creditInfoEntities.get(position).name);
        startActivity(intent);
    }

}
