package cn.dreamtobe.threadpool.compat;

import cn.dreamtobe.threadpool.IExecutor;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the named-task thread pool library's adapter: shows an IExecutor as a plain
 * ExecutorService whose tasks run in that pool.
 */
public final class ExecutorCompat {
    private final IExecutor pool;

    public ExecutorCompat(IExecutor pool) {
        this.pool = pool;
    }

    public ExecutorService toExecutorService() {
        // Against the ExecutorService contract, shutdown only sets a flag: new tasks still run,
        // and isTerminated and awaitTermination return the flag without waiting.
        return new AbstractExecutorService() {
            private volatile boolean shutdown;

            @Override
            public void execute(Runnable command) {
                pool.execute(command.getClass().getName(), command);
            }

            @Override
            public void shutdown() {
                shutdown = true;
            }

            @Override
            public List<Runnable> shutdownNow() {
                shutdown = true;
                return java.util.Collections.emptyList();
            }

            @Override
            public boolean isShutdown() {
                return shutdown;
            }

            @Override
            public boolean isTerminated() {
                return shutdown;
            }

            @Override
            public boolean awaitTermination(long timeout, TimeUnit unit) {
                return shutdown;
            }
        };
    }
}
