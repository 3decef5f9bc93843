/*
 * Rolls single-line texts upward in place: each setTVText call moves the current line out at the
 * top while the new one slides in from below over 500 ms.
 */
package com.daldetix.jisudai.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * One line ticker: each new text rolls in from below and pushes the old one out at the top.
 */
public class TextSwitcherView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    public TextSwitcherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The factory must be set before any text, because ViewSwitcher calls makeView to create
        // its two TextViews.
        setFactory(this);
        setInAnimation(roll(1f, 0f));
        setOutAnimation(roll(0f, -1f));
    }

    private Animation roll(float fromY, float toY) {
        // Offsets are fractions of the view's own height: 1 to 0 enters from just below, and 0 to
        // -1 leaves upward.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        return textView;
    }

    public void setTVText(String text) {
        // setText animates the swap; setCurrentText would replace the text without motion.
        setText(text);
    }
}
