/*
 * Checks that IoExecutor's shared instance runs a task on a pool thread whose name starts with
 * io-pool-. The latch waits up to five seconds, and the AtomicReference carries the thread's name
 * back to the test thread.
 */
package app.executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class IoExecutorTest {

    @Test
    public void runsTheTaskOnANamedPoolThread() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        AtomicReference<String> thread = new AtomicReference<>();
        IoExecutor.getInstance().execute(() -> {
            thread.set(Thread.currentThread().getName());
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The thread's name also serves as the failure message, so a mismatch shows the actual
        // name.
        assertTrue(thread.get(), thread.get().startsWith("io-pool-"));
    }
}
