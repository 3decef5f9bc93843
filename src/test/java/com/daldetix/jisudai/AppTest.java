package com.daldetix.jisudai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.daldetix.jisudai.activity.LoginActivity;
import com.daldetix.jisudai.server.ApiServer;
import com.daldetix.jisudai.utils.MentionUtil;
import com.daldetix.jisudai.utils.MyExecutorService;
import com.daldetix.jisudai.utils.PreferUserUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the API server replacement of stubs/, started once on
 * 127.0.0.1 with the address settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** Requests handed to the app's pool and not yet done. */
    private static final AtomicInteger pending = new AtomicInteger();

    protected static final ApiServer server = startServer();

    private static ApiServer startServer() {
        ApiServer s = ApiServer.start(0);
        String base = "http://127.0.0.1:" + s.port();
        System.setProperty("jisudai.api", base + "/api/");
        System.setProperty("jisudai.partner", base + "/app/login");
        // the app's pool, counting what it runs, so that settle() knows when the requests are done
        MyExecutorService._pool = new ThreadPoolExecutor(4, 4, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>()) {
            @Override
            public void execute(Runnable command) {
                pending.incrementAndGet();
                super.execute(command);
            }

            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                pending.decrementAndGet();
            }
        };
        return s;
    }

    /**
     * Each test has a new Application, but PreferUserUtils keeps the one it was first made with,
     * and MentionUtil's 10 s hold on toasts outlives the test.
     */
    @Before
    public void forgetAppState() throws Exception {
        Field instance = PreferUserUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        toastsAgain();
    }

    /** MentionUtil drops toasts for 10 s after one: lets the next one show. */
    protected static void toastsAgain() throws Exception {
        Field showing = MentionUtil.class.getDeclaredField("isShowing");
        showing.setAccessible(true);
        showing.set(null, false);
    }

    /** A tap 700 ms after the last one, so that COnClickListener takes it. */
    protected static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        view.performClick();
    }

    /** The TextView under view showing the text, the last added first (a ShowToUpMenu's rows). */
    protected static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Posts the form to the server's call directly, as an operator or another client would. */
    protected static String post(String call, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + call).openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(form.getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Logs in through LoginActivity with the code the server sent for the mobile. */
    protected static LoginActivity login(String mobile) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.phone_number_et)).setText(mobile);
        click(activity.findViewById(R.id.tv_get_code));
        settle();
        ((EditText) activity.findViewById(R.id.et_code)).setText(server.lastCode(mobile));
        click(activity.findViewById(R.id.btn_login));
        settle();
        return activity;
    }

    /** Runs the main looper until the requests in flight are answered and their handlers ran. */
    protected static void settle() {
        do {
            await(() -> pending.get() == 0);
        } while (pending.get() > 0); // a handler may have asked again
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("timed out");
    }
}
