/*
 * Plain holder filled by its constructor; CategoryAdapter shows name and passes the whole item
 * back on click.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * 选择列表中的一项：type 区分是哪个列表，id 为提交的值，name 为显示的文字
 */
public class CategoryItemBean implements Serializable {
    public int type;
    public String id;
    public String name;

    public CategoryItemBean(int type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }
}
