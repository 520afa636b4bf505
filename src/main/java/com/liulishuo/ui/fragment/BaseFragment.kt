/*
 * Base class for fragments: it inflates a layout, runs work only once the fragment is visible to
 * the user, sends analytics events, and ties Rx subscriptions and coroutines to the life of the
 * view. onCreateView makes a new job, calls initData and inflates layoutId. onViewCreated then
 * calls initViews and runs any pending action if the fragment is already visible. umsContext is
 * filled by the initUmsContext and addUmsContext methods, and every event sends its own copy of
 * it. onDestroyView clears the subscriptions, disposables and job. Attach and detach register and
 * unregister this fragment as an interaction detector on a host context that supports it.
 */
package com.liulishuo.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.analytics.UmsClient
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.interaction.InteractionDetectorHost
import com.liulishuo.ui.interaction.UserInteractionDetector
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BaseFragment : Fragment(), UmsClient, InteractionDetectorHost, UserInteractionDetector, CoroutineScope {
    override fun register(detector: UserInteractionDetector) {
        super<InteractionDetectorHost>.register(detector)
    }

    override fun unregister(detector: UserInteractionDetector) {
        super<InteractionDetectorHost>.unregister(detector)
    }

    /**
     * Returned directly, not copied, so changes through getUserInteractionDetectorList act on this
     * fragment's own list.
     */
    private val detectorList = arrayListOf<UserInteractionDetector>()

    override fun getUserInteractionDetectorList(): MutableList<UserInteractionDetector> = detectorList

    private var umsCategory: String? = null
    private var umsPageName: String? = null
    /**
     * Base key-value map for analytics; page views send it as it stands, and action events send a
     * copy with extra keys added.
     */
    private val umsContext = HashMap<String, String>()
    /**
     * Created on the first add, and only cleared in onDestroyView, so the same container keeps
     * working for a later view.
     */
    private var subscriptions: CompositeSubscription? = null
    private var disposables: CompositeDisposable? = null
    /**
     * A single slot: a second runWhenVisible call before the first has run replaces the first.
     */
    private var pendingAction: (() -> Unit)? = null
    // actions deferred until the fragment becomes visible, keyed by id
    private val pendingActionsById = HashMap<String, () -> Unit>()
    private var viewDestroyed = false
    /**
     * Set true the first time the slot is drained while visible, even when no action was queued,
     * and never set back to false.
     */
    private var initialized = false
    val isInitialized: Boolean get() = initialized

    protected lateinit var job: Job

    /**
     * Reading this before the first onCreateView throws, because job is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    protected val isViewDestroyed: Boolean
        get() = viewDestroyed

    abstract val layoutId: Int

    abstract fun initViews(view: View)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? InteractionDetectorHost)?.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Runs after job is assigned, so coroutines launched here belong to this view.
        job = SupervisorJob(null)
        initData(savedInstanceState)
        // Reset so that a view recreated after onDestroyView no longer reports itself as
        // destroyed.
        viewDestroyed = false

        return inflater.inflate(layoutId, container, false)
    }

    open fun initData(savedInstanceState: Bundle?) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)

        if (userVisibleHint) {
            // in case onViewCreated is later than userVisibleHint, call it manually
            pendingAction?.invoke()
            this.initialized = true
            pendingAction = null
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so each return to this fragment records another page view.
        trackPageView()
    }

    /**
     * If the fragment is visible the action runs now; otherwise it waits for
     * setUserVisibleHint(true) or for onViewCreated with the hint already true.
     */
    protected fun runWhenVisible(action: () -> Unit) {
        pendingAction = action
        if (userVisibleHint) {
            pendingAction?.invoke()
            this.initialized = true
            pendingAction = null
        }
    }

    /**
     * Keeps one action per id, and a later call with the same id replaces the earlier one; running
     * it here does not set initialized.
     */
    protected fun runWhenVisibleKeyed(id: String, action: () -> Unit) {
        if (userVisibleHint) {
            action()
        } else {
            pendingActionsById[id] = action
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser) {
            pendingAction?.invoke()
            this.initialized = true
            pendingAction = null
        }

        // Keyed actions run in HashMap order, which is not defined, and each is removed after it
        // runs; if the fragment is not visible, all of them stay queued.
        val iterator = pendingActionsById.entries.iterator()
        while (isVisibleToUser && iterator.hasNext()) {
            iterator.next().value.invoke()
            iterator.remove()
        }
    }

    override fun onDestroyView() {
        subscriptions?.clear()
        disposables?.clear()
        job.cancel()
        // Queued keyed actions are dropped here, but the pendingAction slot keeps its value.
        pendingActionsById.clear()
        viewDestroyed = true
        super.onDestroyView()
    }

    override fun onDetach() {
        (context as? InteractionDetectorHost)?.unregister(this)
        super.onDetach()
    }

    protected fun initUmsContext(category: String, pageName: String, vararg nameValues: UmsKeyValue) {
        this.umsCategory = category
        this.umsPageName = pageName

        // These are written before nameValues, so an entry named "category" in nameValues
        // overrides the category argument.
        this.umsContext["category"] = category
        this.umsContext["page_name"] = pageName
        for (keyValue in nameValues) {
            this.umsContext[keyValue.name] = keyValue.value
        }
    }

    protected fun initUmsContext(category: String, pageName: String, umsMap: Map<String, String>) {
        this.umsCategory = category
        this.umsPageName = pageName

        this.umsContext["category"] = category
        this.umsContext["page_name"] = pageName
        for ((key, value) in umsMap) {
            this.umsContext[key] = value
        }
    }

    protected fun addUmsContext(vararg nameValues: UmsKeyValue) {
        for (up in nameValues) {
            this.umsContext[up.name] = up.value
        }
    }

    override fun doUmsAction(action: String, vararg params: UmsKeyValue) {
        // Works on a copy so that per-event params never reach the shared context; a param with a
        // key that already exists replaces the context value for this event only.
        val map: HashMap<String, String> = cloneUmsActionContext()
        for (up in params) {
            map[up.name] = up.value
        }
        AnalyticsTracker.trackEvent(action, map)
    }

    override fun doUmsAction(action: String, umsMap: Map<String, String>) {
        val map: HashMap<String, String> = cloneUmsActionContext()
        if (umsMap.isNotEmpty()) {
            for ((key, value) in umsMap) {
                map[key] = value
            }
        }
        AnalyticsTracker.trackEvent(action, map)
    }

    fun doUmsActionWithActivityContext(action: String, vararg params: UmsKeyValue) {
        // Uses the activity's analytics context; if the context is not a BaseActivity, including
        // when it is null after detach, no event is sent.
        val activity = context
        if (activity is BaseActivity) {
            val map = activity.cloneUmsActionContext()
            for (up in params) {
                map[up.name] = up.value
            }
            AnalyticsTracker.trackEvent(action, map)
        }
    }

    protected fun trackPageView() {
        // Nothing is tracked until initUmsContext has set a non-empty page name.
        if (!TextUtils.isEmpty(this.umsPageName)) {
            AnalyticsTracker.trackEventWithLabel(this.umsPageName, this.umsCategory, this.umsContext)
        }
    }

    /**
     * Open so subclasses can change the base map that both doUmsAction overloads build on.
     */
    open fun cloneUmsActionContext() = HashMap(this.umsContext)

    fun addSubscription(subscription: Subscription) {
        if (subscriptions == null) {
            subscriptions = CompositeSubscription()
        }
        subscriptions?.add(subscription)
    }

    /**
     * A null disposable is ignored.
     */
    fun addDisposable(disposable: Disposable?) {
        if (disposable != null) {
            if (disposables == null) {
                disposables = CompositeDisposable()
            }
            disposables?.add(disposable)
        }
    }

    /**
     * Subscribes the observer and registers the result, so onDestroyView clears it.
     */
    fun <T> Single<T>.safeSubscribeWith(observer: DisposableSingleObserver<T>) {
        this@BaseFragment.addDisposable(this.subscribeWith(observer))
    }

    open fun isInteractionEnabled() = false

    override fun onUserInteraction() {}

    override fun passDownUserInteractEvent() {
        super<InteractionDetectorHost>.passDownUserInteractEvent()
    }

    final override fun dispatchUserInteraction() {
        // Forwards only when a view exists and the fragment is visible; the method is final, so
        // subclasses react through onUserInteraction.
        if (view != null && userVisibleHint) {
            onUserInteraction()
            passDownUserInteractEvent()
        }
    }
}
