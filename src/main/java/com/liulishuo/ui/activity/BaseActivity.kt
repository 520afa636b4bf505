/*
 * Base activity that ties layout setup, option menus, analytics context, startup timing,
 * subscription cleanup, a coroutine scope and interaction detectors into the lifecycle. onCreate
 * wraps the layout in a RootLayout, whose first-frame callback closes the timer started at
 * construction, then calls initData and initView. onResume runs queued reenter tasks and reports
 * stats and a page-view built from the shared analytics context. onDestroy clears Rx subscriptions
 * and disposables, cancels the coroutine job and drops pending tasks.
 */
package com.liulishuo.ui.activity

import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.analytics.UmsClient
import com.liulishuo.stats.StatsAgent
import com.liulishuo.ui.interaction.InteractionDetectorHost
import com.liulishuo.ui.interaction.InteractionDetectorHost.DetectorHelper
import com.liulishuo.ui.interaction.UserInteractionDetector
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.utils.RootPromptHelper
import com.liulishuo.ui.utils.StartupTimer
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.SupervisorJob
import rx.Observable
import rx.Observer
import rx.Subscription
import rx.subscriptions.CompositeSubscription

abstract class BaseActivity : AppCompatActivity(), UmsClient, InteractionDetectorHost, CoroutineScope {

  companion object {

  }

  abstract fun getLayoutId(): Int

  /**
   * -101 means no menu; only another id is inflated.
   */
  open fun getMenuId(): Int = -101

  private var subscriptions: CompositeSubscription? = null

  private var compositeDisposable: CompositeDisposable? = null

  private var pageName: String? = null

  private var category: String? = null

  /**
   * Pairs copied into every analytics event from this activity; a later write to a key replaces
   * the earlier value.
   */
  private val umsContext = HashMap<String, String>()

  /**
   * Run on the next onResume in the order added, then removed.
   */
  private val reenterTasks = ArrayList<() -> Unit>()

  private val menuItemCallbacks = HashMap<Int, () -> Boolean>()

  private val detectorList: MutableList<UserInteractionDetector> = ArrayList()
  var startTime: Long = -1
  var endTime: Long = -1

  /**
   * Taken at construction, before onCreate, so the measured interval spans onCreate up to the
   * first rendered frame.
   */
  init {
    startTime = SystemClock.elapsedRealtime()
  }

  /**
   * Main-thread scope whose SupervisorJob keeps one failing child from cancelling its siblings;
   * onDestroy cancels it and with it every coroutine launched here.
   */
  override val coroutineContext: CoroutineContext
    get() = Dispatchers.Main.plus(job)

  private val job: Job = SupervisorJob()

  override fun getUserInteractionDetectorList(): MutableList<UserInteractionDetector> {
    return detectorList
  }

  override fun register(detector: UserInteractionDetector) {
    DetectorHelper.addDetector(this, detector)
  }

  override fun unregister(detector: UserInteractionDetector) {
    DetectorHelper.removeDetector(this, detector)
  }

  override fun passDownUserInteractEvent() {
    DetectorHelper.notifyUserInteraction(this)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    val layoutId = getLayoutId()
    // A layout id of 0 leaves setting content to the subclass.
    if (layoutId != 0) {
      val rootLayout = RootLayout.create(this, layoutId);
      rootLayout.setFirstFrameRenderedListener(object : FirstFrameRenderedListener {
        override fun onFirstFrameRendered() {
          this@BaseActivity.onFirstFrameRendered()
        }

      })
      setContentView(rootLayout)
    }
    // Both run after the content view is set, initData first.
    this.initData(savedInstanceState)
    this.initView()
  }

  /**
   * An override that skips super leaves endTime at -1 and sends no render timing.
   */
  open fun onFirstFrameRendered() {
    this.endTime = SystemClock.elapsedRealtime()
    StartupTimer.notifyActivityRendered(javaClass, startTime, endTime)
  }

  open fun initData(savedInstanceState: Bundle?) {

  }

  abstract fun initView()

  override fun onCreateOptionsMenu(menu: Menu?): Boolean {
    val menuId = getMenuId()
    if (menuId != -101) {
      menuInflater.inflate(menuId, menu)
    }
    return super.onCreateOptionsMenu(menu)
  }

  protected fun addMenuItemCallback(menuItemId: Int, callback: () -> Boolean) {
    menuItemCallbacks[menuItemId] = callback
  }

  /**
   * A registered callback for the item id decides the result and super is skipped; other items go
   * to super.
   */
  override fun onOptionsItemSelected(item: MenuItem?): Boolean {
    item?.let {
      val callback = menuItemCallbacks[item.itemId]
      callback?.apply {
        return invoke()
      }
    }
    return super.onOptionsItemSelected(item)
  }

