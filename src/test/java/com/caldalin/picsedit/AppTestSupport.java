package com.caldalin.picsedit;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.caldalin.picsedit.Utils.CommonUtilities;
import com.caldalin.picsedit.activities.MainActivity;
import com.caldalin.picsedit.activities.Splash;
import com.caldalin.picsedit.services.CategoryFaviconService;

import contentserver.ContentServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way a user does, under Robolectric's paused looper. */
public final class AppTestSupport {
    private static ContentServer server;
    private static ServerSocket dropping;
    private static ActivityController<? extends Activity> launched;

    private AppTestSupport() {
    }

    /** The content server stand-in, started once on port 80 (the hosts file points the app's names at it). */
    public static ContentServer server() throws IOException {
        if (server == null) {
            server = new ContentServer(80, Paths.get("stubs/server/data"));
            server.start();
        }
        return server;
    }

    /**
     * A server on this machine that answers every request with the start of a chunked body and
     * then drops the connection, as a network that breaks off mid-download; returns its address.
     */
    public static String droppingServer() throws IOException {
        if (dropping == null) {
            dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread answers = new Thread(() -> {
                while (true) {
                    try (Socket client = dropping.accept()) {
                        BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                        String line;
                        while ((line = request.readLine()) != null && !line.isEmpty()) {
                            // the request's headers
                        }
                        client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10\r\n0123456789abcdef\r\n"
                                .getBytes(StandardCharsets.US_ASCII));
                    } catch (IOException e) {
                        return;
                    }
                }
            });
            answers.setDaemon(true);
            answers.start();
        }
        return "http://127.0.0.1:" + dropping.getLocalPort() + "/";
    }

    /** Points the app's content-server address at that one, or back at its own setting (null). */
    public static void serveFrom(String downloadURL) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        if (downloadURL == null) {
            prefs.edit().remove("DownloadURL").commit();
        } else {
            prefs.edit().putString("DownloadURL", downloadURL).commit();
        }
    }

    /**
     * Each test stands for a new install in a new process, but Robolectric keeps the app's static
     * fields between tests: set back the top-collection list, and the favicon service's count of
     * what it has fetched and its storage path (the host gives each test its own storage).
     */
    public static void newProcess() throws ReflectiveOperationException {
        CommonUtilities.arrayListTopCollection = new java.util.ArrayList<>();
        previewCount().setInt(null, 0);
        java.lang.reflect.Field path = CategoryFaviconService.class.getDeclaredField("path");
        path.setAccessible(true);
        path.set(null, Environment.getExternalStorageDirectory().toString());
    }

    /** The favicon service's count of the categories whose preview it has tried to fetch. */
    public static int previewsTried() {
        try {
            return previewCount().getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static java.lang.reflect.Field previewCount() throws NoSuchFieldException {
        java.lang.reflect.Field count = CategoryFaviconService.class.getDeclaredField("cnt");
        count.setAccessible(true);
        return count;
    }

    /** Does the host's part for services: creates and starts each service the app asked for. */
    @SuppressWarnings("unchecked")
    public static void runStartedServices() throws ClassNotFoundException {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            Robolectric.buildService(type, intent).create().startCommand(0, 1);
        }
    }

    /** Runs the app (looper, background work, services) until it starts another activity, and returns that. */
    public static Intent runUntilStarted() throws ClassNotFoundException {
        long end = System.currentTimeMillis() + 20000;
        Intent next;
        while ((next = nextStarted()) == null) {
            assertTrue("no activity started", System.currentTimeMillis() < end);
            runStartedServices();
            runFor(50);
            sleep();
        }
        return next;
    }

    /** Starts the app from Splash and returns the home screen it reaches (online: through its first run). */
    public static MainActivity startToHome(boolean online) throws Exception {
        if (online) {
            server();
        } else {
            setOnline(false);
        }
        Robolectric.buildActivity(Splash.class).setup();
        MainActivity home = launch(runUntilStarted());
        runStartedServices();
        waitForUnzippedFonts();
        return home;
    }

    /** Waits until the font service has unpacked (and so removed) every font archive in the temp folder. */
    public static void waitForUnzippedFonts() {
        waitFor(() -> {
            File[] left = appFile("Fonts/temp").listFiles();
            return left == null || left.length == 0;
        });
    }

    /** The rows of a table of the app's database. */
    public static int rows(String table) {
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Shayari.db", Context.MODE_PRIVATE, null);
        try {
            Cursor cursor = db.rawQuery("SELECT * FROM " + table, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } finally {
            db.close();
        }
    }

    /** A file below the app's folder on external storage. */
    public static File appFile(String path) {
        return new File(Environment.getExternalStorageDirectory() + CommonUtilities.SDCardPath + path);
    }

    public static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) {
            shadowOf(cm).setActiveNetworkInfo(null);
        }
    }

    /** Runs the main looper and waits for background work until the condition holds (at most 20 s). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets delayed posts (such as the splash's 500 ms) run. */
    public static void runFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Checks that the next activity the app started is of that type. */
    public static void assertStarted(Class<?> type) {
        assertEquals(type.getName(), nextStarted().getComponent().getClassName());
    }

    /** Creates, starts and shows the activity that the intent names. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        launched = controller;
        idle();
        return controller.get();
    }

    /** The user leaves the screen that was launched last: it is paused, stopped and destroyed. */
    public static void leaveLaunched() {
        launched.pause().stop().destroy();
    }
}
