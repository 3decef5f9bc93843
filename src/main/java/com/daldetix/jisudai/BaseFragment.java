package com.daldetix.jisudai;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.daldetix.jisudai.utils.ACache;

import java.util.LinkedHashMap;

/**
 * Base of the tab fragments: fills the fields marked with @From once the view exists.
 */
public class BaseFragment extends Fragment {

    protected ACache mCache;
    protected LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCache = ACache.get(view.getContext());
        BaseActivity.inject(this, view);
    }
}
