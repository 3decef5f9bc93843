/*
 * The products sit one level down, in list.loan_list, following the nesting of the JSON reply.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Loan/loan_list 和 Loan/search_loan：贷款产品列表
 */
public class LoanListResp extends BaseBean {
    public LoanList list;

    public static class LoanList implements Serializable {
        public List<LoanListItem> loan_list;
    }
}
