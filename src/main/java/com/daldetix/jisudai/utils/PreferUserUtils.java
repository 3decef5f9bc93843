/*
 * Keeps user settings (phone number, reminder switch, reminder day and time, loan name) in the
 * "user_info" preferences file, keyed by the AccountField constant names. Static get and set
 * helpers read and write that file directly. The singleton's instance setters write through to the
 * file and also cache the value in a field, which the instance getters return. The Config held by
 * the singleton lives in memory only and is not written to preferences.
 */
package com.daldetix.jisudai.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户数据工具类，包括手机号、提醒设置
 */
public class PreferUserUtils {

    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PreferUserUtils instance;
    private static final String ACCOUNT_PRE = "user_info";
    private Context context;
    private String telePhone;
    private String reminderTime;
    private String reminderDay;
    private String loanName;
    private boolean isOpenReminder;
    private Config config;

    private PreferUserUtils(Context c) {
        // Keeping only the application context lets the singleton outlive any Activity passed in
        // without holding on to it.
        context = c.getApplicationContext();
    }

    /**
     * The first caller's context creates the instance; later calls ignore their argument and
     * return the same object.
     */
    public static PreferUserUtils getInstance(Context c) {
        if (instance == null) {
            synchronized (PreferUserUtils.class) {
                if (instance == null) {
                    instance = new PreferUserUtils(c.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Each constant's name() is the preference key, so renaming a constant leaves values saved
     * under the old name unreachable.
     */
    public enum AccountField {
        /**
         * 手机号
         */
        TELPHONE_NUM,

        /**
         * 是否设置短信提醒
         */
        ISOPENALARM,

        /**
         *： 每月的指定天数的提醒
         */
        REMINDERDAY,

        /**
         * ：每日指定的提醒时间点
         */
        REMINDERTIME,

        /**
         * ：当前默认的贷款类型
         */
        LOANNAME,

    }

    public static void setPrefString(Context c, AccountField field, String value) {
        SharedPreferences settings = c.getApplicationContext().
                getSharedPreferences(ACCOUNT_PRE, Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously, so the method returns before the value is
        // persisted, though later reads in this process see it at once.
        settings.edit().putString(field.name(), value).apply();
    }

    public static void setPrefBoolean(Context c, AccountField field, boolean value) {
        SharedPreferences settings = c.getApplicationContext().
                getSharedPreferences(ACCOUNT_PRE, Context.MODE_PRIVATE);
        settings.edit().putBoolean(field.name(), value).apply();
    }

    public static String getPrefString(Context c, AccountField field) {
        SharedPreferences settings = c.getApplicationContext().
                getSharedPreferences(ACCOUNT_PRE, Context.MODE_PRIVATE);
        // A missing key reads as an empty string, never null.
        return settings.getString(field.name(), "");
    }

    public static boolean getPrefBoolean(Context c, AccountField field,boolean defaultValue) {
        SharedPreferences settings = c.getApplicationContext().
                getSharedPreferences(ACCOUNT_PRE, Context.MODE_PRIVATE);
        return settings.getBoolean(field.name(), defaultValue);
    }

    /**
     * Writes the preference first, then the cached field, and returns this so setters can be
     * chained.
     */
    public PreferUserUtils setTelePhone(String telePhone) {
        setPrefString(context, AccountField.TELPHONE_NUM, telePhone);
        this.telePhone = telePhone;
        return this;
    }

    public String getReminderDay() {
        return reminderDay;
    }

    public PreferUserUtils setReminderDay(String reminderDay) {
        setPrefString(context, AccountField.REMINDERDAY, reminderDay);
        this.reminderDay = reminderDay;
        return this;
    }

    public String getReminderTime() {
        return reminderTime;
    }

    public PreferUserUtils setReminderTime(String reminderTime) {
        setPrefString(context, AccountField.REMINDERTIME, reminderTime);
        this.reminderTime = reminderTime;
        return this;
    }

    public String getLoanName() {
        return loanName;
    }

    public void setLoanName(String loanName) {
        setPrefString(context, AccountField.LOANNAME, loanName);
        this.loanName = loanName;
    }

    public boolean isOpenReminder() {
        return isOpenReminder;
    }

    public PreferUserUtils setIsOpenReminder(boolean isOpenReminder) {
        setPrefBoolean(context, AccountField.ISOPENALARM, isOpenReminder);
        this.isOpenReminder = isOpenReminder;
        return this;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    /**
     * Only the phone number is cleared; the reminder settings, loan name and config are left as
     * they were.
     */
    public void reset() {
        setTelePhone("");
    }

}
