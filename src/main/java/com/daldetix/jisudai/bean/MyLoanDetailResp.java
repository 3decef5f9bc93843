/*
 * The detail reuses MyLoanListItem under list.apply_info, so it carries the same fields as a list
 * row.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * Ucenter/my_loan_detail：我的贷款详情
 */
public class MyLoanDetailResp extends BaseBean {
    public MyLoanDetail list;

    public static class MyLoanDetail implements Serializable {
        public MyLoanListItem apply_info;
    }
}
