package com.daldetix.jisudai.views;

import android.os.SystemClock;
import android.view.View;

/**
 * Wraps another click listener and, when ignoreClick is on, drops clicks that arrive within 600 ms
 * of the last accepted click. Timing uses the monotonic elapsed-realtime clock, so wall-clock
 * changes do not affect it.
 */
public class COnClickListener implements View.OnClickListener {
    /**
     * 上次点击时间
     **/
    private long clickTime;
    /**
     * 是否忽略重复点击
     **/
    private boolean ignoreClick = true;
    private final View.OnClickListener mListener;

    public COnClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public COnClickListener(View.OnClickListener listener, boolean ignoreClick) {
        this.mListener = listener;
        this.ignoreClick = ignoreClick;
    }

    public COnClickListener() {
        // With no wrapped listener, clicks still update the timer but nothing is called.
        this(null);
    }

    @Override
    public void onClick(View v) {
        long curClickTime = SystemClock.elapsedRealtime();
        // clickTime changes only on accepted clicks, so of clicks at t, t+300 and t+700 ms the
        // first and third fire and the second is dropped; with ignoreClick false every click
        // fires.
        if (!isIgnoreClick() || Math.abs(curClickTime - clickTime) >= 600) {
            clickTime = curClickTime;
            if (mListener != null) {
                mListener.onClick(v);
            }
        }
    }


    public boolean isIgnoreClick() {
        return ignoreClick;
    }


    public void setIgnoreClick(boolean ignoreClick) {
        this.ignoreClick = ignoreClick;
    }

}
