/*
 * All four values are strings as sent, so open_tip is compared as the text "1", not as a number.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * Ucenter/repayment_tip：还款提醒设置（open_tip 为 "1" 表示开启）
 */
public class RepaymentTipResp extends BaseBean {
    public RepaymentTip list;

    public static class RepaymentTip implements Serializable {
        public String repay_money;
        public String repay_date;
        public String repay_tip_time;
        public String open_tip;
    }
}
