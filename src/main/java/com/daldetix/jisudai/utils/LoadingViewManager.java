/*
 * Shows and hides the view with id loading inside an Activity, keeping a per-class count of open
 * show requests so that nested callers don't hide it early. getProgressDialog raises the count and
 * shows the view. dimissProgressDialog lowers it and, at zero or below, hides the view after 500
 * ms, a hide that any new show cancels. The map, the last context passed in, the Handler and one
 * Runnable are all static and shared. Every method swallows exceptions, so a non-Activity context
 * or a missing view does nothing.
 */
package com.daldetix.jisudai.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.daldetix.jisudai.R;

import java.util.HashMap;

public class LoadingViewManager {

    static HashMap<String, Integer> lodingmap;
    static Context _context;

    private LoadingViewManager() {

    }

    public static void getProgressDialog(Context context) {
        try {
            _context = context;
            if (lodingmap == null) {
                lodingmap = new HashMap<>();
            }
            // Counts are keyed by class name, so two instances of the same Activity class share
            // one counter.
            String tname = context.getClass().getName();
            if (!lodingmap.containsKey(tname)) {
                lodingmap.put(tname, 1);
            } else {
                int i = lodingmap.get(tname);
                i++;
                lodingmap.put(tname, i);
            }
            createProgressDialog(context);
        } catch (Exception e) {
        }
    }

    public static void dimissProgressDialog(Context context) {
        try {
            _context = context;
            if (lodingmap == null) {
                return;
            }
            String tname = context.getClass().getName();
            if (lodingmap.get(tname) == null) {
                lodingmap.put(tname, 0);
            } else {
                int i = lodingmap.get(tname);
                i--;
                lodingmap.put(tname, i);
                // Example: two shows give a count of 2. The first dismiss leaves 1 and the view
                // stays; the second reaches 0 and schedules the hide. An extra dismiss goes to -1,
                // schedules the hide again and resets the count to 0.
                if (lodingmap.get(tname) <= 0) {
                    timeH.postDelayed(runnable, 500);
                    lodingmap.put(tname, 0);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Created during class initialization with the no-argument constructor, so it binds to the
     * Looper of the thread that first loads this class.
     */
    private static Handler timeH = new Handler();
    static Runnable runnable = new Runnable() {

        @Override
        public void run() {
            try {
                // Looks in _context, the context from the most recent call to any method here, not
                // necessarily the one that scheduled the hide.
                View loadingView = ((Activity) _context).findViewById(R.id.loading);
                loadingView.setVisibility(View.GONE);
                timeH.removeCallbacks(this);
            } catch (Exception e) {
            }
        }
    };

    private static void createProgressDialog(final Context context) {
        try {
            _context = context;
            // Pending hides are cancelled before the visibility check, so a show during the 500 ms
            // wait keeps an already visible view up.
            timeH.removeCallbacks(runnable);
            View loadingView = ((Activity) context).findViewById(R.id.loading);
            if (loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            // swallow touches while the loading view is shown
            loadingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            loadingView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }
}
