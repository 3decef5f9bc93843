/*
 * Shows loan detail sections in a RecyclerView through BaseRecyclerAdapter's onCreate and onBind
 * hooks. Each item's data is a String of segments separated by semicolons, shown as HTML
 * paragraphs under a fixed heading picked by position.
 */
package com.daldetix.jisudai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldetix.jisudai.R;

public class LoanDetailAdapter extends BaseRecyclerAdapter {


    private Context mContext;


    public LoanDetailAdapter(Context context) {
        mContext = context;

    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_loan_detail, parent, false);
        return new ItemViewHolder(v);
    }



    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Object data) {
        if (viewHolder instanceof ItemViewHolder) {
            // Only positions 0, 1 and 2 set a heading; at other positions the name text is left as
            // it was.
            if (RealPosition == 0) {
                ((ItemViewHolder) viewHolder).tvItemName.setText("申请条件");
            } else if (RealPosition == 1) {
                ((ItemViewHolder) viewHolder).tvItemName.setText("所需材料");
            } else if (RealPosition == 2) {
                ((ItemViewHolder) viewHolder).tvItemName.setText("审核方式");
            }
            // data must be a String, or this cast throws. Every segment except the last is wrapped
            // in a p tag so the segments show as separate paragraphs; "a;b;c" becomes
            // "<p>a</p><p>b</p>c".
            String[] str = ((String)data).split(";");
            String content = "";
            for (int i = 0; i < str.length; i++) {
                if (i != str.length - 1) {
                    content = content + "<p>" + str[i] + "</p>";
                } else {
                    content = content + str[i];
                }
            }

            ((ItemViewHolder) viewHolder).tvItemtDetail.setText(Html.fromHtml(content));

        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView tvItemName;
        private TextView tvItemtDetail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            tvItemName = (TextView) itemView.findViewById(R.id.detail_item_name);
            tvItemtDetail = (TextView) itemView.findViewById(R.id.detail_item_content);
        }
    }

}
