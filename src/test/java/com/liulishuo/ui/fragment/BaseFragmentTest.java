/*
 * Tests the base fragment's deferred and lifecycle-bound work with a small page fragment. Work
 * queued by runWhenVisible or runWhenVisibleKeyed runs only once the user-visible hint turns true.
 * Disposables and coroutines started in the fragment end when it is removed. A coroutine launched
 * from initData runs again each time the fragment gets a new view. The first test uses a fragment
 * that is never attached; the others add it to a toolbar activity with commitNow, so lifecycle
 * callbacks run before the next line.
 */
package com.liulishuo.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.liulishuo.ui.R;
import com.liulishuo.ui.activity.ToolbarActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.Disposables;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {
    /**
     * Records in shown whether the visibility-gated work ran, and in dataLoads how many times
     * initData's coroutine body ran.
     */
    public static class PageFragment extends BaseFragment {
        boolean shown;
        int dataLoads;

        @Override
        public int getLayoutId() {
            // Any existing layout serves, since the tests read no view from it.
            return R.layout.progress_dialog;
        }

        @Override
        public void initViews(View view) {
            runWhenVisible(() -> {
                shown = true;
                return null;
            });
        }

        @Override
        public void initData(Bundle savedInstanceState) {
            // The fragment is passed as the CoroutineScope. The body only counts and returns at
            // once, so each new view adds exactly one to dataLoads.
            BuildersKt.launch(this, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
                dataLoads++;
                return Unit.INSTANCE;
            });
        }

        void showWhenVisible() {
            runWhenVisibleKeyed("page", () -> {
                shown = true;
                return null;
            });
        }
    }

    @Test
    public void keyedWorkWaitsWhileTheFragmentStaysHidden() {
        PageFragment fragment = new PageFragment();
        fragment.setUserVisibleHint(false);
        fragment.showWhenVisible();
        // Setting the hint to false a second time must not run the queued keyed work.
        fragment.setUserVisibleHint(false);
        assertFalse(fragment.shown);
        // Only the change to true runs it, at once, even though the fragment was never attached.
        fragment.setUserVisibleHint(true);
        assertTrue(fragment.shown);
    }

    @Test
    public void workInTheFragmentEndsWithItsView() {
        ActivityController<ToolbarActivity> controller = Robolectric.buildActivity(ToolbarActivity.class).setup();
        ToolbarActivity activity = controller.get();
        PageFragment fragment = new PageFragment();
        fragment.setUserVisibleHint(false);
        // The hint is false before the add, so initViews queues its work instead of running it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertFalse(fragment.shown);
        fragment.setUserVisibleHint(true);
        // Making the fragment visible runs the queued work, and isInitialized is expected to be
        // true once the view has been built.
        assertTrue(fragment.shown && fragment.isInitialized());

        Disposable disposable = Disposables.empty();
        fragment.addDisposable(disposable);
        // The 60-second delay keeps the job pending, so only the fragment's removal can end it.
        Job job = BuildersKt.launch(fragment, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> DelayKt.delay(60_000L, continuation));
        shadowOf(Looper.getMainLooper()).idle();

        // Removing the fragment destroys its view, which is expected to dispose the added
        // disposable and cancel the job.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertTrue(disposable.isDisposed());
        assertTrue(job.isCancelled());
        controller.pause().stop().destroy();
    }

    @Test
    public void workLaunchedInInitDataRunsOnEveryNewView() {
        ActivityController<ToolbarActivity> controller = Robolectric.buildActivity(ToolbarActivity.class).setup();
        ToolbarActivity activity = controller.get();
        PageFragment fragment = new PageFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling lets a body dispatched to the main looper run before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.dataLoads);

        // Detach destroys the view and attach builds a new one, so initData runs again and
        // dataLoads goes from 1 to 2.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, fragment.dataLoads);
        controller.pause().stop().destroy();
    }
}
