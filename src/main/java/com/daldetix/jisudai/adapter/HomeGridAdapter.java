/*
 * Supplies grid cells from a list of HomeGridEntity items, each showing an icon resource, a name
 * and a subname. Cells are reused through a ViewHolder stored in the view's tag. The first two
 * positions get fixed badge texts and every other position hides the badge.
 */
package com.daldetix.jisudai.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.HomeGridEntity;

import java.util.ArrayList;

public class HomeGridAdapter extends BaseAdapter {

    private ArrayList<HomeGridEntity> mData;
    private Context mContext;

    public HomeGridAdapter(Context mC, ArrayList<HomeGridEntity> data) {
        this.mContext = mC;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position or a null list throws here; getCount keeps callers in range.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeGridEntity entity = mData.get(position);

        ViewHolder viewHolder = null;

        // Only a brand-new cell is inflated and looked up; a recycled cell supplies its holder
        // from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_home, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon_home_iv);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.name_home_tv);
            viewHolder.tvSubname = (TextView) convertView.findViewById(R.id.subname_home_tv);
            viewHolder.tvTag = (TextView) convertView.findViewById(R.id.tag_home_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Visibility is reset on every call because a recycled cell may have had its badge hidden.
        // For example, a cell reused from position 5 and bound again at position 1 shows "推荐"
        // again.
        viewHolder.tvTag.setVisibility(View.VISIBLE);
        if (position == 0) {
            viewHolder.tvTag.setText("秒批");
        } else if (position == 1) {
            viewHolder.tvTag.setText("推荐");
        } else {
            viewHolder.tvTag.setVisibility(View.INVISIBLE);
        }

        viewHolder.tvName.setText(entity.name);
        viewHolder.tvSubname.setText(entity.subName);

        // imgRes is a drawable resource id.
        viewHolder.icon.setImageResource(entity.imgRes);

        return convertView;
    }

    class ViewHolder {
        ImageView icon;
        TextView tvName;
        TextView tvSubname;
        TextView tvTag;
    }
}
