/*
 * Same shape as LoanCommentList: pageInfo with the page count, plus the reply entries named as
 * their JSON key.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Ucenter/user_loan_msg_list 的 list：分页信息和回复消息
 */
public class LoanCommentReplyList implements Serializable {
    public PageInfo pageInfo;
    public List<LoanCommentReplyListItem> loan_comment_reply_list;
}
