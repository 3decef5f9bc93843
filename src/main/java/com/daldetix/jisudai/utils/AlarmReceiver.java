/*
 * Reacts to the reminder broadcast set by AlarmService: if its action matches and the reminder was
 * not switched off, it posts a repayment notification naming the stored loan platform. informShow
 * then starts AlarmService again, so that service schedules the next month's alarm.
 */
package com.daldetix.jisudai.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.daldetix.jisudai.R;
import com.daldetix.jisudai.service.AlarmService;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing isOpen extra counts as open; only an explicit false suppresses the
        // notification.
        if ("com.daldetix.jisudai.alarm.action".equals(intent.getAction()) && intent.getBooleanExtra("isOpen", true)) {
            String loanName = PreferUserUtils.getPrefString(context, PreferUserUtils.AccountField.LOANNAME);
            String content = "您在" + loanName + "贷款平台申请的贷款马上就要逾期了，请及时还款";
            informShow(context, "极速贷还款提醒", content, 0);
        }
    }

    public void informShow(Context context, String title, String content, int notifyId) {

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
        // 设置通知消息标题
        mBuilder.setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_DEFAULT)// 设置该通知优先级
                .setAutoCancel(true)// 设置这个标志当用户单击面板就可以让通知将自动取消
                .setDefaults(Notification.DEFAULT_SOUND)// 使用默认提示音
                .setSmallIcon(R.mipmap.logo);
        Notification notify = mBuilder.build();
        notify.flags |= Notification.FLAG_AUTO_CANCEL;
        // The fixed offset of 1000 means notifyId 0 always gives id 1000, so a new reminder
        // replaces an earlier one still showing.
        mNotificationManager.notify(notifyId + 1000, notify);
        context.startService(new Intent(context, AlarmService.class));
    }

}
