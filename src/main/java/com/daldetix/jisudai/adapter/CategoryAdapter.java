/*
 * Backs a dialog's list with the caller's list of CategoryItemBean, drawing each as a one-line
 * text row in the app's item color and reporting the tapped item through ItemClickEvent.
 */
package com.daldetix.jisudai.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldetix.jisudai.R;
import com.daldetix.jisudai.bean.CategoryItemBean;

import java.util.List;

/**
 * Choice list of a dialog: one row per item showing its name; a click hands the item to
 * ItemClickEvent.
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    private List<CategoryItemBean> items;
    private ItemClickEvent itemClickEvent;

    public interface ItemClickEvent {
        void eventType(CategoryItemBean categoryBean);
    }

    public CategoryAdapter(Context context, List<CategoryItemBean> items, ItemClickEvent itemClickEvent) {
        this.context = context;
        this.items = items;
        this.itemClickEvent = itemClickEvent;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since the items' own ids are strings.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation and text color happen only for new rows; a recycled row keeps the color it was
        // given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
            ((TextView) convertView).setTextColor(ContextCompat.getColor(context, R.color.all_education_item));
        }
        final CategoryItemBean item = items.get(position);
        ((TextView) convertView).setText(item.name);
        // The listener is replaced on every call, so a recycled row reports the item it now shows,
        // not an earlier one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickEvent.eventType(item);
            }
        });
        return convertView;
    }
}
