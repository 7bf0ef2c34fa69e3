/*
 * A plain holder: the stack text and its time are fixed when it is made, while the thread name and
 * reported flag are filled in afterwards by whoever records and sends it.
 */
package app.trace;

/**
 * One recorded stack of a watched thread: the frames as text, when they were taken (wall clock,
 * ms), the thread's name and whether the snapshot has been handed on yet.
 */
public final class StackSnapshot {
    private final String stack;
    private final long timestamp;
    /**
     * null until setThreadName is called.
     */
    private String threadName;
    /**
     * Starts false; no field is locked, so threads sharing a snapshot must synchronize themselves.
     */
    private boolean reported;

    public StackSnapshot(String stack, long timestamp) {
        this.stack = stack;
        this.timestamp = timestamp;
    }

    public String getStack() {
        return stack;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getThreadName() {
        return threadName;
    }

    public void setThreadName(String threadName) {
        this.threadName = threadName;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }
}
