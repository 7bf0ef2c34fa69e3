/*
 * Runs tasks on a shared pool with no core threads and no thread cap. The SynchronousQueue hands
 * each task to an idle thread or a new one, and threads idle for 60 seconds end. The holder class
 * creates the single instance on the first getInstance call.
 */
package app.executor;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class IoExecutor implements Executor {
    private final ThreadPoolExecutor pool;

    private IoExecutor() {
        // Thread names come out as io-pool-0, io-pool-1 and so on, numbered by the factory's
        // counter.
        pool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(),
                new ThreadFactoryBuilder()
                        .setNameFormat("io-pool-%d")
                        .build());
    }

    public static IoExecutor getInstance() {
        return IoExecutorHolder.instance;
    }

    private static class IoExecutorHolder {
        private static IoExecutor instance = new IoExecutor();
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
