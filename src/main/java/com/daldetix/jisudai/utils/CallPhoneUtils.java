/*
 * Places a phone call straight from an activity once the call permission is granted.
 */
package com.daldetix.jisudai.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.ContextCompat;

public class CallPhoneUtils {

    /**
     * Calls number; without the CALL_PHONE permission it asks for it instead.
     */
    public static void callPhone(Activity activity, String number) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            // Nothing is dialled on this branch, so after the user grants the permission the
            // caller has to invoke callPhone again.
            PermissionsUtils.applPhonePermissions(activity);
        } else {
            // ACTION_CALL dials at once with no confirmation screen, which is why the permission
            // check comes first.
            activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        }
    }
}
