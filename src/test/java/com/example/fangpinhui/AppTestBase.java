package com.example.fangpinhui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.fangpinhui.tools.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.BackendServer;

/**
 * Shared by the tests: a fresh backend stand-in on loopback for each test, with Constants.URL pointed
 * at it, and waiting for the app's background work to come back to the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, so tests never clash on one.
        backend = BackendServer.start(0);
        // Method names are appended to Constants.URL, so all requests go to this test's server.
        Constants.URL = backend.url();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (background tasks post back to it). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // The overall limit is 10 s, polled every 20 ms; each round first runs what background
        // tasks posted to the main looper.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Saves the seeded agent's account as PersonalLogin does after a login. */
    protected static void logInSeededAgent() {
        Constants.USER_UUID = "seed-uuid-1";
        Constants.USERID = 1;
        app().getSharedPreferences("userlogin", Context.MODE_PRIVATE).edit()
                .putString("username", "张伟").putString("userMoble", "13800000000")
                .putString("userUuid", "seed-uuid-1").putInt("userid", 1).commit();
    }
}
