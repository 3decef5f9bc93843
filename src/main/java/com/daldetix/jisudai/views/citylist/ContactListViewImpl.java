package com.daldetix.jisudai.views.citylist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * City list: fast scroll over the whole list, none over search results.
 */
public class ContactListViewImpl extends ListView {

    public ContactListViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInSearchMode(boolean inSearchMode) {
        setFastScrollEnabled(!inSearchMode);
    }
}
