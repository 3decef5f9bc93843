/*
 * Converts between dp and pixels using the screen's horizontal dpi over the 160-dpi baseline, and
 * builds a TextView text whose middle segment gets its own size and color. Both conversions share
 * one scale factor that is read from the Context on each call, so results follow the current
 * display metrics.
 */
package com.daldetix.jisudai.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.widget.TextView;

/**
 * UI适配调试类
 * UI调整到一个分辨率，然后调用这个转化成dp
 */
public class PixelUtil {

    private PixelUtil() {
    }

    /**
     * 将dp值转换为px值，保证尺寸大小不变
     *
     * @param dp
     * @return
     */
    public static int dpToPx(Context context, int dp) {
        // Rounds to the nearest pixel; with an xdpi of 320 the factor is 2, so 48 dp gives 96 px.
        return Math.round(dp * getPixelScaleFactor(context));
    }

    /**
     * 将px值转换为dp值
     */
    public static int pxToDp(Context context, int px) {
        // Inverse of dpToPx with the same factor, so a round trip can drift by rounding; 96 px at
        // factor 2 gives 48 dp.
        return Math.round(px / getPixelScaleFactor(context));
    }

    /**
     * 以屏幕横向dpi计算的缩放系数
     */
    private static float getPixelScaleFactor(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Uses the physical horizontal dpi rather than the density bucket, so two devices in the
        // same bucket can get different factors.
        return (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT);

    }


    /**
     * 设置有部分字体颜色不一样的TextView
     * @param context
     * @param tv
     * @param startString 开始文字
     * @param targetString 特殊文字（替换文字）
     * @param endString  结束文字
     * @param targetSize 要替换的dimens文件中id
     * @param targetColor 特殊文字的颜色id
     */
    public static void setTextViewSpan(Context context, TextView tv, String startString, String targetString,
                                        String endString, @DimenRes final int targetSize, @ColorRes int targetColor) {
        tv.setText(startString + targetString + endString);
        if (tv == null || TextUtils.isEmpty(tv.getText().toString().trim()))
            return;
        // indexOf finds the first occurrence, so if targetString also appears inside startString
        // the span starts there instead.
        final int startIndex =
                tv.getText().toString().indexOf(targetString);
        final int endIndex = endString.length();
        int size = context.getResources().getDimensionPixelOffset(targetSize);
        // The span ends just before endString; for "共" + "3" + "期" the text has length 3, the
        // start is 1 and the end is 3 − 1 = 2, so only "3" is styled.
        int end = tv.getText().toString().length() - endIndex;
        int color = ContextCompat.getColor(context, targetColor);
        // If targetString is not found, indexOf gives −1 and setSpan throws; the catch then leaves
        // the combined text unstyled.
        try{
        Spannable span = new SpannableString(tv.getText().toString());
        span.setSpan(new AbsoluteSizeSpan(size), startIndex, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(color), startIndex, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(span);
        }catch (Exception e){
            e.printStackTrace();
            tv.setText(tv.getText().toString());

        }

    }

}
