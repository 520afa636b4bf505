package androidx.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for androidx.work:work-rxjava2's RxWorker (not served by the registry here): the work is
 * the Single from createWork, subscribed on the worker's background executor; cancelling the work
 * disposes it.
 */
public abstract class RxWorker extends ListenableWorker {

    public RxWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    public abstract Single<Result> createWork();

    @NonNull
    @Override
    public ListenableFuture<Result> startWork() {
        final SettableFuture<Result> future = SettableFuture.create();
        final Disposable disposable = createWork()
                .subscribeOn(Schedulers.from(getBackgroundExecutor()))
                .subscribe(future::set, future::setException);
        future.addListener(() -> {
            if (future.isCancelled()) {
                disposable.dispose();
            }
        }, getBackgroundExecutor());
        return future;
    }

    public final void setProgress(@NonNull Data data) {
        setProgressAsync(data);
    }
}
