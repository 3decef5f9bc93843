/*
 * Asks the system for single runtime permissions; each helper sends one permission name with its
 * own request code from MyConstants. The contacts, phone and location helpers first check the SDK
 * level and the current grant, while the camera and storage helpers send their request
 * unconditionally. Results go to the Activity passed in, so this class's
 * onRequestPermissionsResult, overriding BaseActivity's, runs only when that Activity is a
 * PermissionsUtils. In that case it shows a short denial toast for any of the five codes.
 */
package com.daldetix.jisudai.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.daldetix.jisudai.BaseActivity;
import com.daldetix.jisudai.constant.MyConstants;

public final class PermissionsUtils extends BaseActivity{
    /**
     * 申请通讯录权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static final void applyContactsPermissions(Activity act){
        // Below API 23 nothing is requested here. From API 23 on, a request is sent only if
        // READ_CONTACTS isn't already granted.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M){
            if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_CONTACTS) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(act,
                        new String[]{Manifest.permission.READ_CONTACTS},
                        MyConstants.MY_PERMISSIONS_REQUEST_READ_CONTACTS);
        }}
    }
    /**
     * 申请相机权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static final void applyCameraPermissions(Activity act){

        // Unlike the contacts, phone and location helpers, this one has no SDK or grant check and
        // sends the request on every call. The @TargetApi annotation only silences lint and does
        // not guard the call at runtime.
        ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, MyConstants.MY_PERMISSIONS_REQUEST_CAMERA);

    }

    /**
     * 申请app电话权限
     */

    @TargetApi(Build.VERSION_CODES.M)
    public static final void applPhonePermissions(Activity act){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(act, Manifest.permission.CALL_PHONE) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Calls the platform Activity.requestPermissions directly rather than
                // ActivityCompat; the surrounding SDK check keeps this API 23 method from being
                // reached on older versions.
                act.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MyConstants.MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }}
    }
    /**
     * 申请app位置权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static final void applyLocationPermissions(Activity act){
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(act,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MyConstants.MY_PERMISSIONS_REQUEST_LOCATION);
            }}
    }

    /**
     * 申请存储权限
     */

    @TargetApi(Build.VERSION_CODES.M)
    public static final void applyStoragePermissions(Activity act) {

            // Requests read access to external storage on each call, with no version or grant
            // check, the same as the camera helper.
            ActivityCompat.requestPermissions(act,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    MyConstants.MY_PERMISSIONS_REQUEST_STORAGE);

    }
    /**
     * A granted result does nothing here; only a denial raises the toast, and the five known codes
     * behave identically. Any other code is passed on to BaseActivity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MyConstants.MY_PERMISSIONS_REQUEST_READ_CONTACTS) {
            // Only the first entry is read, because each helper above requests exactly one
            // permission.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "拒绝访问", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MyConstants.MY_PERMISSIONS_REQUEST_CAMERA) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "拒绝访问", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MyConstants.MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "拒绝访问", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MyConstants.MY_PERMISSIONS_REQUEST_LOCATION) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "拒绝访问", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == MyConstants.MY_PERMISSIONS_REQUEST_STORAGE) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "拒绝访问", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
