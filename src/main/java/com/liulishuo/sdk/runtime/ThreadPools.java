package com.liulishuo.sdk.runtime;

import cn.dreamtobe.threadpool.a_2;
import cn.dreamtobe.threadpool.h;
import io.reactivex.y;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public class ThreadPools {
    /**
     * Pools are static and built once, when ThreadPools is first used. Every wrapper and scheduler
     * created over them shares these pools.
     */
    private static final a_2 commonPool = h.a(
        10,
        5L, TimeUnit.SECONDS,
        threadName("common")
    );
    private static final a_2 ioPool = h.a(2, 10, 2L, TimeUnit.SECONDS, threadName("io"));
    /**
     * This wraps the same io.reactivex.f.a_2.Vf() scheduler that DefaultRxSchedulers uses, instead
     * of having threads of its own.
     */
    private static final a_2 computationPool = createPool(threadName("computation"), io.reactivex.f.a_2.Vf());
    private static final a_2 networkPool = h.a(6, 5L, TimeUnit.SECONDS, threadName("network"));
    private static final a_2 tracePool = h.a(2, 5L, TimeUnit.SECONDS, threadName("trace"));

    public static a_2 getCommonPool() {
        return commonPool;
    }

    public static a_2 getIoPool() {
        return ioPool;
    }

    public static a_2 getNetworkPool() {
        return networkPool;
    }

    public static a_2 getTracePool() {
        return tracePool;
    }

    public static a_2 createPool(final String name, final y scheduler) {
        // Each task is handed to a worker of the given scheduler
        return new a_2() {
            @Override
            public void a(final String taskName, Runnable runnable) {
                scheduler.axu().i(runnable);
            }
        };
    }

    /**
     * Names are prefixed; for example, "io" becomes "lm-io".
     */
    private static String threadName(String id) {
        return "lm-" + id;
    }

    /**
     * Each factory call builds a new wrapper and executor, but all of them front the single static
     * pool passed in.
     */
    public static class ExecutorWrapper {

        private cn.dreamtobe.threadpool.e.a_2 pool;

        private ExecutorWrapper(a_2 pool) {
            this.pool = new cn.dreamtobe.threadpool.e.a_2(pool);
        }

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

        /**
         * The cast holds only if getExecutor returns an ExecutorService; otherwise it throws
         * ClassCastException.
         */
        public static ExecutorService networkExecutorService() {
            return (ExecutorService) networkExecutor();
        }

        public static ExecutorService ioExecutorService() {
            return (ExecutorService) ioExecutor();
        }

        /**
         * Work with no specific pool runs on the io pool.
         */
        public static Executor defaultExecutor() {
            return ioExecutor();
        }

        public Executor getExecutor() {
            return pool.Y();
        }
    }
}
