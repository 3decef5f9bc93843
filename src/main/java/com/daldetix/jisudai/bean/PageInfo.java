/*
 * Shared by both comment lists; pageCount is parsed as an int.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * 分页信息：总页数
 */
public class PageInfo implements Serializable {
    public int pageCount;
}
