/*
 * Polls a condition every 20 ms of wall time while draining the main looper, and fails the test
 * after 30 seconds.
 */
package io.bhex.app;

import android.os.Looper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the main looper until a network answer has arrived, for at most thirty seconds (a loaded machine answers slowly).
 */
public class Wait {

    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Idling first lets posted callbacks update state before done is checked; an exception
            // thrown by done ends the wait and propagates.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("no answer in time");
    }
}
