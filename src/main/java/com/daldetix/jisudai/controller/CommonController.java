/*
 * Three public entry points differ only in when the loading view appears, and all funnel into
 * request. request shows the loading view on the main thread, runs fetch on the shared executor,
 * turns any error or non-200 reply into a failure bean, then back on the main thread dismisses the
 * view and sends the bean to the caller's handler. One instance and a static cookie store are
 * shared by every caller.
 */
package com.daldetix.jisudai.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.daldetix.jisudai.bean.BaseBean;
import com.daldetix.jisudai.utils.LoadingViewManager;
import com.daldetix.jisudai.utils.MyExecutorService;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求：把参数以表单 POST 到接口，在后台线程请求，把返回的 JSON 解析成指定的 bean，
 * 在主线程作为 msg.obj 交给调用者的 Handler。请求失败时交出 success 为 0 的空 bean。
 * 登录时服务器设置的会话 cookie 会保存下来，随之后的每个请求发出。
 */
public class CommonController {

    private static final String TAG = "CommonController";
    private static final String FAIL_MSG = "网络连接失败，请稍后重试";
    /**
     * Shared by every request, so a cookie received on one call goes out with later calls to
     * matching URIs.
     */
    private static final CookieManager cookieManager = new CookieManager();
    private static CommonController instance;

    /**
     * Bound to the main looper so the loading view and the handler delivery run on the UI thread,
     * whichever thread started the request.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();

    /**
     * Creates the instance on first use; synchronized so two first callers cannot create two.
     */
    public static synchronized CommonController getInstance() {
        if (instance == null) {
            instance = new CommonController();
        }
        return instance;
    }

    public void post(String url, LinkedHashMap<String, String> map, Context context, Handler handler, Class<?> cls) {
        request(url, map, context, true, handler, cls);
    }

    /**
     * 分页请求：只在第一页（pageIndex <= 1）显示加载视图
     */
    public void post(String url, LinkedHashMap<String, String> map, Context context, int pageIndex, Handler handler, Class<?> cls) {
        request(url, map, context, pageIndex <= 1, handler, cls);
    }

    public void postNoProgressDialog(String url, LinkedHashMap<String, String> map, Context context, Handler handler, Class<?> cls) {
        request(url, map, context, false, handler, cls);
    }

    private void request(final String url, LinkedHashMap<String, String> map, final Context context,
                         final boolean progress, final Handler handler, final Class<?> cls) {
        // Copies the caller's map before leaving the calling thread, so later edits to a reused
        // map, such as an activity's shared one, cannot change a request already queued.
        final LinkedHashMap<String, String> form = new LinkedHashMap<>(map);
        if (progress) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LoadingViewManager.getProgressDialog(context);
                }
            });
        }
        MyExecutorService.getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                Object bean = null;
                try {
                    bean = fetch(url, form, cls);
                } catch (Exception e) {
                    Log.e(TAG, "request failed: " + url, e);
                }
                // Both a thrown error and a null from fetch end here, so the handler gets a
                // failure bean rather than null.
                final Object result = bean != null ? bean : failure(cls);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses only when this request showed the view, using the flag
                        // captured at the call.
                        if (progress) {
                            LoadingViewManager.dimissProgressDialog(context);
                        }
                        // Sent with what 0 whether the reply succeeded or failed; callers tell
                        // them apart by success.
                        handler.sendMessage(handler.obtainMessage(0, result));
                    }
                });
            }
        });
    }

    /**
     * POST 表单并解析返回；返回码不是 200 时为 null
     */
    private Object fetch(String url, Map<String, String> form, Class<?> cls) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> e : form.entrySet()) {
            // Null values are left out of the form, not sent as empty.
            if (e.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            // Keys and values are percent-encoded with space as plus, so name "a b" and note "x&y"
            // become name=a+b&note=x%26y.
            body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        // 地址中的中文（如 ?identity=上班族）按 UTF-8 转义
        URI uri = new URI(new URI(url).toASCIIString());
        HttpURLConnection conn = (HttpURLConnection) uri.toURL().openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // Adds the cookies stored for this URI as Cookie headers; with none stored the loop
            // adds nothing.
            Map<String, List<String>> cookies = cookieManager.get(uri, new HashMap<String, List<String>>());
            for (String cookie : cookies.get("Cookie")) {
                conn.addRequestProperty("Cookie", cookie);
            }
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            // Stored before the status check, so Set-Cookie headers from error replies are kept
            // too.
            cookieManager.put(uri, conn.getHeaderFields());
            // A non-200 reply yields null, which request turns into a failure bean.
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, len);
            }
            in.close();
            // Reads the whole body before parsing; a body Gson cannot parse into cls throws, which
            // request also treats as failure.
            return gson.fromJson(bytes.toString("UTF-8"), cls);
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 请求失败时交给调用者的 bean：success 为 0，msg 为提示
     */
    private static Object failure(Class<?> cls) {
        try {
            // cls must be a BaseBean subclass with a no-argument constructor; list stays null, so
            // a failure bean carries no data.
            BaseBean bean = (BaseBean) cls.getDeclaredConstructor().newInstance();
            bean.success = 0;
            bean.msg = FAIL_MSG;
            return bean;
        } catch (ReflectiveOperationException e) {
            // A class that cannot be built throws here on the executor thread, and no message
            // reaches the handler.
            throw new IllegalArgumentException(e);
        }
    }
}
