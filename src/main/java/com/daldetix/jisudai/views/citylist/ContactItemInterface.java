package com.daldetix.jisudai.views.citylist;

/**
 * An entry of the city list.
 */
public interface ContactItemInterface {

    /** The text whose first letter heads the entry's section. */
    String getItemForIndex();

    /** The text shown and handed back when the entry is chosen. */
    String getDisplayInfo();
}
