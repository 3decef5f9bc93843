/*
 * Nests the applied product as a full LoanListItem in loan_info; schedule, status, limit and time
 * stay strings.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * 我的一笔贷款申请
 */
public class MyLoanListItem implements Serializable {
    public String apply_id;
    public LoanListItem loan_info;
    public String loan_schedule;
    public String loan_limit;
    public String add_time;
    public String user_id;
    public String loan_status;
}
