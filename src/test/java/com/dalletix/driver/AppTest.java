package com.dalletix.driver;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalletix.driver.utils.Support;
import com.dalletix.driver.utils.Vars;
import com.dalletix.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the stub server for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        Vars.URL = server.url();
        Support.SetPref(RuntimeEnvironment.getApplication(), Vars.AccessURL, server.url());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper until the condition holds (answers from the server arrive on it); its
     * clock moves with the real one, so delayed posts (Volley's image batches) come due too.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }
}
