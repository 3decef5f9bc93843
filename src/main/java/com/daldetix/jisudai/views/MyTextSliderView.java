/*
 * Builds one carousel slide in code: a frame whose image fills it, with a single-line description
 * over its bottom edge on a translucent black band. The view is built anew on each getView call.
 * It is then handed, with its ImageView, to BaseSliderView for image loading and event binding.
 */
package com.daldetix.jisudai.views;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daldetix.jisudai.utils.PixelUtil;

/**
 * Slide of the home carousel: the image with its description on a dark strip at the bottom.
 */
public class MyTextSliderView extends BaseSliderView {

    public MyTextSliderView(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        Context context = getContext();
        FrameLayout view = new FrameLayout(context);
        ImageView image = new ImageView(context);
        view.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView description = new TextView(context);
        description.setText(getDescription());
        description.setTextColor(Color.WHITE);
        // The 0x77 alpha lets the picture show through the band behind the white text.
        description.setBackgroundColor(0x77000000);
        description.setSingleLine(true);
        int padding = PixelUtil.dpToPx(context, 6);
        description.setPadding(padding, padding, padding, padding);
        view.addView(description, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // The base class binds its events and loads the picture into image, using the frame as the
        // slide.
        bindEventAndShow(view, image);
        return view;
    }
}
