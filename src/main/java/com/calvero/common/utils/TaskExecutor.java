/*
 * A singleton with two executors of daemon threads, which never keep the process alive. A single
 * thread, built lazily, runs execute tasks in the order they are submitted. A cached pool gives
 * each timed call a thread of its own.
 */
package com.calvero.common.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Background work of the network report: execute runs tasks one at a time in order (report
 * writes); callWithTimeout runs each call on a thread of its own and waits for it.
 */
public class TaskExecutor {
    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private ExecutorService serial;
    private final ExecutorService calls = Executors.newCachedThreadPool(daemon("calvero-call"));

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two first callers make only one executor. execute calls it every time,
     * so calling init beforehand is optional.
     */
    public synchronized void init() {
        if (serial == null) {
            serial = Executors.newSingleThreadExecutor(daemon("calvero-task"));
        }
    }

    public void execute(Runnable task) {
        init();
        serial.execute(task);
    }

    /**
     * The call's result; a call still running after the timeout is interrupted and
     * TimeoutException is thrown; the call's own exception comes as an ExecutionException.
     */
    public <T> T callWithTimeout(Callable<T> call, long timeoutSeconds) throws Exception {
        Future<T> future = calls.submit(call);
        try {
            return future.get(timeoutSeconds, TimeUnit.SECONDS);
        } catch (TimeoutException e) {
            // cancel(true) interrupts the worker; a call that ignores the interrupt keeps running
            // on its pool thread after the throw.
            future.cancel(true);
            throw e;
        }
    }

    /**
     * Every thread from one factory gets the same name, so a name marks the pool, not the
     * individual thread.
     */
    static ThreadFactory daemon(String name) {
        return runnable -> {
            Thread thread = new Thread(runnable, name);
            thread.setDaemon(true);
            return thread;
        };
    }
}
