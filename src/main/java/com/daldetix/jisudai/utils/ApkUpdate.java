/*
 * Decides whether the app should install, download or skip an update, and reports the choice
 * through UpdateClickEvent.eventType. isUpdate first judges the UpdateResp cached under
 * "updateResp" by a previous run, then asks the server for a fresh one; the handler caches that
 * reply, so it is only judged on the next isUpdate call. Type 0 means nothing to do, 1 or 3 means
 * a complete APK of the newer version is already on external storage, and 4 means download it from
 * the given URL.
 */
package com.daldetix.jisudai.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.daldetix.jisudai.bean.UpdateResp;
import com.daldetix.jisudai.controller.CommonController;

import java.io.File;
import java.util.LinkedHashMap;

public class ApkUpdate {

    private String targetString;
    private PackageManager pm;
    private String versionName;
    private UpdateClickEvent updateClickEvent;
    private String updateMessage;
    private Context context;
    private ConnectivityManager manager;
    private String updateURL;
    private int version, webVersion;
    private UpdateResp updateResp;

    /**
     * Built without a Looper argument, so it delivers on the Looper of the thread that creates
     * ApkUpdate; that thread needs one. It only replaces the cached reply and triggers no check.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateResp = (UpdateResp) msg.obj;
            ACache.get(context).put("updateResp", updateResp);
        }
    };

    public interface UpdateClickEvent {
        void eventType(int type, String url, String updateMessage);
    }

    public ApkUpdate(Context context, UpdateClickEvent updateClickEvent, LayoutInflater layoutInflater) {
        this.context = context;
        this.updateClickEvent = updateClickEvent;
    }

    /**
     * Any failure, such as the package lookup, is only printed, and then no event is reported at
     * all.
     */
    public void isUpdate() {
        try {
            pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pinfo.versionName;
            String url = JiSuDaiApi.CHECKVERSION;
            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
            linkedHashMap.put("version", versionName);
            linkedHashMap.put("platform", "Android");
            linkedHashMap.put("app_id", "10004");

            // With no cached reply, as on a first run, the listener hears type 0 straight away.
            UpdateResp updateResp = (UpdateResp) ACache.get(context).getAsObject("updateResp");
            Log.i("aab", "do update");
            if (updateResp == null) {
                updateClickEvent.eventType(0, "", "");
            } else {
                checkUpdate(updateResp);
                Log.i("aab", "updateResp != null");
            }
            // Runs after the cached reply has been judged, so this answer has no effect on the
            // current call.
            CommonController.getInstance().postNoProgressDialog(url, linkedHashMap, context, handler, UpdateResp.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Connected means either Wi-Fi or mobile data is up.
     */
    public boolean checkNetWork(Context context) {
        boolean flag_wifi = isWIFI(context);
        boolean flag_moblie = isMobile(context);
        if (flag_wifi == true || flag_moblie == true) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isWIFI(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A null info means the device has no network of this type, which counts as not connected.
        if (networkInfo != null) {
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }

    public boolean isMobile(Context context) {
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null) {
            return networkInfo.isConnected();
        } else {
            return false;
        }
    }

    /**
     * A reply without a list counts as no update.
     */
    private void checkUpdate(UpdateResp updateResp) {
        if (updateResp.list == null) {
            updateClickEvent.eventType(0, "", "");
            return;
        }
        updateMessage = updateResp.list.whatsnew;
        updateMessage = Common.newLine(updateMessage);
        Log.i("aab", "updateMessage = " + updateMessage);

        updateURL = updateResp.list.url;
        try {
            // Versions are compared as integers with the dots removed, e.g. "1.2.3" becomes 123
            // and "1.3.0" becomes 130, so 123 < 130 takes the update branch. A version that fails
            // to parse ends in the catch and reports type 0.
            version = Integer.valueOf(versionName.replace(".", ""));
            webVersion = Integer.valueOf(updateResp.list.version.replace(".", ""));

            //当前版本大于网络版本，不更新，当前版本小于网络版本，更新
            if (version >= webVersion) {
                // Up to date, so every file left in the APK folder is deleted before reporting
                // type 0.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                Log.i("aab", "path = " + path);

                targetString = path + "/diandian/diandian_apk/";
                File file = new File(targetString);
                Log.i("aab", "file.exists() = " + file.exists());
                Log.i("aab", "file.length() = " + file.length());
                if (file.exists()) {
                    File[] files = file.listFiles();
                    for (File oldFile : files) {
                        boolean isDelete = oldFile.delete();
                        Log.i("aab", "isDelete = " + isDelete);
                    }
                }
                updateClickEvent.eventType(0, "", "");
            } else {
                String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                Log.i("aab", "path = " + path);

                targetString = path + "/diandian/diandian_apk/" + updateResp.list.version + "diandian.apk";
                File file = new File(targetString);
                boolean isExist = file.exists();
                long fileLong = updateResp.list.size;
                Log.i("aab", "file.exists() = " + file.exists());
                Log.i("aab", "file.length() = " + file.length());
                // An existing file counts as complete only when its length equals the size the
                // server gave.
                if (isExist && fileLong == file.length()) {
                    // 指定的文件存在，提示安装
                    if (TextUtils.equals(updateResp.list.is_suport, "0")) {
                        updateClickEvent.eventType(3, "file://" + targetString, updateMessage);
                    } else {
                        updateClickEvent.eventType(1, "file://" + targetString, updateMessage);
                    }
                } else if (isExist && fileLong != file.length()) {
                    // 文件大小不符，删除后重新下载
                    file.delete();

                    // Downloads are only offered on Wi-Fi; on mobile data or offline the result is
                    // type 0. Type 4 passes the version instead of the release notes.
                    boolean flag = isWIFI(context);
                    if (flag == false) {
                        updateClickEvent.eventType(0, "", "");
                    } else {
                        updateClickEvent.eventType(4, updateURL, updateResp.list.version);
                    }
                } else {
                    boolean flag = isWIFI(context);
                    if (flag == false) {
                        updateClickEvent.eventType(0, "", "");
                    } else {
                        // 文件不存在，下载
                        updateClickEvent.eventType(4, updateURL, updateResp.list.version);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the checks reports type 0, so the caller still receives an answer.
            updateClickEvent.eventType(0, "", "");
        }
    }
}
