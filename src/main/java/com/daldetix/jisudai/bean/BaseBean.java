package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * 接口返回的公共部分：success 为 1 表示成功，msg 为提示信息
 */
public class BaseBean implements Serializable {
    public int success;
    public String msg;
}
