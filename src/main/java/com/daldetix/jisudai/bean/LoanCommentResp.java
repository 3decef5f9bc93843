/*
 * success and msg come from BaseBean; list holds paging and comments.
 */
package com.daldetix.jisudai.bean;

/**
 * Loan/loan_comment_list：贷款评论列表
 */
public class LoanCommentResp extends BaseBean {
    public LoanCommentList list;
}
