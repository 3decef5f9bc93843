/*
 * Shows a bottom sheet as a fragment added over the activity's content view, with its arguments
 * packed by Builder and its listener set directly on the instance. onCreateView builds, in code, a
 * dimmed overlay, a title, the option rows and a cancel row, then slides the panel up. Clicks on
 * option rows, the cancel row or the overlay all pop the back stack. onDestroyView then tells the
 * listener whether the sheet closed by choice or by cancel.
 */
package com.daldetix.jisudai.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.daldetix.jisudai.utils.PixelUtil;

/**
 * A list that rises from the bottom of the screen over the activity's content. It reports the
 * chosen row, or a cancel (the "取消" row, a tap outside the list or the back key).
 */
public class ShowToUpMenu extends Fragment implements View.OnClickListener {

    private static final String ARG_TITLE = "title";
    private static final String ARG_ITEMS = "items";
    private static final String ARG_SHOW_HALF = "show_half";

    private ActionSheetListener listener;
    /**
     * Starts true and turns false only when an option row is tapped, so the overlay, the cancel
     * row and the back key all report a cancel.
     */
    private boolean isCancel = true;
    /**
     * Guards against popping the back stack twice, which a second tap before removal would
     * otherwise do, taking another entry with it.
     */
    private boolean dismissed;

    public interface ActionSheetListener {
        void onOtherButtonClick(ShowToUpMenu actionSheet, int index);

        void onDismiss(ShowToUpMenu actionSheet, boolean isCancel);
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = getActivity();
        Bundle args = getArguments();
        // Builder.setOtherItems must have run before show, since items is used without a null
        // check. showHalf is false when it was never set.
        String[] items = args.getStringArray(ARG_ITEMS);
        final boolean showHalf = args.getBoolean(ARG_SHOW_HALF);
        final int half = getResources().getDisplayMetrics().heightPixels / 2;

        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x88000000);
        // Taps on the dimmed area outside the panel reach onClick with no tag and so count as a
        // cancel.
        root.setOnClickListener(this);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xFFE5E5E5);
        // The clickable panel swallows taps between its rows, so they don't fall through to the
        // overlay and close the sheet.
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView title = row(context, args.getString(ARG_TITLE));
        title.setTextColor(Color.GRAY);
        panel.addView(title, rowParams(0));

        ScrollView scroll = new ScrollView(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                if (showHalf) {
                    // With showHalf the list is capped at half the screen height. On a 1920 px
                    // screen half is 960, so an AT_MOST offer of 1500 becomes 960 and an offer of
                    // 700 stays 700. An UNSPECIFIED offer has no usable size, so half is used
                    // alone.
                    int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                            ? half : Math.min(half, MeasureSpec.getSize(heightMeasureSpec));
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < items.length; i++) {
            TextView item = row(context, items[i]);
            // The Integer tag holding the row index is how onClick tells option rows from the
            // cancel row and the overlay.
            item.setTag(i);
            item.setOnClickListener(this);
            list.addView(item, rowParams(1));
        }
        scroll.addView(list);
        // The weight lets the list shrink and scroll when the rows do not fit the screen.
        panel.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView cancel = row(context, "取消");
        cancel.setOnClickListener(this);
        // The cancel row sits 8 dp below the list, apart from the options.
        panel.addView(cancel, rowParams(PixelUtil.dpToPx(context, 8)));

        // Y moves from one full panel height below its place up to its place, so the panel rises
        // from the bottom edge in 200 ms.
        Animation rise = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        rise.setDuration(200);
        panel.startAnimation(rise);
        return root;
    }

    private static TextView row(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        int padding = PixelUtil.dpToPx(context, 14);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }

    /**
     * Option rows get a 1 px top margin, so the grey panel shows through as a divider line.
     */
    private static LinearLayout.LayoutParams rowParams(int topMarginPx) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMarginPx;
        return params;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            isCancel = false;
            if (listener != null) {
                listener.onOtherButtonClick(this, (Integer) v.getTag());
            }
        }
        // Every click closes the sheet, after any choice has been reported.
        dismiss();
    }

    private void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        // popBackStack removes the transaction that show added, as the back key does, and that
        // removal leads to onDestroyView.
        getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This runs on every way of closing, including the back key, which never passes through
        // onClick.
        if (listener != null) {
            listener.onDismiss(this, isCancel);
        }
    }

    public static class Builder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private ActionSheetListener listener;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setTitle(String title) {
            args.putString(ARG_TITLE, title);
            return this;
        }

        public Builder setOtherItems(String... items) {
            args.putStringArray(ARG_ITEMS, items);
            return this;
        }

        public Builder setShowHalf(boolean showHalf) {
            args.putBoolean(ARG_SHOW_HALF, showHalf);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        public void show() {
            ShowToUpMenu menu = new ShowToUpMenu();
            menu.setArguments(args);
            menu.listener = listener;
            // Adding to android.R.id.content lays the sheet over the activity's content. The back
            // stack entry is what lets the back key and dismiss remove it.
            fragmentManager.beginTransaction().add(android.R.id.content, menu).addToBackStack(null).commit();
        }
    }
}
