/*
 * Creates the app's shared thread pools once at class load, names them with an "lm-" prefix, and
 * exposes them as library IExecutors. ExecutorWrapper adapts each pool into a java.util.concurrent
 * Executor, which AppSchedulers and DefaultRxSchedulers turn into schedulers. The computation pool
 * owns no threads; it hands each task to an RxJava 2 computation worker.
 */
package com.liulishuo.sdk.runtime;

import cn.dreamtobe.threadpool.ExecutorFactory;
import cn.dreamtobe.threadpool.IExecutor;
import io.reactivex.Scheduler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    /**
     * The name comes from threadName, so this pool gets "lm-common".
     */
    private static final IExecutor commonPool = ExecutorFactory.newFixedExecutor(
        10,
        5L, TimeUnit.SECONDS,
        threadName("common")
    );
    private static final IExecutor ioPool = ExecutorFactory.newExecutor(2, 10, 2L, TimeUnit.SECONDS, threadName("io"));
    /**
     * Delegates to RxJava's computation scheduler through createPool instead of owning threads.
     */
    private static final IExecutor computationPool = createPool(threadName("computation"), io.reactivex.schedulers.Schedulers.computation());
    private static final IExecutor networkPool = ExecutorFactory.newFixedExecutor(6, 5L, TimeUnit.SECONDS, threadName("network"));
    private static final IExecutor tracePool = ExecutorFactory.newFixedExecutor(2, 5L, TimeUnit.SECONDS, threadName("trace"));

    public static IExecutor getCommonPool() {
        return commonPool;
    }

    public static IExecutor getIoPool() {
        return ioPool;
    }

    public static IExecutor getNetworkPool() {
        return networkPool;
    }

    public static IExecutor getTracePool() {
        return tracePool;
    }

    public static IExecutor createPool(final String name, final Scheduler scheduler) {
        // Each task is handed to a worker of the given scheduler
        return new IExecutor() {
            @Override
            public void execute(final String taskName, Runnable runnable) {
                // A new worker is created for each task, so tasks submitted here get no ordering
                // relative to one another.
                scheduler.createWorker().schedule(runnable);
            }
        };
    }

    private static String threadName(String id) {
        // For example, threadName("io") gives "lm-io".
        return "lm-" + id;
    }

    /**
     * Adapts an IExecutor to the standard Executor API through the library's ExecutorCompat.
     */
    public static class ExecutorWrapper {

        private cn.dreamtobe.threadpool.compat.ExecutorCompat pool;

        private ExecutorWrapper(IExecutor pool) {
            this.pool = new cn.dreamtobe.threadpool.compat.ExecutorCompat(pool);
        }

        /**
         * Each call wraps the shared pool anew, so callers get distinct Executor objects backed by
         * the same pool.
         */
        static Executor commonExecutor() {
            return new ExecutorWrapper(getCommonPool()).getExecutor();
        }

        static Executor ioExecutor() {
            return new ExecutorWrapper(ThreadPools.getIoPool()).getExecutor();
        }

        static Executor networkExecutor() {
            return new ExecutorWrapper(ThreadPools.getNetworkPool()).getExecutor();
        }

        static Executor traceExecutor() {
            return new ExecutorWrapper(ThreadPools.getTracePool()).getExecutor();
        }

        public static ExecutorService networkExecutorService() {
            // The cast relies on getExecutor returning the ExecutorService made by
            // toExecutorService.
            return (ExecutorService) networkExecutor();
        }

        public static ExecutorService ioExecutorService() {
            return (ExecutorService) ioExecutor();
        }

        /**
         * The default executor is the io executor.
         */
        public static Executor defaultExecutor() {
            return ioExecutor();
        }

        public Executor getExecutor() {
            return pool.toExecutorService();
        }
    }
}
