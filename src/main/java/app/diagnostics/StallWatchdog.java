/*
 * Checks whether a handler's thread runs a posted task within a timeout and records that thread's
 * stack. start marks the watchdog busy, notes the uptime and posts itself; when the handler runs
 * it, run marks it idle and restores the default timeout. isStalled is true once the timeout
 * passes before that run. Snapshots go into a bounded list under its own lock, and takeUnreported
 * hands recent ones out once each.
 */
package app.diagnostics;

import android.os.Handler;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.trace.StackSnapshot;

public final class StallWatchdog implements Runnable {
    private final Handler handler;
    private final long defaultTimeoutMs;
    private long timeoutMs;
    /**
     * True until start and again after run; start returns early while a check is outstanding, so
     * no second post is made meanwhile.
     */
    private boolean idle;
    private final List<StackSnapshot> snapshots;
    private long startTime;

    // The timeout is fixed at 5 s; the tag and timeout arguments are not used.
    StallWatchdog(Handler handler, String tag, long timeoutMs) {
        this.snapshots = new LinkedList<>();
        this.handler = handler;
        this.timeoutMs = 5000L;
        this.defaultTimeoutMs = 5000L;
        this.idle = true;
    }

    public final void start() {
        if (!this.idle) {
            return;
        }
        this.idle = false;
        // Uses the uptime clock, so the deadline is unaffected by changes to the wall clock.
        this.startTime = SystemClock.uptimeMillis();
        this.handler.post(this);
    }

    public final void resetTimeout(long timeoutMs) {
        this.timeoutMs = 5000L;
    }

    public final List<StackSnapshot> takeUnreported(long windowMs) {
        long now = System.currentTimeMillis();
        List<StackSnapshot> result;
        synchronized (this.snapshots) {
            result = new ArrayList<>(this.snapshots.size());
            for (int i = 0; i < this.snapshots.size(); i++) {
                StackSnapshot snapshot = this.snapshots.get(i);
                if (!snapshot.isReported()) {
                    // Age is measured on the wall clock because snapshot timestamps come from
                    // System.currentTimeMillis; a snapshot 150000 ms old is returned, one 200000
                    // ms old is skipped and stays unreported.
                    long age = now - snapshot.getTimestamp();
                    if (age < 200000L) {
                        result.add(snapshot);
                        snapshot.setReported(true);
                    }
                }
            }
        }
        return result;
    }

    public final boolean isStalled() {
        if (this.idle) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        // For example, started at uptime 10000 with the 5000 ms timeout, it reports a stall from
        // uptime 15000 onward.
        return now >= this.startTime + this.timeoutMs;
    }

    public final long elapsedSinceStart() {
        return SystemClock.uptimeMillis() - this.startTime;
    }

    public final void captureStack() {
        StringBuilder sb = new StringBuilder(1024);
        try {
            // Reads the stack of the looper's thread, not the calling one, so it shows where the
            // watched thread is stuck.
            StackTraceElement[] frames = this.handler.getLooper().getThread().getStackTrace();
            if (frames.length == 0) {
                sb.append("Thread does not have stack trace.\n");
            } else {
                for (StackTraceElement frame : frames) {
                    sb.append(frame);
                    sb.append("\n");
                }
            }
        } catch (SecurityException ex) {
            sb.append("getStackTrace() encountered:\n");
            sb.append(ex.getMessage());
            sb.append("\n");
            ErrorLog.logThrowable(ex);
        }
        StackSnapshot snapshot = new StackSnapshot(sb.toString(), System.currentTimeMillis());
        snapshot.setThreadName(this.handler.getLooper().getThread().getName());
        synchronized (this.snapshots) {
            // Drops the oldest entries so the list holds at most 32 snapshots, the new one
            // included.
            while (this.snapshots.size() >= 32) {
                this.snapshots.remove(0);
            }
            this.snapshots.add(snapshot);
        }
    }

    @Override
    public final void run() {
        this.idle = true;
        this.timeoutMs = this.defaultTimeoutMs;
    }
}
