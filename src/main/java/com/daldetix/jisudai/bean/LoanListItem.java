/*
 * Every field is a String, even numeric-looking ones such as rate or apply_num, so callers parse
 * them when they need numbers; it is also nested as loan_info inside MyLoanListItem.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * 贷款产品
 */
public class LoanListItem implements Serializable {
    public String loan_id;
    public String name;
    public String img_url;
    public String tag_title;
    public String limit;
    public String apply_num;
    public String rate;
    public String interest;
    public String dead_line;
    public String requirement;
    public String material;
    public String examine_style;
    public String loan_comment_count;
    public String fk_style;
    public String hk_style;
    public String default_limit;
    public String default_date;
    public String jump_type;
    public String link_url;
    public String customer_service_tel;
}
