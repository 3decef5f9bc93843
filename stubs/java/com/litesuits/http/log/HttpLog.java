// Stand-in for the LiteHttp logging class (com.litesuits.http), which is not served here:
// only the call the app makes, forwarded to android.util.Log.
package com.litesuits.http.log;

import android.util.Log;

public class HttpLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
