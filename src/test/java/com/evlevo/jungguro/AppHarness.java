package com.evlevo.jungguro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.evlevo.jungguro.data.api.MainApiServiceImpl;
import com.evlevo.jungguro.data.db.AppDatabase;
import com.evlevo.jungguro.ui.MainActivity;
import com.evlevo.jungguro.ui.SplashActivity;
import com.google.android.gms.common.api.internal.GoogleApiManager;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubapi.StubApiServer;

/**
 * Does the host's part for tests and the start command: the stub API server, the Firebase
 * provider, the launcher's start of SplashActivity, and the reset of the app's static state
 * between runs in one JVM.
 */
public final class AppHarness {
    private static StubApiServer server;

    private AppHarness() {
    }

    public static synchronized void startServer() throws Exception {
        if (server == null) {
            server = StubApiServer.start(BuildConfig.url_host[0]);
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** The launcher's start: SplashActivity, then the MainActivity it asks for once the data is in. */
    public static ActivityController<MainActivity> launchApp() {
        return launchApp(null);
    }

    /**
     * Waits for the later pages of the flagged menus too (one BR_API_REQUEST_COMPLETE each), so
     * that no answer of this run lands in the next one.
     */
    public static ActivityController<MainActivity> launchApp(Intent splashIntent) {
        AtomicInteger pagesDone = countPagesDone();
        startSplash(splashIntent);
        Intent next = waitFor(() -> shadowOf(app()).getNextStartedActivity(), 20000);
        if (next == null) throw new AssertionError("SplashActivity never started MainActivity");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        int flagged = 0;
        for (boolean b : BuildConfig.use_increase_data) if (b) flagged++;
        int expected = flagged;
        waitFor(() -> pagesDone.get() >= expected, 10000);
        return main;
    }

    /** Counts the BR_API_REQUEST_COMPLETE broadcasts: one each time a flagged menu's later pages are in. */
    public static AtomicInteger countPagesDone() {
        AtomicInteger pagesDone = new AtomicInteger();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pagesDone.incrementAndGet();
            }
        }, new IntentFilter("BR_API_REQUEST_COMPLETE"));
        return pagesDone;
    }

    /** The launcher's start of SplashActivity, after the Firebase provider the host would create. */
    public static ActivityController<SplashActivity> startSplash(Intent intent) {
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.evlevo.jungguro.firebaseinitprovider");
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the supplier gives a non-null, non-false value, or the time is up. */
    public static <T> T waitFor(Supplier<T> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = condition.get();
            if ((value != null && !Boolean.FALSE.equals(value)) || System.currentTimeMillis() > end) return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return value;
            }
        }
    }

    public static void idle(long millis) {
        waitFor(() -> null, millis);
    }

    /** Hands a location to a screen's own location callback, as Google Play services would. */
    public static void deliverLocation(Object owner, String field, Location location) throws Exception {
        LocationCallback callback = (LocationCallback) get(owner, field);
        callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Location location(double lat, double lng) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    /** Clears what the app keeps in static fields, so each test starts as a fresh process would. */
    public static void reset() throws Exception {
        Timer timer = (Timer) get(app(), "timer");
        if (timer != null) timer.cancel();
        ((List<?>) getStatic(MainApplication.class, "dataList")).clear();
        setStatic(MainApplication.class, "IS_DATA_LOAD_COMPLETE", false);
        setStatic(MainApplication.class, "IS_AD_LOAD_COMPLETE", false);
        MainApplication.myLocation = null;
        MainApplication.IS_DISTANCE_SHOW = false;
        MainActivity.DEEPLINK_ITEM_ID = "";
        MainActivity.DEEPLINK_INDEX = -1;
        Const.ADMOB_NATIVE_AD_LIST.clear();
        Const.ADMOB_NATIVE_MOVE_INDEX = 0;
        Const.ADMOB_NATIVE_MOVE_MAX_INDEX = 0;
        AppDatabase database = (AppDatabase) getStatic(AppDatabase.class, "instance");
        if (database != null) database.close();
        setStatic(AppDatabase.class, "instance", null);
        setStatic(MainApiServiceImpl.class, "instance", null);
        setStatic(MainApiServiceImpl.class, "context", null);
        setStatic(LocalBroadcastManager.class, "mInstance", null);
        GoogleApiManager manager = (GoogleApiManager) getStatic(GoogleApiManager.class, "zaic");
        if (manager != null) ((android.os.Handler) get(manager, "handler")).getLooper().quit();
        setStatic(GoogleApiManager.class, "zaic", null);
        FirebaseApp.clearInstancesForTest();
    }

    public static Object get(Object owner, String name) throws Exception {
        Class<?> type = owner.getClass();
        while (true) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) throw e;
            }
        }
    }

    static Object getStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