  override fun onResume() {
    super.onResume()
    // Each task is removed after it returns, so a completed task does not run again on later
    // resumes.
    val iterator = reenterTasks.iterator()
    while (iterator.hasNext()) {
      iterator.next().invoke()
      iterator.remove()
    }
    StatsAgent.onResume(this)
    // Sends a page-view on every resume, once initUmsContext has set a non-empty page name.
    onRoute()
    RootPromptHelper.showRootPrompt(this)
  }

  override fun onPause() {
    StatsAgent.onPause(this)
    super.onPause()
  }

  override fun onDestroy() {
    // Nulling after clearing means a later addSubscription or getCompositeDisposable creates a
    // fresh container.
    subscriptions?.clear()
    subscriptions = null

    compositeDisposable?.clear()
    compositeDisposable = null

    coroutineContext.cancel()

    reenterTasks.clear()
    super.onDestroy()
  }

  /**
   * Params are written after category and page_name, so a param with either name replaces them;
   * keys set earlier are kept.
   */
  protected fun initUmsContext(category: String, pageName: String, vararg params: UmsKeyValue) {
    this.category = category
    this.pageName = pageName
    umsContext["category"] = category
    umsContext["page_name"] = pageName
    params.forEach {
      umsContext[it.name] = it.value
    }
  }

  protected fun initUmsContext(category: String, pageName: String, umsMap: Map<String, String>) {
    this.category = category
    this.pageName = pageName
    umsContext["category"] = category
    umsContext["page_name"] = pageName
    for ((key, value) in umsMap) {
      umsContext[key] = value
    }
  }

  protected fun addUmsContext(vararg params: UmsKeyValue) {
    params.forEach {
      umsContext[it.name] = it.value
    }
  }

  protected fun addUmsContext(umsMap: Map<String, String>) {
    for ((key, value) in umsMap) {
      umsContext[key] = value
    }
  }

  /**
   * Returns a copy, so the per-event params added by doUmsAction never change the shared context.
   */
  open fun cloneUmsActionContext(): HashMap<String, String> {
    return HashMap(umsContext)
  }

  /**
   * Params overwrite same-named context keys only in the copy: with a context page_name of home
   * and a param page_name of dialog this event sends dialog, and the next event sends home again.
   */
  final override fun doUmsAction(action: String, vararg params: UmsKeyValue) {
    val map = cloneUmsActionContext()
    params.forEach {
      map[it.name] = it.value
    }
    AnalyticsTracker.trackEvent(action, map)
  }

  final override fun doUmsAction(action: String, umsMap: Map<String, String>) {
    val map = cloneUmsActionContext()
    if (!umsMap.isEmpty()) {
      for ((key, value) in umsMap) {
        map[key] = value
      }
    }
    AnalyticsTracker.trackEvent(action, map)
  }

  protected fun onRoute() {
    if (!this.pageName.isNullOrEmpty()) {
      AnalyticsTracker.trackEventWithLabel(this.pageName, this.category, cloneUmsActionContext())
    }
  }

  fun addSubscription(subscription: Subscription) {
    if (subscriptions == null) {
      subscriptions = CompositeSubscription()
    }
    subscriptions?.add(subscription)
  }

  fun addDisposable(disposable: Disposable) {
    getCompositeDisposable().add(disposable)
  }

  fun getCompositeDisposable(): CompositeDisposable {
    compositeDisposable?.let {
      return it
    }
    compositeDisposable = CompositeDisposable()
    return compositeDisposable!!
  }

  fun addReenterTask(task: () -> Unit) {
    reenterTasks.add(task)
  }

  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // Removed after super writes them, so the bundle given back on recreation holds no fragment
    // state to restore.
    outState.remove("android:support:fragments");
    outState.remove("android:fragments");
  }

  /**
   * The subscription is tracked and unsubscribed in onDestroy; DefaultSubscriber is the default
   * observer.
   */
  protected fun <T> Observable<T>.safeSubscribe(
    observer: Observer<T> = DefaultSubscriber()
  ) {
    addSubscription(subscribe(observer))
  }

  fun <T> Single<T>.safeSubscribeWith(observer: DisposableSingleObserver<T>) {
    addDisposable(this.subscribeWith(observer))
  }

  /**
   * Overrides must call super so detectors still get each interaction.
   */
  @CallSuper
  override fun onUserInteraction() {
    super.onUserInteraction()
    passDownUserInteractEvent()
  }
}
