/*
 * Keeps all rows in one list of plain objects and places an optional header view at adapter
 * position 0, shifting every data row down by one. Subclasses build and bind only data rows; the
 * base maps adapter positions to list indexes and wires row clicks to the listener.
 */
package com.daldetix.jisudai.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter with an optional header row before the data rows. Subclasses create and
 * bind the data rows; RealPosition and the click position leave the header out.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_NORMAL = 1;

    private ArrayList<Object> mDatas = new ArrayList<Object>();
    private View mHeaderView;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position, Object data);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // the header spans the list's width
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Announces the new row at position 0 so the list shifts the existing rows down.
        notifyItemInserted(0);
    }

    /**
     * Appends to the rows already held; nothing here removes or replaces rows.
     */
    public void addDatas(List<?> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes a header, and only once a header view is set.
        return mHeaderView != null && position == 0 ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // The same header view is wrapped each time, so the adapter has a single header.
            return new Holder(mHeaderView);
        }
        return onCreate(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        // With a header, adapter position 3 binds data index 2; without one the two match.
        final int realPosition = mHeaderView == null ? position : position - 1;
        final Object data = mDatas.get(realPosition);
        onBind(viewHolder, realPosition, data);
        if (mListener != null) {
            // The listener is read at bind time, so one set later only reaches rows bound after
            // that; the captured index and data belong to this bind.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(realPosition, data);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Three data rows plus a header give four items.
        return mHeaderView == null ? mDatas.size() : mDatas.size() + 1;
    }

    public abstract RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType);

    public abstract void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Object data);

    public class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
