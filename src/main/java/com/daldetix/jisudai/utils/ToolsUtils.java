/*
 * Small unrelated helpers: address prefixing, version lookup, month length, a masked random phone
 * number, bitmap encoding and a UTF-8 round trip.
 */
package com.daldetix.jisudai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class ToolsUtils {

    /**
     * Image and page addresses from the server: puts "http://" before an address without a scheme.
     */
    public static String parseWWW(String url) {
        if (TextUtils.isEmpty(url) || url.matches("^[a-zA-Z]+://.*")) {
            return url;
        }
        return "http://" + url;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown version is reported as an empty string rather than null.
            return "";
        }
    }

    public static void hideSoftInput(Activity activity) {
        KeyBoardUtil.hideKeyBoard(activity);
    }

    /**
     * @param month 1 to 12
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() wipes the current time fields so only the year, the month and day 1 are set.
        // Calendar months count from 0, hence month - 1; for example, (2024, 2) yields 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * A random mobile number with its middle digits masked, like "138****5678".
     */
    public static String getPhoneNum() {
        Random random = new Random();
        // The second digit is one of 3, 5, 7 or 8 and the third is any digit. %04d pads the tail,
        // so 42 gives "0042".
        return "1" + "3578".charAt(random.nextInt(4)) + random.nextInt(10) + "****"
                + String.format(Locale.US, "%04d", random.nextInt(10000));
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality 100 has no effect. The bitmap is recycled only after
        // compress, so it stays valid while it is written.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (recycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * The string re-encoded through UTF-8 bytes.
     */
    public static String getUTF8XMLString(String xml) {
        return new String(xml.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }
}
