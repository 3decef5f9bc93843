/*
 * Filled by Gson; also nested as loan_comment inside LoanCommentReplyListItem.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * 贷款评论
 */
public class LoanCommentItem implements Serializable {
    public String id;
    public String content_type;
    public String content;
}
