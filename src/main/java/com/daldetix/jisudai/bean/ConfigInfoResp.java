/*
 * MainActivity caches a successful reply under the key "ConfigInfoResp"; Gson fills fields by
 * name, so the mixed spellings must match the server's keys exactly.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * Index/config_info：基础配置（各页面链接和分享内容），存入 ACache
 */
public class ConfigInfoResp extends BaseBean {
    public ConfigInfo list;

    public static class ConfigInfo implements Serializable {
        public String creditUrl;
        public String credit_online;
        public String loan_strategy;
        public String zhengxinUrl;
        public String loan_jsq;
        public String gongzi_jsq;
        public String credit_progress;
        public String weixin_gongzhonghao;
        public String shareTitle;
        public String shareContent;
        public String shareUrl;
    }
}
