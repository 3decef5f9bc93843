/*
 * success and msg come from BaseBean; list holds the home lists.
 */
package com.daldetix.jisudai.bean;

/**
 * Loan/index：首页数据
 */
public class LoanIndexResp extends BaseBean {
    public LoanIndexList list;
}
