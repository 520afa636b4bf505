/*
 * Robolectric test of TaskManager2 that registers three tasks through the manager's per-process
 * callbacks, then calls runTasks once. Tasks name the tasks they depend on with setTaskRefs, and
 * the test checks that env, crash and kv run in that order, with the Async task kv on a worker
 * thread. It also checks that every TaskRef reports completion, that the onStarted callback
 * receives start and end times, and that a TimingTask's span reaches StartupTimer.
 */
package com.liulishuo.vira.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.liulishuo.ui.utils.StartupTimer;
import com.liulishuo.ui.utils.TimedDescription;
import com.liulishuo.vira.TimingTask;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class TaskManager2Test {
    @Test
    public void runsMainProcessTasksAfterTheirRefsOnMainAndWorkerThreads() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> order = new CopyOnWriteArrayList<>();
        TaskRef env = new TaskRef("env");
        TaskRef crash = new TaskRef("crash");
        TaskRef kv = new TimingTask("kv") {
        };
        TaskRef[] finishedBy = new TaskRef[1];
        // Filled by the onStarted callback with the manager's start and end times, checked once
        // runTasks returns.
        long[] times = new long[2];
        TaskManager2 manager = new TaskManager2(app);
        manager.configure(config -> {
            config.onStarted(m -> { times[0] = m.getStartTime(); times[1] = m.getEndTime(); return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        manager.forOtherProcesses(info -> {
            order.add("other process");
            return Unit.INSTANCE;
        });
        manager.forMainProcess(info -> {
            // kv refers to crash and env, which are added in another callback, and it still runs
            // after both.
            manager.addTask(kv, b -> {
                b.setBlock(() -> { order.add("kv:" + Thread.currentThread().getName()); return Unit.INSTANCE; });
                b.setRunMode(RunMode.Async);
                b.setTaskRefs(crash, env);
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
        manager.forAllProcesses(info -> {
            manager.addTask(crash, b -> {
                b.setBlock(() -> { order.add("crash"); return Unit.INSTANCE; });
                b.setTaskRefs(env);
                return Unit.INSTANCE;
            });
            manager.addTask(env, b -> {
                b.setBlock(() -> { order.add("env"); return Unit.INSTANCE; });
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });

        // The assertions follow with no wait, so the test expects runTasks to return only after
        // the Async task has run.
        manager.runTasks();

        // Three entries only: the forOtherProcesses block does not run in the test's process.
        assertEquals(3, order.size());
        assertEquals("env", order.get(0));
        assertEquals("crash", order.get(1));
        // The message argument is the recorded entry itself, so a failure shows which thread kv
        // actually ran on.
        assertTrue(order.get(2), order.get(2).startsWith("kv:TaskManager Thread #"));
        assertTrue(env.isCompleted() && crash.isCompleted() && kv.isCompleted());
        assertTrue(times[0] > 0 && times[1] >= times[0]);
        // A TimingTask reports its own span to the startup timer.
        boolean reported = false;
        for (TimedDescription timed : StartupTimer.INSTANCE.getStartupStats().getInitTaskList()) {
            reported |= timed.toString().startsWith("description = kv ,");
        }
        assertTrue(reported);
    }
}
