/*
 * Entry type of credit_card_list in LoanIndexList; every value, even apply_num, stays a string.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * 首页信用卡列表中的一项
 */
public class CreditCardListItem implements Serializable {
    public String name;
    public String des;
    public String apply_num;
    public String img_url;
    public String link_url;
}
