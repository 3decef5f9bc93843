/*
 * Schedules or cancels one wake-up broadcast for a monthly repayment reminder from the stored
 * reminder day of month, reminder time and on/off switch. Every start recomputes the trigger time;
 * the broadcast always uses the same action and request code 0, so a new schedule replaces the old
 * one and a cancel matches it. AlarmReceiver starts this service again after notifying, which
 * makes the reminder repeat.
 */
package com.daldetix.jisudai.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daldetix.jisudai.utils.CLog;
import com.daldetix.jisudai.utils.PreferUserUtils;
import com.daldetix.jisudai.utils.ToolsUtils;

import java.util.Calendar;

public class AlarmService extends Service {

    private AlarmManager alarmManager;


    @Override
    public void onCreate() {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    @Override
    public int onStartCommand(Intent in, int flags, int startId) {

        CLog.loge("test", "onStartCommand");
        if (alarmManager == null) {
            alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        }
        Intent intent = new Intent("com.daldetix.jisudai.alarm.action");
        String day = PreferUserUtils.getPrefString(this, PreferUserUtils.AccountField.REMINDERDAY);
        String time = PreferUserUtils.getPrefString(this, PreferUserUtils.AccountField.REMINDERTIME);
        boolean isOpen = PreferUserUtils.getPrefBoolean(this, PreferUserUtils.AccountField.ISOPENALARM, true);
        int diffTime = 0;
        // A missing day or time, or a switched-off reminder, cancels the pending alarm instead of
        // setting one; the isOpen extra lets the receiver skip the notification.
        if (TextUtils.isEmpty(day) || TextUtils.isEmpty(time) || !isOpen) {
            intent.putExtra("isOpen", isOpen);
            PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            alarmManager.cancel(sender);
        } else {
            Calendar calendar = Calendar.getInstance();
            int currentYear = calendar.get(Calendar.YEAR);
            int currentDay = calendar.get(Calendar.DATE);
            int currentMonth = calendar.get(Calendar.MONTH) + 1;
            // Days until the reminder day: a day later this month is a plain difference, while an
            // earlier day wraps by the month length from getDaysOfMonth, e.g. day 5 on the 20th of
            // a 30-day month gives 30 - 15 = 15 days.
            if (currentDay <= Integer.parseInt(day)) {
                diffTime = Integer.parseInt(day) - currentDay;
            } else {
                diffTime = Math.abs(ToolsUtils.getDaysOfMonth(currentYear, currentMonth) - Math.abs(Integer.parseInt(day) - currentDay));

            }

            int hour = 0;
            try {
                // Only the hour before the first colon is used, so "9:30" fires at 9:00.
                hour = Integer.parseInt(time.split(":")[0]);
            } catch (Exception e) {
                hour = Integer.parseInt(time);
            }

            // The reminder is today but its hour has passed, so it moves a whole month-length
            // ahead rather than firing in the past.
            if (diffTime == 0 && calendar.get(Calendar.HOUR_OF_DAY) >= hour) {
                diffTime = ToolsUtils.getDaysOfMonth(currentYear, currentMonth);
            }
            // The offset below is counted from local midnight today, e.g. 15 days and hour 9 fire
            // at 09:00 fifteen days from now.
            calendar.set(currentYear, currentMonth - 1, currentDay, 0, 0, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long current = calendar.getTimeInMillis();

            long timeInMillis = diffTime * AlarmManager.INTERVAL_DAY + hour * AlarmManager.INTERVAL_HOUR;

            PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            alarmManager.set(AlarmManager.RTC_WAKEUP, current + timeInMillis, sender);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
