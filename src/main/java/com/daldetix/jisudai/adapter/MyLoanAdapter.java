/*
 * Lists loan applications in a RecyclerView, showing the product name and logo from each item's
 * loan_info along with the term, amount and date. The adapter has no listener interface. Its
 * detail button starts MyLoanDetailActivity itself from the stored Context, passing the item's
 * apply_id as the "apply_id" extra.
 */
package com.daldetix.jisudai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldetix.jisudai.R;
import com.daldetix.jisudai.activity.MyLoanDetailActivity;
import com.daldetix.jisudai.bean.MyLoanListItem;
import com.daldetix.jisudai.utils.ToolsUtils;
import com.daldetix.jisudai.views.COnClickListener;

import java.util.ArrayList;

public class MyLoanAdapter extends RecyclerView.Adapter<MyLoanAdapter.LoanViewHolder> {

    private Context mContext;
    private ArrayList<MyLoanListItem> mData;

    public MyLoanAdapter(Context mC, ArrayList<MyLoanListItem> mDa) {
        this.mContext = mC;
        this.mData = mDa;
    }

    @Override
    public LoanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_loan, parent, false);
        return new LoanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LoanViewHolder holder, int position) {
        // final so the click handler can read apply_id; loan_info must not be null, because its
        // name and img_url are read directly.
        final MyLoanListItem myLoan = mData.get(position);
        holder.name_tv.setText(myLoan.loan_info.name);
        // Term and amount get unit suffixes: loan_schedule 6 shows as "6个月" and loan_limit 3000 as
        // "3000元".
        holder.deadline_tv.setText(myLoan.loan_schedule + "个月");
        holder.money_tv.setText(myLoan.loan_limit + "元");
        holder.time_tv.setText(myLoan.add_time);
        // The logo address goes through ToolsUtils.parseWWW, and the default product image is
        // shown on failure.
        Glide.with(mContext)
                .load(ToolsUtils.parseWWW(myLoan.loan_info.img_url))
                .error(R.mipmap.default_loan_product)
                .crossFade()
                .into(holder.icon_iv);

        holder.btn_see_detail.setOnClickListener(new COnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyLoanDetailActivity.class);
                // Only apply_id goes with the intent.
                intent.putExtra("apply_id",myLoan.apply_id);
                mContext.startActivity(intent);
            }
        }));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    class LoanViewHolder extends RecyclerView.ViewHolder {
        ImageView icon_iv;
        TextView name_tv;
        TextView time_tv;
        TextView deadline_tv;
        TextView money_tv;
        Button btn_see_detail;

        public LoanViewHolder(View itemView) {
            super(itemView);
            icon_iv = (ImageView) itemView.findViewById(R.id.icon_iv);
            name_tv = (TextView) itemView.findViewById(R.id.name_tv);
            time_tv = (TextView) itemView.findViewById(R.id.time_tv);
            money_tv = (TextView) itemView.findViewById(R.id.money_tv);
            deadline_tv = (TextView) itemView.findViewById(R.id.deadline_tv);
            btn_see_detail = (Button) itemView.findViewById(R.id.btn_see_detail);
        }
    }
}
