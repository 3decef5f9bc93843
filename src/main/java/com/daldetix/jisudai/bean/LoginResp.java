/*
 * has_simple_info is parsed as an int, while user_id stays a string as sent.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * User/login_by_code：用户 id 和是否已完善简要信息（0 为未完善）
 */
public class LoginResp extends BaseBean {
    public LoginInfo list;

    public static class LoginInfo implements Serializable {
        public String user_id;
        public int has_simple_info;
    }
}
