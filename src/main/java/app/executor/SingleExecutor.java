/*
 * Runs tasks one at a time on a single normal-priority thread, in submission order. Waiting tasks
 * queue without bound in a LinkedBlockingQueue. The holder class creates the single instance on
 * the first getInstance call.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleExecutor implements Executor {
    private final ThreadPoolExecutor pool;

    private SingleExecutor() {
        // With one core thread and a zero keep-alive, the worker stays alive and tasks never run
        // at the same time.
        pool = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                new ThreadFactoryBuilder()
                        .setNameFormat("single-pool-%d")
                        .build());
    }

    public static SingleExecutor getInstance() {
        return SingleExecutorHolder.instance;
    }

    private static class SingleExecutorHolder {
        private static SingleExecutor instance = new SingleExecutor();
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
