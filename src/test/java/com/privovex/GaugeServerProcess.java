/*
 * Shared helpers for the Robolectric tests. Before each test class that extends this one, start()
 * runs the gauge server as a separate java process and waits until it accepts connections. After
 * the class, stop() ends it. hold() pauses and resumes that process, so tests can see the app
 * while a request is pending. waitFor() moves the main looper forward until a condition holds.
 */
package com.privovex;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.io.File;
import java.net.Socket;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: waiting on the app, and the gauge server stand-in run as the README starts it, for
 * each test class that extends this one.
 */
public class GaugeServerProcess {
    private static Process process;

    @BeforeClass
    public static void start() throws Exception {
        // Uses the same Java installation that runs the tests, so no separate java has to be on
        // the path.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // Runs the server source file directly with the single-file source launcher. inheritIO
        // sends its output to the test log.
        process = new ProcessBuilder(java, "stubs/server/GaugeServer.java").inheritIO().start();
        // The deadline is 30 seconds of wall-clock time, polled every 100 ms below.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // The socket only tests that the port accepts a connection. try-with-resources closes
            // it at once.
            try (Socket socket = new Socket("localhost", 8080)) {
                return;
            } catch (Exception e) {
                // Fails early if the server process has exited, rather than waiting out the full
                // deadline.
                assertTrue("gauge server did not start", System.currentTimeMillis() < end && process.isAlive());
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stop() throws Exception {
        // Waiting for the exit lets the next test class start a new server on the same port.
        process.destroy();
        process.waitFor();
    }

    /** Holds (true) or lets go (false) the server's answers, by stopping or continuing its process. */
    public static void hold(boolean hold) throws Exception {
        // Sends SIGSTOP or SIGCONT through the system kill command. While the process is stopped,
        // requests get no answer until it is let go.
        new ProcessBuilder("kill", hold ? "-STOP" : "-CONT", String.valueOf(process.pid())).start().waitFor();
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is 15 seconds of real time, checked after each round.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Each round moves the main looper's clock forward 50 ms, so posted and delayed UI
            // work runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives Volley's network threads time to finish before the next round.
            Thread.sleep(20);
        }
    }

    /** Picks the menu item and checks that it opened the screen. */
    public static void assertOpens(AppCompatActivity activity, int item, Class<?> screen) {
        shadowOf(activity).clickMenuItem(item);
        // getNextStartedActivity removes the intent it returns, so each call checks only the
        // activity that this click started.
        assertEquals(screen.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static boolean snackbarShows(Activity activity, String text) {
        View bar = activity.findViewById(android.support.design.R.id.snackbar_text);
        // The snackbar text view is absent when no snackbar is shown, which gives false.
        return bar != null && ((TextView) bar).getText().toString().equals(text);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(AppCompatActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        // Reached only when no attached fragment is an instance of type.
        throw new AssertionError("no " + type.getSimpleName());
    }
}
