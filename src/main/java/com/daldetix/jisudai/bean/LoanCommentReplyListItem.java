/*
 * Gson fills the nested loan_comment object as a LoanCommentItem; the remaining fields stay
 * strings.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * 评论的回复消息：所属贷款、原评论和回复内容
 */
public class LoanCommentReplyListItem implements Serializable {
    public String reply_id;
    public String img_url;
    public String loan_name;
    public LoanCommentItem loan_comment;
    public String reply_content;
}
