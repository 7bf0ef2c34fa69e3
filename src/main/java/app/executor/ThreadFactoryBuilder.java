/*
 * Builds a ThreadFactory that wraps another factory and adjusts each new thread. The setters
 * record options on the builder, and build copies them into a new factory. Only options that were
 * set are applied, so the defaults of the backing factory stay in place otherwise.
 */
package app.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

public final class ThreadFactoryBuilder {

    private String nameFormat = null;
    private Boolean daemon = null;
    private Integer priority = null;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
    private ThreadFactory threadFactory = null;

    /**
     * The values are copied into locals, so setter calls made after build do not change a factory
     * that was already built.
     */
    private static ThreadFactory buildThreadFactory(ThreadFactoryBuilder builder) {
        final String nameFormat = builder.nameFormat;
        final Boolean daemon = builder.daemon;
        final Integer priority = builder.priority;
        final Thread.UncaughtExceptionHandler uncaughtExceptionHandler = builder.uncaughtExceptionHandler;
        // Falls back to Executors.defaultThreadFactory when no backing factory was given.
        final ThreadFactory backingThreadFactory = (builder.threadFactory != null) ? builder.threadFactory : Executors.defaultThreadFactory();
        // Each built factory has its own counter starting at 0; format "io-pool-%d" gives
        // io-pool-0, then io-pool-1.
        final AtomicLong count = (nameFormat != null) ? new AtomicLong(0) : null;
        return new ThreadFactory() {
            public Thread newThread(Runnable runnable) {
                Thread thread = backingThreadFactory.newThread(runnable);
                if (nameFormat != null) {
                    thread.setName(String.format(nameFormat, count.getAndIncrement()));
                }
                if (daemon != null) {
                    thread.setDaemon(daemon);
                }
                if (priority != null) {
                    // Thread.setPriority throws IllegalArgumentException when the value is outside
                    // MIN_PRIORITY to MAX_PRIORITY, so a bad value fails only when a thread is
                    // created.
                    thread.setPriority(priority);
                }
                if (uncaughtExceptionHandler != null) {
                    thread.setUncaughtExceptionHandler(uncaughtExceptionHandler);
                }
                return thread;
            }
        };
    }

    public ThreadFactory build() {
        return buildThreadFactory(this);
    }

    public ThreadFactoryBuilder setPriority(Integer priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactoryBuilder setNameFormat(String nameFormat) {
        // Fails early on an invalid format
        String.format(nameFormat, 0);
        this.nameFormat = nameFormat;
        return this;
    }
}
