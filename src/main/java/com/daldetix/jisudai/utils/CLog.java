package com.daldetix.jisudai.utils;

import android.util.Log;

public class CLog {

    // "" + msg: callers pass exception messages, which may be null
    public static void loge(String tag, String msg) {
        Log.e(tag, "" + msg);
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, "" + msg);
    }
}
