/*
 * One shared cached pool of daemon threads runs every task's background work, and a main-looper
 * Handler carries results and progress back to the UI thread. Three volatile fields link the
 * threads: cancelled, the run counter and the current worker. execute and cancel change them under
 * the object's lock, and the posted result checks them on the UI thread before it picks
 * onPostExecute or onCancelled.
 */
package com.calvero.client.nettool;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A background task in the manner of AsyncTask: execute runs doInBackground on a worker thread,
 * then onPostExecute (or onCancelled, when the run was cancelled) comes on the UI thread once
 * doInBackground has returned; publishProgress, from any thread, reaches onProgressUpdate on the
 * UI thread. Unlike AsyncTask the same object runs again: each execute starts a new run with its
 * cancel state cleared, and a run that a newer one replaced delivers nothing more.
 */
public abstract class LDNetAsyncTaskEx<Params, Progress, Result> {
    /**
     * A cached pool creates threads on demand and reuses idle ones; daemon threads do not keep the
     * JVM alive.
     */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "calvero-net-task");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean cancelled;
    /** Counts the runs; a run delivers its result only while it is the latest. */
    private volatile int run;
    private volatile Thread worker;

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    @SafeVarargs
    public final LDNetAsyncTaskEx<Params, Progress, Result> execute(final Params... params) {
        final int current;
        synchronized (this) {
            cancelled = false;
            // The reset and the increment happen together under the lock, so a cancel cannot land
            // between them. For example, the third execute gets current 3, and a run still holding
            // 2 finds run at 3 and drops its result.
            current = ++run;
        }
        WORKERS.execute(() -> {
            worker = Thread.currentThread();
            Result result = null;
            try {
                result = doInBackground(params);
            } finally {
                synchronized (this) {
                    if (worker == Thread.currentThread()) {
                        worker = null;
                    }
                }
                // Clears any interrupt left by cancel, so the pooled thread does not start its
                // next job already interrupted.
                Thread.interrupted();
            }
            final Result done = result;
            mainHandler.post(() -> {
                // The comparison happens on the UI thread when the post runs, not when it was
                // queued, so a newer execute in between silences this run.
                if (current != run) {
                    return;
                }
                if (cancelled) {
                    onCancelled();
                } else {
                    onPostExecute(done);
                }
            });
        });
        return this;
    }

    /**
     * Hands the values to onProgressUpdate on the UI thread; nothing is sent once the run is
     * cancelled.
     */
    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Checked twice: here to avoid posting at all, and again on the UI thread, because cancel
        // may come after the post.
        if (cancelled) {
            return;
        }
        mainHandler.post(() -> {
            if (!cancelled) {
                onProgressUpdate(values);
            }
        });
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Marks the current run cancelled (it then ends with onCancelled) and, when asked, interrupts
     * its doInBackground. False when it was already cancelled.
     */
    public final synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) {
            return false;
        }
        cancelled = true;
        if (mayInterruptIfRunning && worker != null) {
            worker.interrupt();
        }
        return true;
    }
}
