package com.dorlavia.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

/**
 * The stand-in server, started once on a free local port, with the app's srmi.url setting
 * pointed at it.
 */
public final class LocalServer {

    private static SrmiServer server;

    public static synchronized SrmiServer start() throws IOException {
        if (server == null) {
            server = new SrmiServer(0, new File("stubs/other-apps.txt"));
        }
        pointAt(server);
        return server;
    }

    public static void pointAt(SrmiServer target) {
        System.setProperty("srmi.url", "http://localhost:" + target.getPort() + "/srmi/");
    }

    /** Runs the main looper until the condition holds, as the UI thread would while work ends elsewhere. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }
}
