package com.daldetix.jisudai.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldetix.jisudai.R;
import com.daldetix.jisudai.utils.PixelUtil;

/**
 * Builds a screen as a RelativeLayout with a header bar from R.layout.head pinned to the top and
 * the caller's layout placed below it. The header's title, back image, right image and right text
 * views are exposed as public fields, so screens can change them directly or through the setters.
 */
public class BaseLayout extends RelativeLayout {

    public TextView tv_title;
    public ImageView btnLeft;
    public ImageView btnRight;
    public RelativeLayout layout;
    public TextView tvRight;
    public View header_bar;


    /**
     * Both layouts are inflated with a null parent, so their root layout attributes are dropped
     * and the LayoutParams built here decide their size and place.
     */
    public BaseLayout(Context context, int layoutResourceId) {
        super(context);


        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        //顶部标题
        header_bar = inflater.inflate(R.layout.head, null);
        layout = (RelativeLayout) header_bar.findViewById(R.id.rl_layout);
        btnLeft = (ImageView) header_bar.findViewById(R.id.head_iv_back);
        btnRight = (ImageView) header_bar.findViewById(R.id.head_iv_right);
        tvRight = (TextView) header_bar.findViewById(R.id.head_tv_right);
        tv_title = (TextView) header_bar.findViewById(R.id.head_tv_title);

        // The header is fixed at 48 dp converted through PixelUtil, so its pixel height follows
        // the screen's horizontal dpi.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                PixelUtil.dpToPx(context, 48));

        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        addView(header_bar, params);

        View view = inflater.inflate(layoutResourceId, null);


        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // RelativeLayout resolves R.id.rl_layout among its own children, so the content sits under
        // the header only if that id is found there.
        contentParams.addRule(RelativeLayout.BELOW, R.id.rl_layout);//位于标题栏下方
        addView(view, contentParams);

    }


    public void setTitle(String title) {

        tv_title.setText(title);
    }

    public void setRight1(String s) {

    }

    /**
     * Makes the back image visible before setting it.
     */
    public void setLeftDrawable(int id) {
        btnLeft.setVisibility(VISIBLE);
        btnLeft.setImageResource(id);
    }

    public void setRightDrawable(int drawableResourceId) {
        btnRight.setVisibility(VISIBLE);
        btnRight.setImageResource(drawableResourceId);

    }

    /**
     * Showing the text hides the right image; setRightDrawable does not hide the text in turn.
     */
    public void setRightText(String content) {
        tvRight.setVisibility(VISIBLE);
        btnRight.setVisibility(GONE);
        tvRight.setText(content);
    }
}
