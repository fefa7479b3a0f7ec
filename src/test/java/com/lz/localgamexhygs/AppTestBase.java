/*
 * Gives every app test a shared game server on a free port, fresh static singletons, and helpers
 * that drive Robolectric's paused main looper. Tests launch activities through start, launch or
 * follow, which record each controller so closeActivities can tear them all down afterwards.
 * Server answers come back on OkHttp and pool threads and reach the screen only when the main
 * looper runs, so settle, click and waitUntil alternate idling the looper with polling. The app
 * finds the server through the xhy.server system property, which serverDown and serverBack switch
 * between a closed port and the live server.
 */
package com.lz.localgamexhygs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lz.localgamexhygs.activity.IndexActivity;
import com.lz.localgamexhygs.utils.AppManager;
import com.lz.localgamexhygs.utils.HTTPUtils.HttpUtil;
import com.lz.localgamexhygs.utils.ThreadPoolUtils;
import com.lz.localgamexhygs.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamexhygs.utils.CollectionUtils;
import com.lz.localgamexhygs.utils.db.DbService;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import gameserver.GameServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Starts the game-server stand-in once, points HttpUtil at it, clears the app's static singletons
 * between tests and launches the app as the launcher does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Shared by every test class in the JVM. startServer creates it once and keeps it, so state
     * set on it carries over unless resetSingletons or a test sets it back.
     */
    protected static GameServer server;
    /**
     * Every controller that start created, in start order. closeActivities pauses, stops and
     * destroys each one after the test.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            // Port 0 lets the server pick any free port, and getBaseUrl then reports the real
            // address.
            server = new GameServer(0);
            server.start();
        }
    }

    @Before
    public void resetSingletons() throws Exception {
        // Nulls every static, non-final, reference-typed field of these classes, so each
        // getInstance builds a new object on the current test's context. Finals cannot be
        // reassigned and primitive fields reject null, so both are left alone.
        for (Class<?> c : new Class<?>[]{SharedPreferencesUtil.class, DbService.class, CollectionUtils.class, AppManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers()) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // Undoes server state an earlier test may have changed, and points the app back at the
        // server in case serverDown left it on the closed port.
        server.setNewVersion("1.0.0");
        serverBack();
    }

    /** Points the app at a closed port: its requests fail as they do without a network. */
    protected static void serverDown() throws IOException {
        // Binding port 0 and closing at once yields a port that has just been free and now has no
        // listener, so the app's connections to it are refused.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("xhy.server", "http://127.0.0.1:" + socket.getLocalPort());
    }

    protected static void serverBack() {
        System.setProperty("xhy.server", server.getBaseUrl());
    }

    @After
    public void closeActivities() throws Exception {
        // Settling first keeps late answers from landing on activities that are being torn down.
        settle();
        for (ActivityController<?> c : mControllers) {
            try {
                // Each controller is torn down on its own. A RuntimeException from one is
                // swallowed so the rest still close.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // Glide keeps a process-wide instance; tearing it down lets the next test build a new one
        // for its own application.
        Glide.tearDown();
        // the next test's Application.onCreate must not write through this test's singletons
        resetSingletons();
    }

    /**
     * Waits for the requests and pool work still in flight, so that their answers do not arrive
     * in the next test.
     */
    protected void settle() {
        try {
            settleOrThrow();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private void settleOrThrow() throws ReflectiveOperationException {
        // HttpUtil's client is private, so it is read by reflection to reach the Dispatcher, which
        // counts queued and running calls.
        Field client = HttpUtil.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) client.get(HttpUtil.getInstance())).dispatcher();
        // sExecutor is static, hence get(null); the cast relies on the field holding a
        // ThreadPoolExecutor.
        Field pool = ThreadPoolUtils.class.getDeclaredField("sExecutor");
        pool.setAccessible(true);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
        // All four counts must be zero on the same poll: no OkHttp call queued or running, and no
        // pool task running or waiting.
        waitUntil(() -> dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0
                && executor.getActiveCount() == 0 && executor.getQueue().isEmpty());
        // Finished work may have posted callbacks to the main looper; this idle runs them before
        // returning.
        idle();
    }

    /** Launches IndexActivity and waits until its first tab shows with server data. */
    protected IndexActivity launch() {
        IndexActivity activity = start(IndexActivity.class, null);
        // Fragments are attached after setup, so this polls until the fragment manager holds at
        // least one.
        waitUntil(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        return activity;
    }

    /** The controller of an activity the test started, to pause and resume it around child screens. */
    protected ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> c : mControllers) {
            // Compares by identity, so only a controller wrapping this exact instance matches.
            if (c.get() == activity) return c;
        }
        throw new AssertionError("not started by the test: " + activity);
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup runs create, start, postCreate, resume and visible, so the activity is showing
        // before the test touches it.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        mControllers.add(controller);
        // Runs what the lifecycle callbacks posted to the paused main looper.
        idle();
        return controller.get();
    }

    /** Starts the activity that {@code from} last started, as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Takes the intent off the shadow's queue, so a second call returns the next started
        // intent or null.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails on null or on a different target class; the message includes the intent actually
        // found.
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        // The captured intent, extras included, becomes the new activity's intent, so it sees what
        // the app passed.
        return start(expected, next);
    }

    protected void idle() {
        // Runs only tasks already due, without moving the looper clock; delayed posts need
        // advance.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void advance(long millis) {
        // Moves the looper clock forward and runs every post that falls due within that time, such
        // as delayed runnables and animation frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds (server answers arrive on it). */
    protected void waitUntil(BooleanSupplier condition) {
        // The ten-second limit is on the wall clock, because answers come from real threads. The
        // looper clock is not moved here, so a condition that waits on delayed posts must advance
        // it inside the supplier.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling before each check delivers answers already posted. The condition is always
            // tested once more before the timeout can fail.
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting");
            try {
                // The short sleep gives network and pool threads time to post their answers.
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Taps a view and lets the requests and animations it starts finish. */
    protected void click(View v) {
        v.performClick();
        // settle waits out the requests the tap started. The 600 ms on the looper clock then lets
        // short animations and delays finish; longer delays need their own advance.
        settle();
        advance(600);
    }

    /** A form post to the server as the app's current user (test setup and checks). */
    protected static String post(Context context, String path, String form) throws Exception {
        // Sends the app's stored userid and token, so the request acts for the user the app is
        // logged in as.
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(context);
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The form is appended unencoded, so callers must pass an already encoded form that
            // names at least one field.
            out.write((form + "&userid=" + sp.getUserid() + "&token=" + sp.getToken()).getBytes(StandardCharsets.UTF_8));
        }
        // Reading the body blocks until the server answers; a failing HTTP status makes
        // getInputStream throw.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** All texts shown under a view, for asserting what the screen holds. */
    protected static String texts(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // An invisible or gone view hides its whole subtree, so none of its texts are collected.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first over children in index order, so the texts come out in layout order, one
            // per line.
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), sb);
        }
    }
}
