/*
 * Polls a condition from the test thread, running main-looper work between polls, and fails with a
 * timeout message once the time is up.
 */
package testsupport;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Waits in a test for work that other threads (OkHttp, the stand-in server) hand to the main looper. */
public final class Looping {
    private Looping() {
    }

    /** Runs the main looper until done holds; fails after millis, naming detail. */
    public static void until(BooleanSupplier done, long millis, Object detail) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean()) {
            // The deadline is checked each round before idling, so a condition that is already
            // true never runs the looper.
            assertTrue("timed out " + detail, System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            // The sleep gives other threads time to post their work.
            Thread.sleep(5);
        }
    }
}
