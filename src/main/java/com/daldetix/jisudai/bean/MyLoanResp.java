/*
 * The applications sit in list.loan_list, following the nesting of the JSON reply.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Ucenter/my_loan_list：我的贷款列表
 */
public class MyLoanResp extends BaseBean {
    public MyLoanList list;

    public static class MyLoanList implements Serializable {
        public List<MyLoanListItem> loan_list;
    }
}
