/*
 * Binds loan product entries to RecyclerView rows. Each row shows the name, limit, applicant
 * count, rate, interest, a logo loaded with Glide and up to three fixed tag badges. The badges
 * come from the comma-separated tag_title string. A row click is reported by position to the
 * listener set through setOnItemClickListener.
 */
package com.daldetix.jisudai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.LoanListItem;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.COnClickListener;

import java.util.ArrayList;

public class LoanProductAdapter extends RecyclerView.Adapter<LoanProductAdapter.ProductViewHolder> {

    private Context mContext;
    private ArrayList<LoanListItem> mData;
    /**
     * Optional; clicks are ignored while it is null.
     */
    private MOnItemClickListener mListener;

    public interface MOnItemClickListener {
        void mOnItemClick(int position);
    }

    public LoanProductAdapter(Context mc, ArrayList<LoanListItem> data) {
        this.mContext = mc;
        this.mData = data;
    }

    public void setOnItemClickListener(MOnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_loan_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, final int position) {
        LoanListItem entity = mData.get(position);
        // All three badges are hidden first because holders are recycled; only tags found in the
        // current item turn them back on.
        holder.tvTagOne.setVisibility(View.GONE);
        holder.tvTagTwo.setVisibility(View.GONE);
        holder.tvTagThree.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(entity.tag_title)) {
            // Each badge matches one exact tag text, so order and repeats make no difference.
            // "利息低,放款快" shows the first and third badges, while a tag with a space around it
            // matches none, since split does not trim.
            String[] tags = entity.tag_title.split(",");
            for(int i=0; i<tags.length;i++) {
                if (TextUtils.equals(tags[i], "放款快")) {
                    holder.tvTagOne.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(tags[i], "金额大")) {
                    holder.tvTagTwo.setVisibility(View.VISIBLE);
                }
                if (TextUtils.equals(tags[i], "利息低")) {
                    holder.tvTagThree.setVisibility(View.VISIBLE);
                }
            }
        }

        holder.name_product_iv.setText(entity.name);
        // The limit gets a label prefix and the count a people suffix, so apply_num 50 shows as
        // "50人".
        holder.limit_product_iv.setText("额度：" + entity.limit);
        holder.number_product_iv.setText(entity.apply_num + "人");
        holder.rate_product_iv.setText(entity.rate);
        holder.tvInterestNum.setText(entity.interest);

        // The logo address goes through ToolsUtils.parseWWW; if the load fails, the default
        // product image is shown.
        Glide.with(mContext)
                .load(ToolsUtils.parseWWW(entity.img_url))
                .error(R.mipmap.default_loan_product)
                .crossFade()
                .into(holder.logo_product_iv);

        // The position captured at bind time is passed unchanged to the listener.
        holder.itemView.setOnClickListener(new COnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.mOnItemClick(position);
            }
        }));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView logo_product_iv;
        TextView name_product_iv;
        TextView limit_product_iv;
        TextView number_product_iv;
        TextView rate_product_iv;
        TextView tvInterestNum;
        TextView tvTagOne;
        TextView tvTagTwo;
        TextView tvTagThree;

        public ProductViewHolder(View itemView) {
            super(itemView);
            logo_product_iv = (ImageView) itemView.findViewById(R.id.logo_product_iv);
            name_product_iv = (TextView) itemView.findViewById(R.id.name_product_iv);
            limit_product_iv = (TextView) itemView.findViewById(R.id.limit_product_iv);
            number_product_iv = (TextView) itemView.findViewById(R.id.number_product_iv);
            rate_product_iv = (TextView) itemView.findViewById(R.id.rate_product_iv);
            tvInterestNum = (TextView) itemView.findViewById(R.id.tvInterestNum);
            tvTagOne = (TextView) itemView.findViewById(R.id.tvTagOne);
            tvTagTwo = (TextView) itemView.findViewById(R.id.tvTagTwo);
            tvTagThree = (TextView) itemView.findViewById(R.id.tvTagThree);
        }
    }
}
