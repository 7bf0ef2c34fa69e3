/*
 * Drives StallWatchdog on Robolectric's paused main looper: advancing the shadow clock without
 * running the looper leaves the watchdog's post waiting. The test checks the 5000 ms threshold to
 * the millisecond, checks that captureStack records the main thread's stack once and that
 * takeUnreported drains it, and checks that idling the looper clears the stall.
 */
package app.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import app.trace.StackSnapshot;

@RunWith(RobolectricTestRunner.class)
public class StallWatchdogTest {

    @Test
    public void aPostWaitingFiveSecondsIsAStallWithTheMainThreadsStack() {
        StallWatchdog watchdog = new StallWatchdog(new Handler(Looper.getMainLooper()), "test", 1000L);
        watchdog.start();
        // 4999 ms is one short of the threshold, so there is no stall yet; the next 1 ms crosses
        // it.
        ShadowSystemClock.advanceBy(Duration.ofMillis(4999));
        assertFalse(watchdog.isStalled());
        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        assertTrue(watchdog.isStalled());

        watchdog.captureStack();
        // The snapshot was captured while the test itself ran on the main thread, which is why its
        // stack names this class.
        List<StackSnapshot> snapshots = watchdog.takeUnreported(0);
        assertEquals(1, snapshots.size());
        assertEquals(Looper.getMainLooper().getThread().getName(), snapshots.get(0).getThreadName());
        assertTrue(snapshots.get(0).getStack().contains("StallWatchdogTest"));
        // Taking snapshots removes them, so a second call returns an empty list.
        assertTrue(watchdog.takeUnreported(0).isEmpty());

        // Running the queued post lets the watchdog see the main thread respond again.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(watchdog.isStalled());
    }
}
