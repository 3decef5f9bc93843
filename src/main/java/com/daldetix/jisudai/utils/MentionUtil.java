/*
 * Shows a long toast, then holds back further toasts until a timer clears the static isShowing
 * flag 10 seconds later.
 */
package com.daldetix.jisudai.utils;

import android.content.Context;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class MentionUtil {

    private static boolean isShowing = false;

    public static void showToast(Context context, String msg){
        try {
            if (!isShowing){
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
            // The flag is set and timed even when the toast was skipped. Each call makes its own
            // Timer, and the earliest pending one clears the flag.
            isShowing = true;
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (isShowing){
                        isShowing = false;
                    }
                    timer.cancel();
                }
            };
            timer.schedule(timerTask, 10000);
        }catch (Exception e){

        }

    }
}
