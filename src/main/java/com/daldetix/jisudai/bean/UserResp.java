/*
 * Fourteen text fields, each named as its JSON key so Gson can fill it; values such as has_credit
 * or car are strings too, so any check on them compares text.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * Ucenter/user_info：用户的个人、工作和资产信息
 */
public class UserResp extends BaseBean {
    public UserInfo list;

    public static class UserInfo implements Serializable {
        public String user_name;
        public String id_card;
        public String city;
        public String marry;
        public String education;
        public String profession;
        public String work_time;
        public String gongjijin;
        public String shebao;
        public String has_credit;
        public String house;
        public String car;
        public String has_loan;
        public String credit_condition;
    }
}
