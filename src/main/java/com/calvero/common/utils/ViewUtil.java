/*
 * Holds one lazily made cached pool of daemon threads behind synchronized methods, so execute,
 * release and cancelAll never see a half-replaced pool.
 */
package com.calvero.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The network check's shared pool, made when a task first comes. release lets the tasks already
 * given finish and then ends the threads; cancelAll interrupts them; the next execute makes a new
 * pool.
 */
public class ViewUtil {
    private static final ViewUtil INSTANCE = new ViewUtil();

    private ExecutorService pool;

    public static ViewUtil getInstance() {
        return INSTANCE;
    }

    public synchronized void execute(Runnable task) {
        if (pool == null) {
            pool = Executors.newCachedThreadPool(TaskExecutor.daemon("calvero-check"));
        }
        pool.execute(task);
    }

    public synchronized void release() {
        if (pool != null) {
            pool.shutdown();
            // Dropping the reference means a later execute starts a new pool rather than
            // submitting to a shut-down one, which would reject the task.
            pool = null;
        }
    }

    public synchronized void cancelAll() {
        if (pool != null) {
            // shutdownNow interrupts the running tasks; a cached pool has no queued tasks to drop.
            pool.shutdownNow();
            pool = null;
        }
    }

    /**
     * Gives the next check a fresh pool; the tasks of the current one still finish.
     */
    public void reset() {
        release();
    }
}
