package cn.dreamtobe.threadpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the named-task thread pool library's factory: pools over ThreadPoolExecutor whose
 * threads are named after the pool, idle threads ending after the keep-alive time.
 */
public final class ExecutorFactory {
    private ExecutorFactory() {
    }

    public static IExecutor newFixedExecutor(int maxThreads, long keepAlive, TimeUnit unit, String name) {
        return newExecutor(maxThreads, maxThreads, keepAlive, unit, name);
    }

    public static IExecutor newExecutor(int coreThreads, int maxThreads, long keepAlive, TimeUnit unit, String name) {
        AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(maxThreads, maxThreads, keepAlive, unit,
                new LinkedBlockingQueue<>(), r -> new Thread(r, name + "-" + count.incrementAndGet()));
        pool.allowCoreThreadTimeOut(coreThreads < maxThreads || keepAlive > 0);
        return new PoolExecutor(pool);
    }

    static final class PoolExecutor extends IExecutor {
        final ExecutorService service;

        PoolExecutor(ExecutorService service) {
            this.service = service;
        }

        @Override
        public void execute(String taskName, Runnable runnable) {
            service.execute(runnable);
        }
    }
}
