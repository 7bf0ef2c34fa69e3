/*
 * Runs tasks one at a time on a single thread at Thread.MAX_PRIORITY, in submission order. The
 * unbounded LinkedBlockingQueue holds waiting tasks, so a slow task delays all later ones. The
 * holder class creates the single instance on the first getInstance call.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MessageExecutor implements Executor {
    private final ThreadPoolExecutor pool;

    private MessageExecutor() {
        // The core and maximum of 1 keep exactly one worker alive once started, so tasks never
        // overlap.
        pool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                new ThreadFactoryBuilder()
                        .setPriority(Thread.MAX_PRIORITY)
                        .setNameFormat("message-pool-%d")
                        .build());
    }

    public static MessageExecutor getInstance() {
        return MessageExecutorHolder.instance;
    }

    private static class MessageExecutorHolder {
        private static MessageExecutor instance = new MessageExecutor();
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
