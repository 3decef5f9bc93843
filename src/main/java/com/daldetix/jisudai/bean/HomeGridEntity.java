/*
 * Plain holder with no constructor; imgRes is an int, the other two are text.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * 首页功能格子：图标、名称和副标题
 */
public class HomeGridEntity implements Serializable {
    public int imgRes;
    public String name;
    public String subName;
}
