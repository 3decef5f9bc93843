/*
 * Holds a city's Chinese name and its capitalised pinyin and gives both to the city list through
 * ContactItemInterface.
 */
package com.daldetix.jisudai.entity;

import com.daldetix.jisudai.views.citylist.ContactItemInterface;

/**
 * A city: its Chinese name and its pinyin in capitals.
 */
public class CityItem implements ContactItemInterface {

    private String nickName;
    private String fullName;

    public CityItem(String nickName, String fullName) {
        this.nickName = nickName;
        this.fullName = fullName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * The pinyin decides the letter section, so a city whose fullName starts with "B" goes under
     * B.
     */
    @Override
    public String getItemForIndex() {
        return fullName;
    }

    /**
     * The Chinese name is what the list shows and what reaches the caller when the city is chosen.
     */
    @Override
    public String getDisplayInfo() {
        return nickName;
    }
}
