/*
 * Builds the newer loan tab: category tiles open the product list, and a product list is loaded
 * from the server. onActivityCreated wires the tiles and posts the LOAN_INDEX request; the reply
 * comes back to the handler, which fills the ListView through DataAdapter. Each row shows a
 * product's logo, figures and up to three known tags. A row tap checks the stored phone number,
 * then opens login, the PPDLoanAgent flow, or the detail screen.
 */
package com.daldetix.jisudai.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldetix.jisudai.BaseFragment;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.activity.BrowserActivity;
import com.daldetix.jisudai.activity.LoanDetailActivity;
import com.daldetix.jisudai.activity.LoanManagementActivity;
import com.daldetix.jisudai.activity.LoanProductListActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.activity.UrlFragmentActivity;
import com.daldetix.jisudai.bean.ConfigInfoResp;
import com.daldetix.jisudai.bean.LoanIndexResp;
import com.daldetix.jisudai.bean.LoanListItem;
import com.daldetix.jisudai.constant.MyConstants;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.utils.Utility;
import com.daldetix.jisudai.utils.ViewHolder;
import com.daldetix.jisudai.views.COnClickListener;
import com.ppdai.loan.PPDLoanAgent;

import java.util.List;

public class LoanNewFragment extends BaseFragment implements View.OnClickListener {
    private String[] loanNames;

    /**
     * 顶部标题
     */
    @From(R.id.tvTop)
    private TextView tvTop;

    /**
     * 小额贷款
     */
    @From(R.id.rlSmallLoan)
    private RelativeLayout rlSmallLoan;

    /**
     * 大额贷款
     */
    @From(R.id.rlBigLoan)
    private RelativeLayout rlBigLoan;

    /**
     * 信用贷款
     */
    @From(R.id.rlCreditLoan)
    private RelativeLayout rlCreditLoan;

    /**
     * 上班族贷款
     */
    @From(R.id.rlWorkManLoan)
    private RelativeLayout rlWorkManLoan;

    /**
     * 快速贷款
     */
    @From(R.id.rlQuiklyLoan)
    private RelativeLayout rlQuiklyLoan;

    /**
     * 小额急速贷
     */
    @From(R.id.llSmallQuiklyLoan)
    private LinearLayout llSmallQuiklyLoan;

    /**
     * 贷款产品列表
     */
    @From(R.id.lvLoan)
    private ListView lvLoan;


    /**
     * Inflates fragment_tab_new_loan; the tile and list fields refer to views in this layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tab_new_loan, container, false);
    }

    /**
     * The request is sent only here, once per activity creation. The reply goes to handler, which
     * expects a LoanIndexResp in msg.obj.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvTop.setText(R.string.loan);
        loanNames = getActivity().getResources().getStringArray(R.array.loan_names);
        addListener();
        CommonController.getInstance().post(JiSuDaiApi.LOAN_INDEX, map, getActivity(), handler, LoanIndexResp.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each of the six tiles is wrapped in a COnClickListener around this fragment, so their taps
     * come to onClick.
     */
    private void addListener(){
        rlSmallLoan.setOnClickListener(new COnClickListener(this));
        rlBigLoan.setOnClickListener(new COnClickListener(this));
        rlCreditLoan.setOnClickListener(new COnClickListener(this));
        rlWorkManLoan.setOnClickListener(new COnClickListener(this));
        rlQuiklyLoan.setOnClickListener(new COnClickListener(this));
        llSmallQuiklyLoan.setOnClickListener(new COnClickListener(this));
    }

