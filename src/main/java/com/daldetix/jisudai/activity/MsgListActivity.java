/*
 * Shows loan comment replies as an endlessly scrolling list. getData posts the current page, and
 * the handler passes a successful reply to addData. addData appends rows to allTopicListItems, the
 * list the ArrayAdapter wraps. While more pages remain, addData also appends a placeholder item
 * whose reply_id is null. When getView draws that placeholder it requests the next page unless one
 * is already loading, and addData removes the placeholder before adding the new rows. pageIndex,
 * pageSumNew and isLoading are the shared state that keeps these requests in order.
 */
package com.daldetix.jisudai.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.LoanCommentReplyList;
import com.daldetix.jisudai.bean.LoanCommentReplyListItem;
import com.daldetix.jisudai.bean.LoanCommentReplyResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 贷款消息列表
 */

public class MsgListActivity extends BaseActivity {
    /**
     * The next page to request; addData advances it after each page it adds.
     */
    private int pageIndex = 1;
    /**
     * Total page count, taken once from the first reply with a nonzero pageCount. While it stays
     * 0, addData adds no rows and does not notify the adapter.
     */
    private int pageSumNew = 0;
    /**
     * Set while a request is out, so a placeholder redrawn during loading does not send a second
     * request.
     */
    private boolean isLoading;

    private List<LoanCommentReplyListItem> topicListItems;
    private List<LoanCommentReplyListItem> allTopicListItems;
    private DataAdapter dataAdapter;
    private String loan_id;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.msg_list_activity, true);
        setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        setBtnLeft();
        initView();
        getData();
    }

    private void initView() {
        setTitle("消息");
        listView=(ListView)findViewById(R.id.lvMsg);
    }

    /**
     * 消息列表
     */
    public void getData() {

        isLoading = true;
        map.put("page_id", "" + pageIndex);
        map.put("loan_id", loan_id);
        // This post overload also takes pageIndex. The handler casts msg.obj to
        // LoanCommentReplyResp, so the two must stay in step.
        CommonController.getInstance().post(JiSuDaiApi.USER_LOAN_MSG_LIST, map,
                this, pageIndex, handler, LoanCommentReplyResp.class);

    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Cleared on failure too, so the placeholder can try again the next time it is drawn.
            isLoading = false;
            LoanCommentReplyResp loanCommentReplyResp=(LoanCommentReplyResp) msg.obj;
            if(loanCommentReplyResp.success==1){
                addData(loanCommentReplyResp.list);
            }else{
                MentionUtil.showToast(MsgListActivity.this, loanCommentReplyResp.msg);
            }
        }
    };

    private void addData(LoanCommentReplyList result) {

        if (topicListItems == null) {
            topicListItems = new ArrayList<LoanCommentReplyListItem>();
        }
        if (allTopicListItems == null) {
            allTopicListItems = new ArrayList<LoanCommentReplyListItem>();
        }

        if (pageSumNew==0 && result.pageInfo.pageCount!=0) {
            pageSumNew = result.pageInfo.pageCount;
        }
        // Clearing the previous page's list does not affect the rows on screen, because addAll has
        // already copied its items into allTopicListItems.
        topicListItems.clear();

        topicListItems = result.loan_comment_reply_list;


        // Built once. The adapter keeps allTopicListItems as its backing list, so later addAll and
        // remove calls reach the ListView after notifyDataSetChanged.
        if (dataAdapter == null) {
            dataAdapter = new DataAdapter(MsgListActivity.this, R.layout.loan_comment_reply_list_item, allTopicListItems);
            listView.setAdapter(dataAdapter);
        }
        if (pageSumNew != 0) {
            if (pageIndex != 1) {

                // On every page after the first, the last item is the placeholder added last time,
                // so it is taken out before the new rows are added.
                dataAdapter.remove(dataAdapter.getItem(dataAdapter.getCount() - 1));
            }
            allTopicListItems.addAll(topicListItems);
            // Compares first, then increments. Example with pageCount 3: page 1 gives 3>1, so
            // pageIndex becomes 2 and a placeholder is added; page 2 gives 3>2, so pageIndex
            // becomes 3 with a placeholder; page 3 gives 3>3 false, so pageIndex becomes 4 with no
            // placeholder, and loading stops.
            if (pageSumNew > pageIndex++) {
                LoanCommentReplyListItem loadingItem = new LoanCommentReplyListItem();
                //reply_id为空的项作为加载更多的占位
                loadingItem.reply_id = null;
                allTopicListItems.add(loadingItem);
            }

            dataAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 贷款消息列表适配器
     */
    class DataAdapter extends ArrayAdapter<LoanCommentReplyListItem> {
        int resourceId;
        LayoutInflater inflater;

        public DataAdapter(Context context, int resource, List<LoanCommentReplyListItem> objects) {
            super(context, resource, objects);
            resourceId = resource;
            inflater = getLayoutInflater();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LoanCommentReplyListItem bean = getItem(position);

            if (convertView == null) {
                convertView = inflater.inflate(resourceId, parent, false);

            }
            ImageView logo_product_iv = ViewHolder.get(convertView, R.id.logo_product_iv);
            TextView name_product_iv = ViewHolder.get(convertView, R.id.name_product_iv);
            TextView tvCommentType = ViewHolder.get(convertView, R.id.tvCommentType);
            TextView tvCommentContent = ViewHolder.get(convertView, R.id.tvCommentContent);
            TextView tvCommentReplyInfo = ViewHolder.get(convertView, R.id.tvCommentReplyInfo);
            // A null reply_id marks the placeholder. It shows only the loading footer and, if no
            // request is out, fetches the next page as soon as it is drawn.
            if (bean.reply_id== null) {
                if (!isLoading) getData();
                convertView.findViewById(R.id.llShowContent).setVisibility(View.GONE);
                convertView.findViewById(R.id.llBottomloading).setVisibility(View.VISIBLE);
            } else {
                // Both blocks are set on every call because convertView may be a recycled row of
                // the other kind.
                convertView.findViewById(R.id.llShowContent).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.llBottomloading).setVisibility(View.GONE);

                // The logo URL goes through ToolsUtils.parseWWW; a failed load shows the default
                // product image.
                Glide.with(MsgListActivity.this).load(ToolsUtils.parseWWW(bean.img_url)).error(R.mipmap.default_loan_product).crossFade().into(logo_product_iv);

                name_product_iv.setText(bean.loan_name);
                tvCommentType.setText(bean.loan_comment.content_type);
                tvCommentContent.setText(bean.loan_comment.content);
                tvCommentReplyInfo.setText(bean.reply_content);

            }

            return convertView;
        }
    }
}
