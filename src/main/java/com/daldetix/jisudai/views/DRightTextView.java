/*
 * Draws a TextView's text and its right compound drawable as one group centered horizontally.
 * Before each draw it measures the text, the drawable padding and the drawable width. It then
 * pushes them left with right padding and shifts the canvas right by half the spare width.
 */
package com.daldetix.jisudai.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义右侧中心图片，文字TextView
 */

public class DRightTextView extends TextView {

    public DRightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public DRightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DRightTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] ds = getCompoundDrawables();
        if (ds != null && ds.length > 0) {
            // Index 2 of getCompoundDrawables is the right drawable; without one the view draws as
            // a plain TextView.
            Drawable dRight = ds[2];
            if (dRight != null) {
                float wText = getPaint().measureText(getText().toString());
                int dPadding = getCompoundDrawablePadding();
                int dWidth = dRight.getIntrinsicWidth();
                float wBody = wText + dPadding + dWidth;
                //计算向左偏移
                int paddingRight = (int) (getWidth() - wBody);
                setPadding(0, 0, paddingRight, 0);
                //偏移至居中
                canvas.translate((getWidth() - wBody) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
}
