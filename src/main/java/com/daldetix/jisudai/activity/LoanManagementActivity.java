/*
 * Shows the user's own loans in a pull-to-refresh list that is fetched page by page from the
 * loan-list endpoint. onCreate sends the first request and builds the list. The adapter shares the
 * myLoansList instance, so the handler only has to change that list and call notify. Pulling down
 * resets page to 1 and replaces the rows, while pulling up advances page and appends. An empty
 * reply for a page after the first steps page back and shows a no-more-data toast instead of
 * changing the list.
 */
package com.daldetix.jisudai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.adapter.BaseRecyclerAdapter;
import com.daldetix.jisudai.adapter.MyLoanAdapter;
import com.daldetix.jisudai.bean.MyLoanListItem;
import com.daldetix.jisudai.bean.MyLoanResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.ArrayList;

/**
 * 我的贷款
 */
public class LoanManagementActivity extends BaseActivity implements BaseRecyclerAdapter.OnItemClickListener, SwipyRefreshLayout.OnRefreshListener {

    @From(R.id.loan_manage_rv)
    private RecyclerView loan_manage_rv;
    @From(R.id.fragment_swipy)
    private SwipyRefreshLayout refreshLayout;
    private MyLoanAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_loan_managemnet, true);
        setBackgroundColor(ContextCompat.getColor(this,R.color.white));
        setTitle(getString(R.string.me_loan));
        setBtnLeft();
        getData();
        initView();

    }

    /**
     * One-based page number sent as page_id. TOP resets it to 1 and BOTTOM increments it; the
     * handler decrements it again when that page comes back empty.
     */
    private int page=1;

    private void initView() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        loan_manage_rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given myLoansList itself, so the handler's clear and addAll reach the
        // screen through notifyDataSetChanged without a new adapter.
        adapter = new MyLoanAdapter(this,myLoansList);
        loan_manage_rv.setAdapter(adapter);
    }

    private ArrayList<MyLoanListItem> myLoansList = new ArrayList<>();

    private void getData() {

        map.put("page_id", "" + page);
        // The handler casts msg.obj to MyLoanResp, the same class passed here, so the two must
        // change together.
        CommonController.getInstance().post(JiSuDaiApi.MY_LOAN_LIST, map, this, handler, MyLoanResp.class);
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MyLoanResp myLoanResp = (MyLoanResp) msg.obj;

            if (myLoanResp.success == 1) {
                // Example: on page 2 a bottom pull makes page 3; if page 3 returns no loans, page
                // goes back to 2 so the next bottom pull asks for page 3 again. An empty first
                // page skips this branch, so the list is cleared.
                if (myLoanResp.list.loan_list.size() <= 0 && page > 1) {
                    page--;

                    Toast.makeText(LoanManagementActivity.this, "没有更多数据了", Toast.LENGTH_LONG).show();
                } else {
                    // Page 1 is a fresh load, so the old rows are dropped before the new ones are
                    // added; later pages append.
                    if (page == 1) {
                        myLoansList.clear();
                    }
                    myLoansList.addAll(myLoanResp.list.loan_list);
                    adapter.notifyDataSetChanged();

                }
            } else {
                MentionUtil.showToast(LoanManagementActivity.this, myLoanResp.msg);
            }

        }
    };

    @Override
    public void onItemClick(int position, Object data) {
    }



    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // The spinner is hidden at once, before the request is sent, so it never waits on the
        // reply.
        refreshLayout.setRefreshing(false);
        switch (direction) {
            case TOP:
                page = 1;
                getData();

                break;
            case BOTTOM:
                page++;
                getData();

                break;
        }
    }


}
