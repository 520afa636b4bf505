/*
 * Lifecycle observer that runs the login screen's auth streams and keeps their subscriptions in
 * two scopes. A per-resume container, created on demand and disposed on pause, holds the merged
 * wechat, qq and weibo stream. untilDestroyed holds the stream fed by bindClicks and lasts until
 * destroy. Each stream passes through trackAuthResult, is mapped to a pair of result Single and
 * next type, and ends in consume, which handles results on the main thread.
 */
package com.liulishuo.russell.ui.real_name

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.ui.tracking.trackView
import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import kotlin.Pair
import kotlin.properties.Delegates

class LoginObserver(private val outer: LoginInvoke) : Login.Companion.InstanceLifecycleObserver {
    private var pendingDisposable: CompositeDisposable? = null
    private val huaweiClicks = PublishSubject.create<Unit>()
    /**
     * Inside the extension functions below, this refers to the receiver stream, so self is how
     * they hand this observer to their helpers.
     */
    private val self = this
    private val huaweiFill: HuaweiFill = HuaweiFill(self)
    /**
     * huaweiFill is declared above these two because both take it when they are constructed.
     */
    private val huaweiSwitch: HuaweiSwitch = HuaweiSwitch(huaweiFill, self)
    private val huaweiMap: HuaweiMap = HuaweiMap(huaweiFill, self)

    // Replacing the container disposes everything that was bound to the previous one.
    var untilDestroyed: CompositeDisposable by Delegates.observable(CompositeDisposable()) { _, old, _ ->
        old.dispose()
    }

    /**
     * This block must come after the untilDestroyed declaration, or the container would still be
     * unset when the subscription is added. switchMap drops the previous in-flight attempt
     * whenever a new click arrives.
     */
    init {
        untilDestroyed.add(huaweiClicks
            .switchMap(huaweiSwitch)
            .fillAuth()
            .trackAuthResult("huawei")
            .map(huaweiMap)
            .consume())
    }

    // Reuses the pending container unless it has already been disposed.
    fun getOrCreateDisposable(): CompositeDisposable {
        var current = pendingDisposable
        current = current?.takeIf { !it.isDisposed }
        if (current != null) return current
        current = CompositeDisposable()
        pendingDisposable = current
        return current
    }

    fun <T> Observable<T>.trackAuthResult(key: String): Observable<T> {
        return doOnNext(TrackAuthNext(self, key))
            .doOnError(TrackAuthError(self, key))
    }

    fun <T> Single<T>.trackLoginResult(key: String): Single<T> {
        return doOnSuccess(TrackLoginSuccess(self, key)).doOnError(TrackLoginError(self, key))
    }

    fun Observable<Pair<Single<MaybeAuthenticationResult>, Login.NextType>>.consume(): Disposable {
        val resultHolder = ConsumeHolder(self)
        // With DROP, results that arrive while downstream has not requested more are discarded
        // instead of buffered.
        val results = toFlowable(BackpressureStrategy.DROP)
            .observeOn(AndroidSchedulers.mainThread())
            .filter(DisposeOnFragment(self, this))
            .map(ProcessResult(resultHolder, self, this))
        return results
            .doOnNext(
                ResultStart(
                    Login.behavior,
                    results,
                    self,
                    this
                )
            )
            .toObservable()
            .subscribe(ResultConsumer(self, this))
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        val resumeHolder = ResumeHolder(self)
        outer.fragment.tracker.trackView("login_number")
        // Login.pending is cleared before the new subscription is built and then set to the same
        // container that received it, because getOrCreateDisposable returns the undisposed pending
        // container on both calls.
        Login.pending = null
        val disposable = Observable.merge(
            outer.auth.wechatAuth()
                .trackAuthResult("wechat")
                .map(WechatMapper(resumeHolder, self)),
            outer.auth.qqAuth()
                .trackAuthResult("qq")
                .map(QqMapper(resumeHolder, self)),
            outer.auth.weiboAuth()
                .trackAuthResult("weibo")
                .map(WeiboMapper(resumeHolder, self))
        ).consume()
        getOrCreateDisposable().add(disposable)
        Login.pending = getOrCreateDisposable()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Disposing ends the auth subscription made in onResume; the next resume creates a new
        // container.
        pendingDisposable?.dispose()
        pendingDisposable = null
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // The assignment triggers the delegate, which disposes the old container and with it the
        // init stream and every bindClicks subscription.
        untilDestroyed = CompositeDisposable()
    }

    override fun bindClicks(clicks: Observable<Unit>) {
        val disposable = clicks.subscribe(ClicksConsumer(ClicksAction(huaweiClicks)))
        untilDestroyed.add(disposable)
    }
}
