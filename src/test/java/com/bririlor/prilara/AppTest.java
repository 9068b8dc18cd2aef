package com.bririlor.prilara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bririlor.prilara.Service.OfflineLib;
import com.bririlor.prilara.api.remote.RetrofitProvider_;
import com.bririlor.prilara.utils.ads.AdsManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.server.StandInServer;

/**
 * Runs each test against a fresh stand-in server, with the app's server setting pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StandInServer server;

    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void startServer() throws Exception {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // frames wait for the clock instead of moving it: endless animations can't hold the looper
        ShadowChoreographer.setPaused(true);
        // a device has been up for a while: the screens' one-second click guards start open
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        server = StandInServer.start();
        Constants.SERVER_URL = server.baseUrl();
        // the app's singletons are one per process; each test's application gets its own
        reset(RetrofitProvider_.class, "instance_");
        reset(OfflineLib.class, "offlineLibInstance");
        reset(AdsManager.class, "mAdsManager");
        LoginManager.getInstance().logOut();
        LoginManager.setStandInAccount("tester");
        GoogleSignIn.setStandInAccount("tester");
    }

    private static void reset(Class<?> type, String field) throws Exception {
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        // every screen installs the app's crash handler, which ends the process: not the next test's
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /**
     * Runs the main looper until the condition holds (network answers arrive on other threads).
     */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }
}
