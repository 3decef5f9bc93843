/*
 * Shows the comments of one loan in a list that loads page by page. getData posts the loan id and
 * current page, and handler passes each successful reply to addData. addData appends the page to
 * allTopicListItems, the list the adapter displays. While more pages remain, addData ends the list
 * with an item whose id is null. When getView binds that item, it shows a loading row and calls
 * getData for the next page. The next addData removes that item before appending. isLoading is
 * shared between these steps so that only one page is requested at a time.
 */
package com.daldetix.jisudai.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.LoanCommentItem;
import com.daldetix.jisudai.bean.LoanCommentList;
import com.daldetix.jisudai.bean.LoanCommentResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class LoanCommentActivity extends BaseActivity {
    private ListView listView;
    private String loan_id;
    private ImageView ivBack;
    private TextView tvTop;
    private DataAdapter dataAdapter;
    /**
     * Next page to request, starting at 1. It only advances inside addData, so a failed request is
     * retried with the same page.
     */
    private int pageIndex = 1;
    /**
     * Total page count, taken once from the first reply that reports a nonzero count. While it is
     * 0, addData adds nothing and the list stays empty.
     */
    private int pageSumNew = 0;
    private boolean isLoading;
    private List<LoanCommentItem> topicListItems, allTopicListItems;


    private void addData(LoanCommentList result) {
        if (topicListItems == null)
            topicListItems = new ArrayList<>();

        if (allTopicListItems == null)
            allTopicListItems = new ArrayList<>();
        if (pageSumNew == 0 && result.pageInfo.pageCount != 0)
            pageSumNew = result.pageInfo.pageCount;
        // Clears the previous page's list, whose items were already copied into allTopicListItems,
        // then points at the new page's list.
        topicListItems.clear();
        topicListItems = result.loan_comment_list;

        if (dataAdapter == null) {
            dataAdapter = new DataAdapter(this, R.layout.loan_comment_list_item, allTopicListItems);
            listView.setAdapter(dataAdapter);
        }

        if (pageSumNew != 0) {

            // From page 2 on, the last row is the placeholder added by the previous call, so it is
            // removed before the new items are appended to the adapter's backing list.
            if (pageIndex != 1)
                dataAdapter.remove(dataAdapter
                        .getItem(dataAdapter.getCount() - 1));
            allTopicListItems.addAll(topicListItems);

            // The comparison uses pageIndex before the increment. With pageCount 3, page 1 gives 3
            // > 1, pageIndex becomes 2 and a placeholder is added. Page 2 gives 3 > 2, pageIndex
            // becomes 3, and a placeholder is added again. Page 3 gives 3 > 3, which is false, so
            // pageIndex becomes 4, no placeholder is added, and loading stops.
            if (pageSumNew > pageIndex++) {
                // placeholder item without id: shows the loading row and requests the next page
                LoanCommentItem p = new LoanCommentItem();
                p.id = null;
                allTopicListItems.add(p);
            }
            dataAdapter.notifyDataSetChanged();
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared on failure too, so the placeholder row can send a retry the next time it is
            // bound.
            isLoading = false;
            LoanCommentResp loanCommentResp = (LoanCommentResp) msg.obj;

            if (loanCommentResp.success == 1) {

                addData(loanCommentResp.list);
            } else {
                MentionUtil.showToast(LoanCommentActivity.this, loanCommentResp.msg);
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setView(R.layout.activity_loan_comment, true);
        setBackgroundColor(ContextCompat.getColor(LoanCommentActivity.this,
                R.color.white));
        setBtnLeft();
        init();
        // loan_id must be read before getData, because getData puts it in the request map. init
        // must run earlier still, because addData sets the adapter on listView.
        loan_id = getIntent().getStringExtra("loan_id");
        getData();
    }


    public void getData() {
        isLoading = true;
        map.put("page_id", pageIndex + "");
        map.put("loan_id", loan_id);
        CommonController.getInstance().post(JiSuDaiApi.LOAN_COMMENT_LIST, map,
                LoanCommentActivity.this, pageIndex, handler, LoanCommentResp.class);
    }


    public void init() {
        setTitle("评论列表");
        listView = (ListView) findViewById(R.id.lvComment);
    }

    class DataAdapter extends ArrayAdapter<LoanCommentItem> {
        LayoutInflater inflater;
        int resourceId;

        public DataAdapter(Context context, int resource, List<LoanCommentItem> objects) {
            super(context, resource, objects);
            this.resourceId = resource;
            inflater = getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LoanCommentItem bean = getItem(position);
            if (convertView == null) {
                convertView = inflater.inflate(resourceId, parent, false);
            }
            ImageView ivHead = ViewHolder.get(convertView, R.id.ivUserIcon);
            TextView tvCommentType = ViewHolder.get(convertView, R.id.tvCommentType);
            TextView tvCommentContent = ViewHolder.get(convertView, R.id.tvCommentContent);

            if (bean.id == null) {
                // getView can run many times for the same placeholder as the list redraws.
                // isLoading keeps those calls from sending duplicate requests for one page.
                if (!isLoading) getData();
                convertView.findViewById(R.id.llShowContent).setVisibility(View.GONE);
                convertView.findViewById(R.id.llBottomloading).setVisibility(View.VISIBLE);

            } else {
                convertView.findViewById(R.id.llShowContent).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.llBottomloading).setVisibility(View.GONE);

                // A type such as fast is shown as #fast#. A type that already contains # is shown
                // as is, and an empty type clears any text left in a recycled view.
                if (!TextUtils.isEmpty(bean.content_type)) {
                    if (bean.content_type.contains("#"))
                        tvCommentType.setText(bean.content_type);
                    else
                        tvCommentType.setText("#" + bean.content_type + "#");
                } else
                    tvCommentType.setText("");
                tvCommentContent.setText(bean.content + "");

            }
            return convertView;
        }

    }
}
