package com.jalririo.meihualake;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jalririo.meihualake.Activity.RealPriceDataActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;

import backend.StubServer;

/** Test helpers: the stub backend on the port of Server_URL, and waiting for background work. */
final class Backend {
    private static StubServer server;

    static synchronized void start() throws Exception {
        if (server == null) {
            server = StubServer.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.Server_URL)).getPort());
        }
    }

    /** Stops the backend, as a lost connection; start brings it back. */
    static synchronized void stop() throws Exception {
        server.stop();
        server = null;
    }

    /** The JSON of the backend's first record of the county whose address holds the words, as a search row hands it on. */
    static String record(String county, String words) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(RuntimeEnvironment.getApplication().getString(R.string.Server_URL)
                + RuntimeEnvironment.getApplication().getString(R.string.Search)).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("safe_check=x&CE05q=" + county + "&CE09q=" + URLEncoder.encode(words, "UTF-8")).getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return new JSONArray(new Scanner(in, "UTF-8").nextLine()).getJSONObject(0).toString();
        }
    }

    /** The record screen as a search row opens it, with the record's JSON under "key". */
    static RealPriceDataActivity openRecord(String key) {
        return recordController(key).get();
    }

    /** The same, with the controller that can recreate it, as a rotation does. */
    static ActivityController<RealPriceDataActivity> recordController(String key) {
        return Robolectric.buildActivity(RealPriceDataActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), RealPriceDataActivity.class).putExtra("key", key)).setup();
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, "");
    }

    static void waitFor(Callable<Boolean> condition, Object what) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting " + what);
            Thread.sleep(20);
        }
    }
}
