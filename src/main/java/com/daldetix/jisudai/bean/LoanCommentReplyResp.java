/*
 * success and msg come from BaseBean; list holds paging and replies.
 */
package com.daldetix.jisudai.bean;

/**
 * Ucenter/user_loan_msg_list：贷款消息列表
 */
public class LoanCommentReplyResp extends BaseBean {
    public LoanCommentReplyList list;
}
