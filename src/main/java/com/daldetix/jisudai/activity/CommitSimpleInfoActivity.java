/*
 * Collects four answers before a loan (identity, credit card, phone usage time and Taobao account)
 * and submits them. Each row opens the same full-screen choice dialog built by showDialog with a
 * list of CategoryItemBean options, and the type number of the tapped option decides which of the
 * four fields receives its value. The submit button checks the fields in order, appends them as
 * query parameters to the update endpoint and posts with an empty body map. On success a
 * RefreshEvent is posted, RESULT_OK is set and the page closes.
 */
package com.daldetix.jisudai.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.adapter.CategoryAdapter;
import com.daldetix.jisudai.bean.BaseBean;
import com.daldetix.jisudai.bean.CategoryItemBean;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.event.Event;
import com.daldetix.jisudai.event.EventBus;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CommitSimpleInfoActivity extends BaseActivity{
    /**
     * identity and phoneTime hold the option's display name, while credit and taobao hold its id
     * string.
     */
    private String identity;
    private String credit;
    private String phoneTime;
    private String taobao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.commit_simple_info, true);
        initView();
    }

    private void initView() {
        setTitle("借款");
        findViewById(R.id.rlUserId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CategoryItemBean> categoryItemBeans = new ArrayList<CategoryItemBean>();
                // Type 15 marks these options as identity answers; their id strings are not used
                // for this field, only the names.
                categoryItemBeans.add(new CategoryItemBean(15,"0", "上班族"));
                categoryItemBeans.add(new CategoryItemBean(15,"1", "学生党"));
                categoryItemBeans.add(new CategoryItemBean(15,"2", "企业负责人"));
                categoryItemBeans.add(new CategoryItemBean(15,"3", "其他"));
                showDialog(categoryItemBeans,"您的身份");
            }
        });
        findViewById(R.id.rlCreditCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CategoryItemBean> categoryItemBeans = new ArrayList<CategoryItemBean>();
                // For the credit card answer, the id ("1" or "0") is what gets stored and sent,
                // not the label.
                categoryItemBeans.add(new CategoryItemBean(16,"1", "有信用卡"));
                categoryItemBeans.add(new CategoryItemBean(16,"0", "无信用卡"));
                showDialog(categoryItemBeans,"有无信用卡");
            }
        });
        findViewById(R.id.rlPhoneUseTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CategoryItemBean> categoryItemBeans = new ArrayList<CategoryItemBean>();
                categoryItemBeans.add(new CategoryItemBean(17,"0", "6个月以上"));
                categoryItemBeans.add(new CategoryItemBean(17,"1", "不满六个月"));
                showDialog(categoryItemBeans,"手机使用时长");
            }
        });
        findViewById(R.id.rlHasTaobao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<CategoryItemBean> categoryItemBeans = new ArrayList<CategoryItemBean>();
                categoryItemBeans.add(new CategoryItemBean(18,"1", "是淘宝用户"));
                categoryItemBeans.add(new CategoryItemBean(18,"0", "不是淘宝用户"));
                showDialog(categoryItemBeans,"是否为淘宝用户");
            }
        });
        findViewById(R.id.btnCommintInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first unset answer, so only one
                // toast appears per tap.
                if(TextUtils.isEmpty(identity)){
                    MentionUtil.showToast(CommitSimpleInfoActivity.this, "请选择您的身份");
                }else if(TextUtils.isEmpty(credit)){
                    MentionUtil.showToast(CommitSimpleInfoActivity.this, "请选择有无信用卡");
                }else if(TextUtils.isEmpty(phoneTime)){
                    MentionUtil.showToast(CommitSimpleInfoActivity.this, "请选择手机在网时长");
                }else if(TextUtils.isEmpty(taobao)){
                    MentionUtil.showToast(CommitSimpleInfoActivity.this, "请选择是否淘宝用户");
                }else {
                    LinkedHashMap<String, String> mapUpdate = new LinkedHashMap<String, String>();
                    // All four values travel in the query string while the posted map stays empty.
                    // Example: choosing 上班族, 有信用卡, 6个月以上 and 不是淘宝用户 gives
                    // "?identity=上班族&credit=1&phoneTime=6个月以上&taobao=0".
                    String url = JiSuDaiApi.UPDATE_USER_LOAN_INFO + "?identity="+identity+"&credit="+credit+"&phoneTime="+phoneTime+"&taobao="+taobao;
                    CommonController.getInstance().post(url, mapUpdate, CommitSimpleInfoActivity.this, updateInfoHandler,
                            BaseBean.class);
                }
            }
        });
    }
    Handler updateInfoHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Success means success == 1. Any other result shows the server message and keeps the
            // chosen answers so the user can resubmit.
            BaseBean baseBean = (BaseBean) msg.obj;
            if (baseBean.success == 1) {
                MentionUtil.showToast(CommitSimpleInfoActivity.this, "提交成功");
                // The RefreshEvent lets subscribers on the event bus react to the updated info
                // before this page finishes.
                EventBus.getDefault().post(new Event.RefreshEvent());
                setResult(RESULT_OK);
                finish();
            }else{
                MentionUtil.showToast(CommitSimpleInfoActivity.this, baseBean.msg );
            }
        }
    };

    /**
     * A new dialog is built on every call, so no selection state survives between openings; the
     * chosen value lives only in the activity fields.
     */
    private void showDialog(List<CategoryItemBean> categoryItemBeans,String title) {
        final View viewD = getLayoutInflater().inflate(R.layout.recruit_choose_dialog, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        ListView lvAllCategory = (ListView) viewD.findViewById(R.id.lvAllCategory);
        ImageView ivDialogBack = (ImageView)viewD.findViewById(R.id.ivDialogBack);
        ivDialogBack.setVisibility(View.VISIBLE);
        TextView tvTop = (TextView)viewD.findViewById(R.id.tvTop);
        tvTop.setText(title);
        // Tapping the title text also cancels the dialog, in addition to the cancel button set
        // below.
        tvTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        CategoryAdapter categoryAdapter = new CategoryAdapter(this, categoryItemBeans, new CategoryAdapter.ItemClickEvent() {
            @Override
            public void eventType(CategoryItemBean categoryBean) {
                if (categoryBean.name.equals("不限")) {
                    getResources().getColor(R.color.select_tips_font_color);
                } else {
                    getResources().getColor(R.color.all_education_item);
                }
                // The option's type routes the value: 15 to identity, 16 to credit, 17 to
                // phoneTime and 18 to taobao. Any other type changes nothing but still closes the
                // dialog.
                if (categoryBean.type == 15) {
                    identity = categoryBean.name;
                }
                if (categoryBean.type == 17) {
                    phoneTime = categoryBean.name;
                }
                if (categoryBean.type == 16) {
                    credit = categoryBean.id;
                }
                if (categoryBean.type == 18) {
                    taobao = categoryBean.id;
                }
                dialog.cancel();
            }
        });
        lvAllCategory.setAdapter(categoryAdapter);

        // The no-title feature is requested before setContentView, because Android only accepts
        // window features before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(viewD, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        // The window attributes are set to match the parent and then applied through
        // onWindowAttributesChanged, so the dialog fills the screen.
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        viewD.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.onWindowAttributesChanged(wl);
        // Touching outside also cancels the dialog; a cancelled dialog leaves the previous answer
        // unchanged.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

}
