package com.daldetix.jisudai;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.daldetix.jisudai.activity.LoginActivity;

import com.daldetix.jisudai.server.ApiServer;
import com.daldetix.jisudai.utils.MyExecutorService;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the API server replacement of stubs/, started once on
 * 127.0.0.1 with the address settings pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final ApiServer server = startServer();

    private static ApiServer startServer() {
        ApiServer s = ApiServer.start(0);
        String base = "http://127.0.0.1:" + s.port();
        System.setProperty("jisudai.api", base + "/api/");
        System.setProperty("jisudai.partner", base + "/app/login");
        return s;
    }

    /** A tap 700 ms after the last one, so that COnClickListener takes it. */
    protected static void click(View view) {
        ShadowSystemClock.advanceBy(Duration.ofMillis(700));
        view.performClick();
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
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MyExecutorService.getExecutorService();
        await(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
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