    /**
     * As in the old tab, the config is read from the cache on each tap, and a missing config makes
     * the web-page case a no-op.
     */
    @Override
    public void onClick(View v) {
        Intent productIntent = new Intent(getActivity(), LoanProductListActivity.class);
        Intent intentWebView = new Intent(getActivity(), BrowserActivity.class);
        ConfigInfoResp configInfoResp = ((ConfigInfoResp)mCache.getAsObject("ConfigInfoResp"));
        switch (v.getId()){
            case R.id.loan_manage_tv:
                if(!TextUtils.isEmpty(PreferUserUtils.getPrefString(getActivity(),PreferUserUtils.AccountField.TELPHONE_NUM))){
                    startActivity(new Intent(getActivity(), LoanManagementActivity.class));
                }else{
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.all_loan_tv:
                productIntent.putExtra("title", getString(R.string.all_product));
                startActivity(productIntent);
                break;
            // Four tiles send a title and a MyConstants.LOANTYPE code under "type" to the product
            // list.
            case R.id.rlSmallLoan:
                productIntent.putExtra("title", getString(R.string.small_loan));
                productIntent.putExtra("type", MyConstants.LOANTYPE.SMALL_LOAN);
                startActivity(productIntent);
                break;
            case R.id.rlBigLoan:
                productIntent.putExtra("title", getString(R.string.large_loan));
                productIntent.putExtra("type", MyConstants.LOANTYPE.LARGE_LOAN);
                startActivity(productIntent);
                break;
            case R.id.rlCreditLoan:
                productIntent.putExtra("title", getString(R.string.credit_loan));
                productIntent.putExtra("type", MyConstants.LOANTYPE.CREDIT_LOAN);
                startActivity(productIntent);
                break;
            case R.id.rlWorkManLoan:
                productIntent.putExtra("title", getString(R.string.worker_loan));
                productIntent.putExtra("type", MyConstants.LOANTYPE.WORKER_LOAN);
                startActivity(productIntent);
                break;
            // This tile opens the loan_strategy address from the config in UrlFragmentActivity,
            // with the same title as the guide entry of the old tab.
            case R.id.rlQuiklyLoan:
                if(configInfoResp != null){
                    Intent urlIntent = new Intent(getActivity(), UrlFragmentActivity.class);
                    String url = configInfoResp.list.loan_strategy;
                    urlIntent.putExtra("url_string", url);
                    urlIntent.putExtra("title", "贷款攻略");
                    startActivity(urlIntent);
                }
                break;
            // Sends the CREDIT_LOAN code under "recommend_type" instead of "type", with a fixed
            // title.
            case R.id.llSmallQuiklyLoan:
                productIntent.putExtra("title", "小额急速");
                productIntent.putExtra("recommend_type", MyConstants.LOANTYPE.CREDIT_LOAN);
                startActivity(productIntent);
                break;
        }
    }

    private boolean isUpdate;
    private LoanIndexResp loanIndexResp;
    /**
     * A reply can arrive after the fragment has left its activity; the getActivity() check drops
     * it then, because the adapter and toast both need a Context.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (getActivity() == null) return;
            loanIndexResp = (LoanIndexResp) msg.obj;
            // success == 1 means the list is usable; any other value shows the server's msg text
            // as a toast and leaves the list unchanged.
            if(loanIndexResp.success == 1){
                dataAdapter = new DataAdapter(getActivity(), R.layout.item_loan_product, loanIndexResp.list.loan_list);
                lvLoan.setAdapter(dataAdapter);
                // Runs after setAdapter because it works from the adapter's rows to size the
                // ListView.
                Utility.setListViewHeightBasedOnChildren(lvLoan);
            }else{
                MentionUtil.showToast(getActivity(), loanIndexResp.msg);
            }
        }
    };

    private DataAdapter dataAdapter;
    /**
     * Binds each LoanListItem to the item_loan_product layout. Its inflater comes from the
     * activity, so the fragment must still be attached when the adapter is built.
     */
    class DataAdapter extends ArrayAdapter<LoanListItem> {

        int resourceId;
        LayoutInflater inflater;

        public DataAdapter(Context context, int resourceId,
                           List<LoanListItem> objects) {
            super(context, resourceId, objects);
            this.resourceId = resourceId;
            this.inflater=getActivity().getLayoutInflater();
        }

        /**
         * Reuses convertView when given, so every field and tag visibility is set on each call,
         * and stale values from an earlier product are overwritten.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final LoanListItem bean=getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, parent, false);
            }

            ImageView logo_product_iv = ViewHolder.get(convertView, R.id.logo_product_iv);
            TextView name_product_iv = ViewHolder.get(convertView, R.id.name_product_iv);

            TextView limit_product_iv = ViewHolder.get(convertView, R.id.limit_product_iv);

            TextView number_product_iv = ViewHolder.get(convertView, R.id.number_product_iv);
            TextView rate_product_iv = ViewHolder.get(convertView, R.id.rate_product_iv);

            TextView tvInterestNum = ViewHolder.get(convertView, R.id.tvInterestNum);

            TextView tvTagOne = ViewHolder.get(convertView, R.id.tvTagOne);
            TextView tvTagTwo = ViewHolder.get(convertView, R.id.tvTagTwo);
            TextView tvTagThree = ViewHolder.get(convertView, R.id.tvTagThree);

            // The image address goes through ToolsUtils.parseWWW, and if loading fails,
            // default_loan_product is shown instead.
            Glide.with(getActivity()).load(ToolsUtils.parseWWW(bean.img_url))
                    .error(R.mipmap.default_loan_product).crossFade().into(logo_product_iv);
            name_product_iv.setText(bean.name);
            limit_product_iv.setText("额度:" + bean.limit);
            number_product_iv.setText(bean.dead_line);
            rate_product_iv.setText(bean.rate);
            tvInterestNum.setText(bean.interest);

            // All tags are hidden before the check, because a recycled row may still show tags
            // from the item it held before.
            tvTagOne.setVisibility(View.GONE);
            tvTagTwo.setVisibility(View.GONE);
            tvTagThree.setVisibility(View.GONE);

            // Tags match exactly, with no trimming. For "放款快,利息低" the split gives two entries, so
            // tvTagOne and tvTagThree become visible and tvTagTwo stays hidden. "放款快, 利息低" would
            // show only tvTagOne, since " 利息低" with a leading space does not match.
            if(!TextUtils.isEmpty(bean.tag_title)){
                String[] tags = bean.tag_title.split(",");
                for(int i=0; i<tags.length; ++i){
                    if(TextUtils.equals(tags[i], "放款快")){
                        tvTagOne.setVisibility(View.VISIBLE);
                    }
                    if(TextUtils.equals(tags[i], "金额大")){
                        tvTagTwo.setVisibility(View.VISIBLE);
                    }
                    if(TextUtils.equals(tags[i], "利息低")){
                        tvTagThree.setVisibility(View.VISIBLE);
                    }
                }
            }

            // A new listener is set on each bind, so it captures the bean for the current position
            // and not for the row's earlier item.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String mobile = PreferUserUtils.getPrefString(getActivity(), PreferUserUtils.AccountField.TELPHONE_NUM);

                    // An empty stored phone number sends the user to login. Otherwise the product
                    // name chooses the route: the PPDLoanAgent flow with the phone number, or the
                    // detail screen.
                    if(!TextUtils.isEmpty(mobile)){

                        //进入拍拍贷
                        if(bean.name.equals("拍拍贷")){
                            PPDLoanAgent.getInstance().initLaunch(getActivity(), mobile);
                        }else{
                            Intent intent = new Intent(getActivity(), LoanDetailActivity.class);
                            // The item is passed whole under "loan"; this putExtra call compiles
                            // only because LoanListItem is Serializable or Parcelable.
                            intent.putExtra("loan", bean);
                            startActivity(intent);
                        }

                    }else {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }


                }
            });

            return convertView;
        }
    }
}
