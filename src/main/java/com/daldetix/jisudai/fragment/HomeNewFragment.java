/*
 * Alternative home screen with an image slider, two styled statistic lines and a search box for a
 * loan amount. onActivityCreated sets up the views, then posts the same LOAN_INDEX request, and
 * the handler field reads the LoanIndexResp from msg.obj. On success addData rebuilds every slide
 * from the carousel list. Tapping a slide opens its link in an external app for logged-in users
 * and the login screen otherwise. The search button forwards the typed text to
 * SearchResultActivity.
 */
package com.daldetix.jisudai.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beardedhen.androidbootstrap.BootstrapEditText;
import com.bumptech.glide.Glide;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.daldetix.jisudai.BaseFragment;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.activity.SearchResultActivity;
import com.daldetix.jisudai.bean.LoanIndexList;
import com.daldetix.jisudai.bean.LoanIndexResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;
import com.daldetix.jisudai.views.MyTextSliderView;

public class HomeNewFragment extends BaseFragment {
    private SliderLayout mSlider;
    private BootstrapEditText etSearchContent;
    /**
     * Latest response. Slide clicks read link URLs from it by stored position, so it must hold the
     * response the slides were built from.
     */
    private LoanIndexResp loanIndexResp;
    private TextView tvHelp, tvLoanSum;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Stored before addData so that slide click handlers resolve their links from this
            // response.
            loanIndexResp = (LoanIndexResp) msg.obj;
            // Only a success value of 1 rebuilds the slides; otherwise the server msg is shown as
            // a toast.
            if (loanIndexResp.success == 1) {
                addData(loanIndexResp.list);
            } else {
                MentionUtil.showToast(getActivity(), loanIndexResp.msg);
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_new_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        requestData();
    }

    private void initView()
    {
        // getView() returns the inflated layout here because onActivityCreated runs after
        // onCreateView has returned it.
        mSlider = (SliderLayout) getView().findViewById(R.id.slider);
        etSearchContent = (BootstrapEditText) getView().findViewById(R.id.etSearchContent);
        mSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        mSlider.setDuration(4000);
        mSlider.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tvHelp = (TextView) getView().findViewById(R.id.tvHelp);
        tvLoanSum = (TextView) getView().findViewById(R.id.tvLoanSum);
        // Both lines are rendered from HTML built by the helpers below: a gray prefix, a colored
        // figure and a gray suffix.
        tvHelp.setText(Html.fromHtml(changeColor("已成功帮助","23456743","人成功放款")));
        tvLoanSum.setText(Html.fromHtml(changeRedColor("累计放款", "257992503456", "元")));

        getView().findViewById(R.id.btnMatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String search_content = etSearchContent.getText().toString();
                // An empty entry shows a prompt toast instead of searching; any non-empty text,
                // numeric or not, is passed on unchanged.
                if(TextUtils.isEmpty(search_content)){
                    MentionUtil.showToast(getActivity(), "请输入贷款金额");
                } else {
                    Intent intent = new Intent(getActivity(), SearchResultActivity.class);
                    intent.putExtra("search_content", search_content);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Wraps three strings in font tags. For example, changeColor("已成功帮助","23456743","人成功放款")
     * renders a gray label, a blue number and a gray suffix once parsed by Html.fromHtml.
     */
    private String changeColor(String str1, String str2, String str3){
        return "<font color=\"#a9a9a9\">"+str1+"</font><font color=\"#3696e3\">"+str2+"</font><font color=\"#a9a9a9\">"+str3;
    }

    /**
     * Same layout as changeColor but with a red middle segment, used for the loan total.
     */
    private String changeRedColor(String str1, String str2, String str3){
        return "<font color=\"#a9a9a9\">"+str1+"</font><font color=\"#FF3222\">"+str2+"</font><font color=\"#a9a9a9\">"+str3;
    }

    private void requestData(){
        // Asynchronous; the response is delivered to handler rather than returned.
        CommonController.getInstance().post(JiSuDaiApi.LOAN_INDEX, map, getActivity(), handler, LoanIndexResp.class);
    }

    private void addData(LoanIndexList list){
        // Clears existing slides first so each successful response replaces the carousel rather
        // than adding to it.
        mSlider.removeAllSliders();
        for(int i=0; i< list.carousel_list.size(); i++){
            MyTextSliderView textSliderView = new MyTextSliderView(getActivity());
            textSliderView
                    .description(list.carousel_list.get(i).title)
                    .image(list.carousel_list.get(i).img_url)
                    .setScaleType(BaseSliderView.ScaleType.Fit)
                    .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                        @Override
                        public void onSliderClick(BaseSliderView slider) {
                            // The slide's position comes from its bundle, filled further down in
                            // this loop, rather than from the loop variable.
                            int selectPosition = slider.getBundle().getInt("positionid");
                            if(SharedPreferenceUtil.isLogin(getActivity())){
                                // Looks up the link in the current loanIndexResp by that position,
                                // so slide indexes must match the carousel list of the latest
                                // response.
                                String url = loanIndexResp.list.carousel_list.get(selectPosition).link_url;
                                openBrowser(url);
                            } else {
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                getActivity().startActivity(intent);
                            }
                        }
                    });

            // store the slide's title and position for the click handler
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle()
                    .putString("extra", list.carousel_list.get(i).title);
            textSliderView.getBundle().putInt("positionid",i);
            mSlider.addSlider(textSliderView);
        }
    }

    private void openBrowser(String url){
        // Null or empty URLs are ignored; otherwise an implicit VIEW intent lets the system choose
        // an app to open the link.
        if(!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops Glide's in-memory image cache once the fragment is destroyed, as HomeFragment
        // does.
        Glide.get(getActivity()).clearMemory();
    }
}
