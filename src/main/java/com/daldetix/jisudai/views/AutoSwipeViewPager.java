/*
 * Pages a ViewPager on a main-thread timer, with a self-reposting Runnable taking one step per
 * interval. startAutoScroll arms the timer. Touches pause it while a finger is down and restart it
 * on release, and attach and detach resume and stop it. A separate border mode turns an outward
 * swipe on the first or last page into a jump to the opposite end.
 */
package com.daldetix.jisudai.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * ViewPager that turns its pages by itself every interval and starts over after the last one.
 */
public class AutoSwipeViewPager extends ViewPager {

    /**
     * Milliseconds between automatic page turns; a change applies from the next scheduled step.
     */
    private long interval = 3000;
    /** 1: to the next page, 0: to the previous one. */
    private int direction = 1;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    /** 1: a swipe past the first or last page goes round to the other end. */
    private int slideBorderMode;
    private boolean borderAnimation = true;
    /**
     * Stays true once started, so reattaching or lifting a finger restarts the timer.
     */
    private boolean autoScroll;
    private float downX;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task reschedules itself after each step, so one post keeps paging until its callbacks
     * are removed.
     */
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoSwipeViewPager(Context context) {
        super(context);
    }

    public AutoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void startAutoScroll() {
        autoScroll = true;
        // Removing first keeps a repeated call from starting a second chain that would turn pages
        // twice per interval.
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With no adapter or a single page there is nothing to turn, but the task keeps
        // rescheduling itself.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + (direction == 0 ? -1 : 1);
        // Example: with three pages, moving forward from page 2 gives next = 3. With cycle on, the
        // pager goes back to page 0, animated only if borderAnimation is set. With cycle off, it
        // stays on the last page.
        if (next < 0 || next >= count) {
            if (cycle) {
                setCurrentItem(next < 0 ? count - 1 : 0, borderAnimation);
            }
        } else {
            setCurrentItem(next, true);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // The timer pauses on finger down and restarts a full interval after release, and only
        // once auto scrolling has been started.
        if (stopScrollWhenTouch && autoScroll) {
            if (action == MotionEvent.ACTION_DOWN) {
                handler.removeCallbacks(scrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                startAutoScroll();
            }
        }
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (action == MotionEvent.ACTION_UP && slideBorderMode == 1 && getAdapter() != null) {
            int count = getAdapter().getCount();
            int current = getCurrentItem();
            float dx = ev.getX() - downX;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // The swipe must exceed the touch slop, rightward on the first page or leftward on the
            // last. A positive dx means the finger moved right.
            if (count > 1 && ((current == 0 && dx > slop) || (current == count - 1 && -dx > slop))) {
                // The ViewPager handles the up event first, so its own drag finishes before the
                // jump to the other end.
                boolean handled = super.dispatchTouchEvent(ev);
                setCurrentItem(current == 0 ? count - 1 : 0, borderAnimation);
                return handled;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending step is dropped so paging stops while detached; autoScroll stays set for the
        // next attach.
        handler.removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
