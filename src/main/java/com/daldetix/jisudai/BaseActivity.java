package com.daldetix.jisudai;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldetix.jisudai.git.inject.From;
import com.daldetix.jisudai.utils.ACache;
import com.daldetix.jisudai.utils.LoadingViewManager;
import com.daldetix.jisudai.views.BaseLayout;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

/**
 * Base of every screen: shows a layout under the shared head bar (or a layout with its own head),
 * lays the loading view over it and fills the fields marked with @From.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected Context mContext = this;
    protected ACache mCache;
    // One map for the activity's whole life: callers keep values in it between requests.
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
    private BaseLayout baseLayout;
    private View content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCache = ACache.get(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        inject(this, getWindow().getDecorView());
    }

    /**
     * Shows the layout below the BaseLayout head bar; inject fills the @From fields.
     */
    public void setView(int layoutResID, boolean inject) {
        baseLayout = new BaseLayout(this, layoutResID);
        setContent(baseLayout, inject);
    }

    /**
     * Shows a layout that brings its own head; inject fills the @From fields.
     */
    public void setConvertView(int layoutResID, boolean inject) {
        setContent(getLayoutInflater().inflate(layoutResID, null), inject);
    }

    private void setContent(View view, boolean inject) {
        content = view;
        FrameLayout frame = new FrameLayout(this);
        frame.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getLayoutInflater().inflate(R.layout.layout_loading, frame);
        super.setContentView(frame);
        if (inject) {
            inject(this, frame);
        }
    }

    public void setTitle(String title) {
        baseLayout.setTitle(title);
    }

    public void setBackgroundColor(int color) {
        content.setBackgroundColor(color);
    }

    public void setBtnLeft() {
        baseLayout.btnLeft.setVisibility(View.VISIBLE);
        baseLayout.btnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.head_iv_back) {
            finish();
        }
    }

    public void startWaitingDialog(boolean cancelable) {
        LoadingViewManager.getProgressDialog(this);
    }

    public void dismissWaitingDialog() {
        LoadingViewManager.dimissProgressDialog(this);
    }

    /**
     * Sets each field marked @From, in the target's class and its superclasses up to the base
     * classes, to the view of that id under root.
     */
    static void inject(Object target, View root) {
        for (Class<?> c = target.getClass(); c != BaseActivity.class && c != BaseFragment.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                From from = field.getAnnotation(From.class);
                if (from != null) {
                    field.setAccessible(true);
                    try {
                        field.set(target, root.findViewById(from.value()));
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
