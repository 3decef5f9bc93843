/*
 * Renders rows of an icon and a label through BaseRecyclerAdapter's onCreate and onBind hooks.
 * Each item's String data becomes the label, and the icon is the resource in iconIds at the same
 * position.
 */
package com.daldetix.jisudai.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetix.jisudai.R;

public class TabMineAdapter extends BaseRecyclerAdapter {

    private Context mContext;
    /**
     * Indexed by RealPosition, so it needs at least as many entries as there are items, or binding
     * throws ArrayIndexOutOfBoundsException.
     */
    private int[] iconIds;

    public TabMineAdapter(Context c, int[] iconIds) {
        this.mContext = c;
        this.iconIds = iconIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_tab_me, parent, false);
        return new MineItemwHolder(view);
    }

    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, int RealPosition, Object data) {
        // data must be a String for the cast below to succeed.
        if (viewHolder instanceof MineItemwHolder) {
            ((MineItemwHolder) viewHolder).textView.setText((String) data);
            ((MineItemwHolder) viewHolder).imageView.setImageResource(iconIds[RealPosition]);
        }
    }

    class MineItemwHolder extends BaseRecyclerAdapter.Holder {
        private TextView textView;
        private ImageView imageView;

        public MineItemwHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.item_name_tv);
            imageView = (ImageView) itemView.findViewById(R.id.item_icon);
        }
    }
}
