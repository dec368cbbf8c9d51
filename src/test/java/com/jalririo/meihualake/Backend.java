package com.jalririo.meihualake;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.StubServer;

/** Test helpers: the stub backend on the port of Server_URL, and waiting for background work. */
final class Backend {
    private static StubServer server;

    static synchronized void start() throws Exception {
        if (server == null) {
            server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.Server_URL)).getPort());
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, "");
    }

    static void waitFor(Callable<Boolean> condition, Object what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting " + what);
            Thread.sleep(20);
        }
    }
}
