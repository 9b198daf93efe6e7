/*
 * Base for Robolectric tests that drive the app's screens. Before each test it starts
 * StandInServer and empties it. After each test it uses reflection to null or empty the static
 * fields of DataManager, GizWifiSDK, LodingProgressUnit and AppManager, so nothing carries over to
 * the next test. Helpers log a user in through the SDK, open the home screen the way login does,
 * put a device on the SDK's LAN list, and poll the main looper until a condition holds.
 */
package com.garteria.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.garteria.app.base.LodingProgressUnit;
import com.garteria.app.device.mvp.presenter.DataManager;
import com.gizwits.gizwifisdk.api.GizWifiDevice;
import com.gizwits.gizwifisdk.api.GizWifiSDK;
import com.gizwits.gizwifisdk.enumration.GizWifiErrorCode;
import com.gizwits.gizwifisdk.listener.GizWifiSDKListener;
import com.garteria.app.user.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Stack;
import java.util.function.BooleanSupplier;

/**
 * Runs each test on a fresh app: the stand-in servers on 127.0.0.1 and the app's singletons, which
 * outlive one test in Robolectric's class loader, cleared after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * loggedIn uses these both to register the user and to log in.
     */
    protected static final String EMAIL = "cook@example.com";
    protected static final String PASSWORD = "secret123";

    @Before
    public void startServers() throws Exception {
        // Clearing right after starting means every test begins with an empty server.
        StandInServer.start();
        StandInServer.clear();
    }

    @After
    public void clearSingletons() throws Exception {
        set(DataManager.class, "shareManager", null);
        set(GizWifiSDK.class, "sharedInstance", null);
        set(LodingProgressUnit.class, "progressDialog", null);
        ((Stack<?>) get(AppManager.class, "activityStack")).clear();
    }

    /** Runs the main looper, a little clock at a time, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds. Each round advances the main looper's clock by 20 ms, then sleeps 25
        // ms of real time so worker threads can post their results, which gives about 5 s before
        // the assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T launch(Class<T> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** A registered user, logged in through the SDK, its session saved as the login screen saves it. */
    protected static void loggedIn() {
        // The user is registered first, so the login that follows can succeed.
        GizWifiSDK.sharedInstance().registerUser(EMAIL, PASSWORD, null, null);
        String[] session = new String[2];
        GizWifiSDK.sharedInstance().setListener(new GizWifiSDKListener() {
            @Override
            public void didUserLogin(GizWifiErrorCode result, String uid, String token) {
                session[0] = uid;
                session[1] = token;
            }
        });
        GizWifiSDK.sharedInstance().userLogin(EMAIL, PASSWORD);
        // Blocks until didUserLogin has delivered a token.
        waitFor(() -> session[1] != null);
        // commit writes synchronously, so the "Uid" and "Token" entries in "set" exist before any
        // screen reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("set", Context.MODE_PRIVATE).edit()
                .putString("Uid", session[0]).putString("Token", session[1]).commit();
    }

    /** The home screen, reached as the app reaches it: a saved session sends login straight there. */
    protected static YjMainActivity home() {
        UserLoginActivity login = launch(UserLoginActivity.class);
        // Because a session is saved, the login screen starts the next activity at once. Its
        // intent is reused, so the home screen gets the same extras.
        Intent next = shadowOf(login).getNextStartedActivity();
        return Robolectric.buildActivity(YjMainActivity.class, next).setup().get();
    }

    protected static GizWifiDevice cookerOnLan(String mac, String did) {
        // The device, with the given mac and did, is added to the SDK's LAN list, so discovery can
        // report it.
        GizWifiDevice device = new GizWifiDevice(mac, did, "192.0.2.10", null);
        GizWifiSDK.sharedInstance().addLanDevice(device);
        return device;
    }

    private static Object get(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // The null receiver means this works only on static fields.
        return field.get(null);
    }

    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
