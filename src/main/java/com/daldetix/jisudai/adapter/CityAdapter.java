/*
 * Draws each city in a caller-supplied row layout holding a section label and a name. A letter
 * label appears on the first row of each initial, found by comparing with the row before, and
 * search mode hides every label.
 */
package com.daldetix.jisudai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldetix.jisudai.R;
import com.daldetix.jisudai.views.citylist.ContactItemInterface;

import java.util.List;

/**
 * City rows: the city's name under its pinyin letter, the letter shown once per section and
 * not at all among search results.
 */
public class CityAdapter extends ArrayAdapter<ContactItemInterface> {

    private int resource;
    private boolean inSearchMode;

    public CityAdapter(Context context, int resource, List<ContactItemInterface> items) {
        super(context, resource, items);
        this.resource = resource;
    }

    public void setInSearchMode(boolean inSearchMode) {
        this.inSearchMode = inSearchMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        TextView section = (TextView) convertView.findViewById(R.id.city_section_tv);
        TextView name = (TextView) convertView.findViewById(R.id.city_name_tv);
        ContactItemInterface item = getItem(position);
        // Takes the first character of the index string, so that string must not be empty.
        String letter = item.getItemForIndex().substring(0, 1);
        // With index strings BEIJING, CHANGCHUN, CHANGSHA, the second row shows C and the third
        // hides it; the list must be sorted for each letter to appear once.
        boolean first = position == 0
                || !letter.equals(getItem(position - 1).getItemForIndex().substring(0, 1));
        section.setText(letter);
        // Visibility is set on every call because a recycled row may carry the other state.
        section.setVisibility(!inSearchMode && first ? View.VISIBLE : View.GONE);
        name.setText(item.getDisplayInfo());
        return convertView;
    }
}
