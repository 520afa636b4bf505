package cn.dreamtobe.threadpool;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the named-task thread pool library (not served by any registry here): an executor
 * whose tasks carry a name.
 */
public abstract class IExecutor {
    public abstract void execute(String taskName, Runnable runnable);

    public Future<?> submit(String taskName, Runnable runnable) {
        FutureTask<Void> task = new FutureTask<>(runnable, null);
        execute(taskName, task);
        return task;
    }
}
