package cc.evtetia.bizim;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ui.ApiHelper2;
import com.ui.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server stand-in on a loopback port with AppConfig pointed at it, and the
 * steps a user takes (launch, type, click, wait for the network).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {
    protected AppServer server;

    @Before
    public void startServer() {
        // A new process: the session that an earlier test left in memory is gone (SharedPreferences are new anyway).
        com.ui.UserSession.clearSession();
        // and so are the login-expiry listeners of the earlier tests' screens.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.ui.ApiCallback.class, "loginExpiredListeners",
                new java.util.ArrayList<>());
        server = AppServer.start(0);
        AppConfig.apiDomain = AppConfig.uploadHost = AppConfig.fileDomain = server.url();
    }

    @After
    public void stopServer() throws InterruptedException {
        // Calls still running finish within this test, so that none posts to the next test's main looper.
        settle();
        calls().cancelAll();
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    private static okhttp3.Dispatcher calls() {
        return org.robolectric.util.ReflectionHelpers.<okhttp3.OkHttpClient>getField(
                com.ui.HttpClient.getInstance(), "client").dispatcher();
    }

    /** Runs the main looper until the app's API calls in flight have answered (two seconds at most). */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 100 && calls().runningCallsCount() + calls().queuedCallsCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, letting network threads finish meanwhile. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.nanoTime() + 30_000_000_000L;
        try {
            while (System.nanoTime() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting");
    }

    /** Waits until the latest toast reads the given text. */
    protected static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Launches the activity that the app started last, checking its class. */
    protected static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    protected static void type(View parent, int id, String text) {
        ((EditText) parent.findViewById(id)).setText(text);
    }

    protected static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays out the window that holds the view as a 480×800 phone shows it. */
    protected static void show(View view) {
        View root = view.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** Taps the middle of a view with a finger, after checking that it shows within the 480×800 screen. */
    protected static void tap(View view) {
        show(view);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        assertTrue("not on the screen: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= 480 && at[1] + view.getHeight() <= 800);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Hands the result of a finished screen back to the screen that opened it, as Android does. */
    protected static void back(Activity opener, Activity opened) {
        assertTrue(opened.isFinishing());
        shadowOf(opener).receiveResult(opened.getIntent(), shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Calls the server stand-in directly, as another client would; returns the parsed answer. */
    protected Object call(String method, String path, String body) throws Exception {
        return call(method, path, body, null);
    }

    /** The same, signed in with the given cookie (see {@link #cookie}). */
    protected Object call(String method, String path, String body, String cookie) throws Exception {
        HttpURLConnection c = open(method, path, body, cookie);
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JSON.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Sends the request to the server stand-in and returns the connection, for its answer. */
    private HttpURLConnection open(String method, String path, String body, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/Api/v1.1" + path).openConnection();
        c.setRequestMethod(method);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return c;
    }

    /** Registers a member on the server, as the register screens do, and returns its member JSON. */
    protected JSONObject register(String phone, String password, String name) throws Exception {
        call("POST", "/Account/GetRegisterVerifyCodeByPhone", "{\"PhoneNumber\":\"" + phone + "\"}");
        return (JSONObject) call("POST", "/Account/Register", "{\"PhoneNumber\":\"" + phone + "\",\"Password\":\""
                + password + "\",\"VerifyCode\":\"" + server.lastCode(phone) + "\",\"RealName\":\"" + name + "\"}");
    }

    /** Logs a member in on the server directly and returns its auth cookie, for another member's actions. */
    protected String cookie(String phone, String password) throws Exception {
        HttpURLConnection c = open("POST", "/Account/Login", "{\"Account\":\"" + phone + "\",\"Password\":\"" + password + "\"}", null);
        assertEquals(200, c.getResponseCode());
        return c.getHeaderField("Set-Cookie").split(";")[0];
    }

    /** Registers a member and signs the app in as it, through the app's own login. */
    protected void signIn(String phone, String name) throws Exception {
        register(phone, "secret1", name);
        final boolean[] done = {false};
        ApiHelper2.login(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper()),
                ApiHelper2.buildLoginParams(phone, "secret1").toString(), new ApiHelper2.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        done[0] = true;
                    }

                    @Override
                    public void onNoEnterprise() {
                    }

                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onException() {
                    }
                });
        waitUntil(() -> done[0]);
    }
}
