/*
 * pageInfo carries the total page count beside the comments, each field named as its JSON key.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Loan/loan_comment_list 的 list：分页信息和评论
 */
public class LoanCommentList implements Serializable {
    public PageInfo pageInfo;
    public List<LoanCommentItem> loan_comment_list;
}
