/*
 * size is the only numeric field, parsed as a long; is_suport keeps its spelling because Gson
 * matches field names to JSON keys.
 */
package com.daldetix.jisudai.bean;

import java.io.Serializable;

/**
 * UserV1/checkUpdate：最新版本信息（is_suport 为 "0" 表示当前版本已不支持），存入 ACache
 */
public class UpdateResp extends BaseBean {
    public UpdateInfo list;

    public static class UpdateInfo implements Serializable {
        public String whatsnew;
        public String url;
        public String version;
        public long size;
        public String is_suport;
    }
}
