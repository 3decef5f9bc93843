/*
 * Pages a caller-supplied list of views in a ViewPager; setData must be called before the pager
 * asks for pages. Tapping a page opens BrowserActivity with the page's tag string as the "LINKURL"
 * extra when the user is logged in, and LoginActivity otherwise.
 */
package com.daldetix.jisudai.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.daldetix.jisudai.activity.BrowserActivity;
import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.utils.SharedPreferenceUtil;

import java.util.List;

public class HomeViewPagerAdapter extends PagerAdapter {
    List<String> arr;
    List<View> viewLists;
    private Context context;

    public HomeViewPagerAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<View> viewPagerData,List<String> arr) {
        viewLists = viewPagerData;
        this.arr=arr;
    }

    @Override
    public int getCount() {
        return viewLists == null ? 0 : viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page key is the view itself, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        // Skips removal when the list has been cleared or has shrunk below this position.
        if (viewLists == null || position >= viewLists.size()) {
            return;
        }
        ((ViewPager) view).removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(View view, int position) {

        // The returned key is this same view, which isViewFromObject relies on.
        View v = viewLists.get(position);
        ((ViewPager) view).addView(v, 0);

        v.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (SharedPreferenceUtil.isLogin(context)) {
                    Intent intent = new Intent(context, BrowserActivity.class);
                    // Each page view needs a tag; its string form becomes the link.
                    intent.putExtra("LINKURL", v.getTag().toString());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        return v;
    }

}
