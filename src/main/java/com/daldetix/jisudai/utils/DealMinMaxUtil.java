/*
 * Turns a minimum and a maximum value, both passed as strings, into the text of a TextView, with
 * the wording picked by an integer category. Categories 1, 2, 4 and 5 share one pattern. A fixed
 * label is shown when alwaysBank equals "888". Otherwise the non-zero value plus a suffix is shown
 * when the other value is "0", and "min~max" in every other case. Category 13 has its own rules
 * for empty or zero pairs and puts a prefix before the value. Both overloads write the same text,
 * but only the first also sets text color and size for category 13.
 */
package com.daldetix.jisudai.utils;

import android.text.TextUtils;
import android.widget.TextView;

public class DealMinMaxUtil {
    /**
     * Any category other than 1, 2, 4, 5 and 13 falls through the switch and leaves the TextView
     * unchanged. In those five cases minString and maxString must both be non-null, because equals
     * is called on them. The exceptions are alwaysBank "888" for categories 1 to 5, and both
     * values null or empty for category 13.
     */
    public static void showDealData(TextView tv, String minString, String maxString, String alwaysBank, int categroy) {
        switch (categroy) {
            case 1:
                // The alwaysBank test runs first, so "888" shows the fixed label even when min and
                // max hold real values.
                if ("888".equals(alwaysBank)) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd");
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    // Example: min "3000" and max "0" show "3000" followed by the suffix; only one
                    // side is printed when the other is "0".
                    tv.setText(minString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else if (minString.equals("0") && !maxString.equals("0")) {
                    tv.setText(maxString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else {
                    // Reached when both values are non-zero or both are "0". For example, "1000"
                    // and "5000" give "1000~5000", while "0" and "0" give "0~0".
                    tv.setText(minString + "~" + maxString);
                }
                break;
            // Builds exactly the same text as category 1.
            case 2:
                if ("888".equals(alwaysBank)) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd");
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    tv.setText(minString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else if (minString.equals("0") && !maxString.equals("0")) {
                    tv.setText(maxString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else {
                    tv.setText(minString + "~" + maxString);
                }
                break;
            // Category 4 uses the same branches as categories 1 and 2, but its one-sided suffix
            // starts with "cm"; the range form carries no unit.
            case 4:
                if ("888".equals(alwaysBank)) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd");
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    tv.setText(minString + "cm\ufffd\ufffd\ufffd\ufffd");
                } else if (minString.equals("0") && !maxString.equals("0")) {
                    tv.setText(maxString + "cm\ufffd\ufffd\ufffd\ufffd");
                } else {
                    tv.setText(minString + "~" + maxString);
                }
                break;
            // Category 5 matches category 1 except for a longer one-sided suffix.
            case 5:
                if ("888".equals(alwaysBank)) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd");
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    tv.setText(minString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else if (minString.equals("0") && !maxString.equals("0")) {
                    tv.setText(maxString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else {
                    tv.setText(minString + "~" + maxString);
                }

                break;
            case 13:

                // Category 13 ignores alwaysBank. This branch catches both values null or empty,
                // or both exactly "0", and shows a fixed label. Here it sets its own color and
                // size 16, while the value branches use another color and size 20.
                if ((TextUtils.isEmpty(minString) && TextUtils.isEmpty(maxString))
                        || ("0".equals(minString) && "0".equals(maxString))) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                    tv.setTextColor(0xffb0b0b0);
                    tv.setTextSize(16);
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    tv.setText("\ufffd\ufffd" + minString + "\u052a\ufffd\ufffd\ufffd\ufffd");
                    tv.setTextColor(0xffff598f);
                    tv.setTextSize(20);
                } else {
                    // This branch also catches min "0" with a non-zero max, so "0" and "5000" show
                    // the prefix then "0~5000"; unlike categories 1 to 5, there is no max-only
                    // branch.
                    tv.setText("\ufffd\ufffd" + minString + "~" + maxString);
                    tv.setTextColor(0xffff598f);
                    tv.setTextSize(20);
                }

                break;
        }
    }

    /**
     * Same categories and text as the five-argument overload, but category 13 only sets the text
     * and leaves the view's current color and size as they were.
     */
    public static void showDealData(TextView tv, String minString, String maxString, String alwaysBank, int categroy, boolean b) {
        switch (categroy) {
            case 1:
                if ("888".equals(alwaysBank)) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd");
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    tv.setText(minString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else if (minString.equals("0") && !maxString.equals("0")) {
                    tv.setText(maxString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else {
                    tv.setText(minString + "~" + maxString);
                }
                break;
            case 2:
                if ("888".equals(alwaysBank)) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd");
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    tv.setText(minString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else if (minString.equals("0") && !maxString.equals("0")) {
                    tv.setText(maxString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else {
                    tv.setText(minString + "~" + maxString);
                }
                break;
            case 4:
                if ("888".equals(alwaysBank)) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd");
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    tv.setText(minString + "cm\ufffd\ufffd\ufffd\ufffd");
                } else if (minString.equals("0") && !maxString.equals("0")) {
                    tv.setText(maxString + "cm\ufffd\ufffd\ufffd\ufffd");
                } else {
                    tv.setText(minString + "~" + maxString);
                }
                break;
            case 5:
                if ("888".equals(alwaysBank)) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd");
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    tv.setText(minString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else if (minString.equals("0") && !maxString.equals("0")) {
                    tv.setText(maxString + "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else {
                    tv.setText(minString + "~" + maxString);
                }

                break;
            case 13:

                if ((TextUtils.isEmpty(minString) && TextUtils.isEmpty(maxString))
                        || ("0".equals(minString) && "0".equals(maxString))) {
                    tv.setText("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd");
                } else if (!minString.equals("0") && maxString.equals("0")) {
                    tv.setText("\ufffd\ufffd" + minString + "\u052a\ufffd\ufffd\ufffd\ufffd");
                } else {
                    tv.setText("\ufffd\ufffd" + minString + "~" + maxString);
                }

                break;
        }
    }
}
