/*
 * Lists loan products for a category or recommendation chosen by the launching Intent, and opens
 * the product the user picks. The title and the optional type and recommend_type filters come from
 * Intent extras. The reply fills loanProductEntities, which the adapter shares, and
 * notifyDataSetChanged redraws the list. Pulling down reloads the first page, while pulling up
 * only shows a no-more-data toast. Tapping a row needs a stored phone number: without one the
 * login screen opens; with one the row is handed to PPDLoanAgent or to LoanDetailActivity.
 */
package com.daldetix.jisudai.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.adapter.LoanProductAdapter;
import com.daldetix.jisudai.bean.LoanListItem;
import com.daldetix.jisudai.bean.LoanListResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.ppdai.loan.PPDLoanAgent;

import java.util.ArrayList;

public class LoanProductListActivity extends BaseActivity implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener,LoanProductAdapter.MOnItemClickListener {
    private LoanProductAdapter adapter;
    /**
     * Holds the latest reply; the handler overwrites it on every response.
     */
    private LoanListResp loanListResp;
    @From(R.id.loan_list_rv)
    private RecyclerView recyclerView;
    @From(R.id.fragment_swipy)
    private SwipyRefreshLayout refreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_loan_product_list, true);
        setTitle(getIntent().getStringExtra("title"));
        setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setBtnLeft();
        initView();

        requestData();
    }

    /**
     * Only ever 1 here, because BOTTOM never advances it, so each successful reply replaces the
     * whole list.
     */
    private int page = 1;
    private ArrayList<LoanListItem> loanProductEntities = new ArrayList<>();

    private void requestData() {
        // A filter is sent only when its extra is present and nonzero. 0 is both the default and
        // the no-filter value, so a type of 0 can never be requested.
        if(getIntent().getIntExtra("type",0)!=0){
            map.put("type", "" + getIntent().getIntExtra("type",0));
        }
        if(getIntent().getIntExtra("recommend_type",0)!=0){
            map.put("recommend_type", "" + getIntent().getIntExtra("recommend_type",0));
        }

        // The handler casts msg.obj to LoanListResp, so that class and this argument must stay in
        // step.
        CommonController.getInstance().post(JiSuDaiApi.LOAN_LIST, map, this, handler, LoanListResp.class);
    }

    private void initView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LoanProductAdapter(this, loanProductEntities);
        recyclerView.setAdapter(adapter);
        // Row taps come back through mOnItemClick with the adapter position, which indexes
        // loanProductEntities directly.
        adapter.setOnItemClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The header back arrow closes the screen.
            case R.id.head_iv_back:

                finish();
                break;
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            loanListResp = (LoanListResp) msg.obj;

            if (loanListResp.success == 1) {

                if (page == 1) {
                    loanProductEntities.clear();
                }
                loanProductEntities.addAll(loanListResp.list.loan_list);
                adapter.notifyDataSetChanged();

            } else {
                MentionUtil.showToast(LoanProductListActivity.this, loanListResp.msg);
            }

        }
    };


    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The spinner is cleared before any request, so the pull gesture never stays busy.
        refreshLayout.setRefreshing(false);
        switch (direction) {
            case TOP:
                page = 1;
                requestData();

                break;
            case BOTTOM:
                Toast.makeText(this, "没有更多数据了", Toast.LENGTH_LONG).show();

                break;
        }
    }


    @Override
    public void mOnItemClick(int position) {
        // A non-empty stored phone number serves as the logged-in check here, and the same number
        // is handed to PPDLoanAgent.
        String mobile=PreferUserUtils.getPrefString(this, PreferUserUtils.AccountField.TELPHONE_NUM);
        if(!TextUtils.isEmpty(mobile)) {
            // A row whose name equals this fixed product name launches the PPDLoanAgent flow
            // instead of the in-app detail page. Every other row passes the LoanListItem itself as
            // the "loan" extra.
            if(loanProductEntities.get(position).name.equals("拍拍贷")){

                PPDLoanAgent.getInstance().initLaunch(this,mobile);
            }else {
                Intent intent = new Intent(this, LoanDetailActivity.class);
                intent.putExtra("loan", loanProductEntities.get(position));
                startActivity(intent);
            }
        }else {
            // Opened with startActivity rather than for a result, so the RESULT_OK that
            // LoginActivity sets is not delivered here.
            Intent intent=new Intent(this,LoginActivity.class);

            startActivity(intent);
        }
    }
}
