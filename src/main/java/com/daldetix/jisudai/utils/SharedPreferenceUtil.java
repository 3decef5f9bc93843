/*
 * Wraps a single private preferences file, "sharedpreference_id", with typed put and get helpers
 * and a login-flag check. Every call looks the file up again from the given Context. Every put
 * uses commit(), so it blocks until written and the value is stored when the method returns. This
 * file is separate from the "user_info" file used by PreferUserUtils, so keys here do not collide
 * with those.
 */
package com.daldetix.jisudai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference工具类
 */
public class SharedPreferenceUtil {

    /**
     * 是否 登录
     */
    public static boolean isLogin(Context context) {
        // A user counts as logged in only if "is_login" was stored as true; an absent key gives
        // false.
        return getUserSharePrerences(context).getBoolean("is_login", false);
    }

    /**
     * 获取SHaredPreferences实例
     *
     * @param context
     * @return
     */
    public static SharedPreferences getUserSharePrerences(Context context) {
        // Uses the Context passed in directly, unlike the helpers that switch to the application
        // context; the named file is the same across the process either way.
        return context.getSharedPreferences("sharedpreference_id", Context.MODE_PRIVATE);
    }


    /**
     * 保存String类型的值
     *
     * @param context
     * @param key
     * @param info
     */
    public static void putInfoString(Context context, String key,
                                     String info) {
        SharedPreferences sharedPreferences = getUserSharePrerences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, info);
        // commit() writes synchronously on the calling thread, and its success flag is ignored
        // here.
        editor.commit();
    }

    /**
     * 保存int类型的值
     *
     * @param context
     * @param key
     * @param info
     */
    public static void putIntInfo(Context context, String key, int info) {
        SharedPreferences sharedPreferences = getUserSharePrerences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, info);
        editor.commit();
    }

    /**
     * 获取保存String类型的值
     *
     * @param context
     * @param key
     * @return
     */
    public static String getInfoString(Context context, String key) {
        SharedPreferences sharedPreferences = getUserSharePrerences(context);
        // An absent key returns an empty string rather than null, so callers cannot tell an unset
        // key from a stored empty value.
        return sharedPreferences.getString(key, "");
    }

    /**
     * 获取保存int类型的值
     *
     * @param context
     * @param key
     * @return
     */
    public static int getIntInfo(Context context, String key, int d) {
        SharedPreferences sharedPreferences = getUserSharePrerences(context);
        // Returns d when the key is absent; a key stored under another type makes getInt throw
        // ClassCastException.
        return sharedPreferences.getInt(key, d);
    }

    /**
     * 保存boolean类型的值
     *
     * @param context
     * @param key
     * @param flag
     */
    public static void putInfoBoolean(Context context, String key,
                                      boolean flag) {
        SharedPreferences sharedPreferences = getUserSharePrerences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    /**
     * 获取保存boolean类型的值
     *
     * @param context
     * @param key
     * @return
     */
    public static boolean getInfoBoolean(Context context, String key,
                                         boolean flag) {
        SharedPreferences sharedPreferences = getUserSharePrerences(context);
        return sharedPreferences.getBoolean(key, flag);
    }

}
