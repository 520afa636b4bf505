/*
 * Drives a toolbar activity through Robolectric to check that the base activity ties three kinds
 * of async work to its lifetime: RxJava 2 singles given to safeSubscribeWith, RxJava 1
 * subscriptions added with addSubscription, and coroutines launched with the activity as their
 * scope. Work that completes delivers its result while the activity lives. Work still pending at
 * destroy is disposed, unsubscribed or cancelled.
 */
package com.liulishuo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.liulishuo.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Single;
import io.reactivex.observers.DisposableSingleObserver;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.Job;
import rx.Observable;
import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
    /**
     * Keeps the success value for the test to read. Errors are ignored, so a failed single leaves
     * value null.
     */
    private static class Observer extends DisposableSingleObserver<Integer> {
        Integer value;

        @Override
        public void onSuccess(Integer t) {
            value = t;
        }

        @Override
        public void onError(Throwable e) {
        }
    }

    @Test
    public void screenOpensWithToolbarRunsWorkAndDisposesItOnDestroy() {
        ActivityController<ToolbarActivity> controller = Robolectric.buildActivity(ToolbarActivity.class).setup();
        ToolbarActivity activity = controller.get();
        assertEquals("V i r a", ((TextView) activity.toolbar.findViewById(R.id.tv_toolbar_title)).getText().toString());
        assertNotNull(activity.toolbar.getNavigationIcon());

        Observer done = new Observer();
        Observer pending = new Observer();
        activity.safeSubscribeWith(Single.just(3), done);
        activity.safeSubscribeWith(Single.<Integer>never(), pending);
        Subscription subscription = Observable.never().subscribe();
        activity.addSubscription(subscription);
        AtomicBoolean launched = new AtomicBoolean();
        // The activity is passed as the CoroutineScope, and the lambda is the suspend body seen
        // from Java, taking the continuation. The 60-second delay keeps the job running until
        // destroy ends it.
        Job job = BuildersKt.launch(activity, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
            launched.set(true);
            return DelayKt.delay(60_000L, continuation);
        });
        // Runs the queued main-thread tasks, so the just(3) result and the coroutine's start
        // happen before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(3), done.value);
        assertTrue(launched.get());

        // Destroy is reached through pause and stop, the real lifecycle order. The never-ending
        // single, the subscription and the delayed job are the work left for it to end.
        controller.pause().stop().destroy();
        assertTrue(pending.isDisposed());
        assertTrue(subscription.isUnsubscribed());
        assertTrue(job.isCancelled());
    }
}
