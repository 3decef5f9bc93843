/*
 * Binds a list of credit card entries to RecyclerView rows. Each row shows the name, the
 * description, an applicant count and a card image loaded with Glide. A row click is reported by
 * position to the listener set through setOnItemClickListener. The list is kept by reference, so
 * the owner must call the adapter's notify methods after changing it.
 */
package com.daldetix.jisudai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.CreditCardListItem;
import com.daldetix.jisudai.utils.CLog;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.COnClickListener;

import java.util.ArrayList;

public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.CreditViewHolder> {

    private Context mContext;
    private ArrayList<CreditCardListItem> mData;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private MCreditOnItemClickListener mCreditOnItemClickListener;

    public interface MCreditOnItemClickListener {
        void mCreditOnItemClick(int position);
    }

    public CreditCardAdapter(Context mc, ArrayList<CreditCardListItem> creditInfoEntities) {
        this.mContext = mc;
        this.mData = creditInfoEntities;
    }

    public void setOnItemClickListener(MCreditOnItemClickListener listener) {
        this.mCreditOnItemClickListener = listener;
    }

    @Override
    public CreditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_credit_card, parent, false);
        return new CreditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CreditViewHolder holder, final int position) {
        // Binding only happens for positions below getItemCount, which is 0 for a null list.
        CreditCardListItem data = mData.get(position);
        holder.tv_card_name.setText(data.name);
        holder.tv_card_tag.setText(data.des);
        // The count gets a people suffix, so 120 shows as "120人".
        holder.tv_apply_num.setText(data.apply_num + "人");

        // The image address goes through ToolsUtils.parseWWW both for this log line and for Glide;
        // if the load fails, the default card image is shown.
        CLog.loge("url", ToolsUtils.parseWWW(data.img_url));
        Glide.with(mContext)
                .load(ToolsUtils.parseWWW(data.img_url))
                .error(R.mipmap.default_credit_card)
                .crossFade()
                .into(holder.iv_credit_card);

        // The position captured at bind time is passed unchanged to the listener.
        holder.itemView.setOnClickListener(new COnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCreditOnItemClickListener != null)
                    mCreditOnItemClickListener.mCreditOnItemClick(position);
            }
        }));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    class CreditViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_credit_card;
        TextView tv_card_name;
        TextView tv_card_tag;
        TextView tv_apply_num;

        public CreditViewHolder(View itemView) {
            super(itemView);
            iv_credit_card = (ImageView) itemView.findViewById(R.id.iv_credit_card);
            tv_card_name = (TextView) itemView.findViewById(R.id.tv_card_name);
            tv_card_tag = (TextView) itemView.findViewById(R.id.tv_card_tag);
            tv_apply_num = (TextView) itemView.findViewById(R.id.tv_apply_num);
        }
    }
}
