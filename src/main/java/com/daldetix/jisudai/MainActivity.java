/*
 * Hosts the five bottom tabs as fragments stacked in one container, showing one and hiding the
 * rest as the radio group changes. On creation it requests the config, which the handler caches,
 * and starts an update check whose verdict comes back through eventType as a dialog or a
 * background download. TAGS and fragments are parallel arrays: index i pairs a tag with a fragment
 * and with the i-th child of the tab group.
 */
package com.daldetix.jisudai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.daldetix.jisudai.bean.ConfigInfoResp;
import com.daldetix.jisudai.controller.CommonController;
import com.daldetix.jisudai.fragment.HomeFragment;
import com.daldetix.jisudai.fragment.HomeNewFragment;
import com.daldetix.jisudai.fragment.LoanFragment;
import com.daldetix.jisudai.fragment.LoanNewFragment;
import com.daldetix.jisudai.fragment.MineFragment;
import com.daldetix.jisudai.utils.ApkUpdate;
import com.daldetix.jisudai.utils.FragmentFlagNameList;
import com.daldetix.jisudai.utils.JiSuDaiApi;
import com.daldetix.jisudai.utils.MyExecutorService;
import com.daldetix.jisudai.utils.PermissionsUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 主页：底部五个标签切换各个 fragment，启动时取基础配置并检查更新
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ApkUpdate.UpdateClickEvent {

    /**
     * Tags let onCreate find fragments the manager restored after the activity was recreated;
     * their order must match fragments and the tab buttons.
     */
    private static final String[] TAGS = {FragmentFlagNameList.ONE, FragmentFlagNameList.TWO,
            FragmentFlagNameList.THREE, FragmentFlagNameList.FOUR, FragmentFlagNameList.MOREFRAGMENT};
    /**
     * Fresh instances are made with every activity; onCreate swaps in any restored ones so each
     * tag maps to one fragment.
     */
    private Fragment[] fragments = {new HomeNewFragment(), new HomeFragment(), new LoanNewFragment(),
            new LoanFragment(), new MineFragment()};

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ConfigInfoResp resp = (ConfigInfoResp) msg.obj;
            // CommonController hands over a bean even when the request fails, with success 0, so
            // only a real reply reaches the cache and a failure leaves any earlier cached config
            // in place.
            if (resp.success == 1) {
                mCache.put("ConfigInfoResp", resp);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overridden setContentView also fills any @From fields from the window.
        setContentView(R.layout.activity_main);
        // fragments kept by the manager after a restart are reused, not added twice
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAGS.length; i++) {
            Fragment old = fm.findFragmentByTag(TAGS[i]);
            if (old != null) {
                fragments[i] = old;
            } else {
                ft.add(R.id.main_container, fragments[i], TAGS[i]);
                // Only the first tab starts visible; restored fragments are left as the manager
                // brings them back.
                if (i > 0) ft.hide(fragments[i]);
            }
        }
        ft.commit();
        ((RadioGroup) findViewById(R.id.main_tabs)).setOnCheckedChangeListener(this);

        // Sends the activity's shared map, which is empty here unless something filled it earlier;
        // the reply arrives on handler.
        CommonController.getInstance().post(JiSuDaiApi.CONFIG_INFO, map, this, handler, ConfigInfoResp.class);
        // The checker calls back into eventType with its verdict.
        new ApkUpdate(this, this, getLayoutInflater()).isUpdate();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Matches by position: the i-th child of the group must be the button for
            // fragments[i], so checking the third button shows fragments[2], the LoanNewFragment.
            if (group.getChildAt(i).getId() == checkedId) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
        }
        ft.commit();
    }

    /**
     * ApkUpdate 的结果：0 不处理；1 可选安装；3 当前版本已不支持，必须安装；4 下载（message 为版本号）
     */
    @Override
    public void eventType(int type, final String url, String message) {
        // Types 1 and 3 share one dialog; setCancelable and the missing negative button leave a
        // type 3 user only the install button.
        if (type == 1 || type == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle("发现新版本")
                    .setMessage(message)
                    .setCancelable(type == 1)
                    .setPositiveButton("安装", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The package-archive type lets an installer take the URL.
                            intent.setDataAndType(Uri.parse(url), "application/vnd.android.package-archive");
                            startActivity(intent);
                        }
                    });
            if (type == 1) {
                builder.setNegativeButton("以后再说", null);
            }
            builder.show();
        } else if (type == 4) {
            // For type 4 the message carries the version, which names the downloaded file; any
            // other type, including 0, does nothing.
            download(url, message);
        }
    }

    /**
     * 下载新版本到 ApkUpdate 检查的位置，下次启动时提示安装
     */
    private void download(final String url, String version) {
        // Asks for storage access before writing to external storage.
        PermissionsUtils.applyStoragePermissions(this);
        // For version 1.2 the file goes under a folder on external storage with a name beginning
        // 1.2, so each version gets its own file.
        final File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/diandian/diandian_apk/" + version + "diandian.apk");
        // Runs off the main thread, where Android refuses network reads; nothing is reported back
        // to the activity when it ends.
        MyExecutorService.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Creates the folder chain on first download; folders that exist are left
                    // alone.
                    file.getParentFile().mkdirs();
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    int len;
                    // Copies in 8 KB chunks until read signals end of stream with -1.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    out.close();
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
