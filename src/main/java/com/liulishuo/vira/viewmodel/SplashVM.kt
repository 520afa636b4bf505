/*
 * Holds splash screen state: an ad image with its display time and target uri, and whether the
 * signed-in user has finished the intro stage. loadSplashData tries ads cached on disk before a
 * time-limited network fetch, then publishes either a cropped bitmap or a negative duration,
 * meaning no splash, through a LiveData. advanceApproveAuthInfo starts a background job whose
 * result gotoPageByNeedGuide delivers later, waiting for the job if it is still running.
 * prefetchAds refreshes the ad cache at most once per two-hour window kept in user preferences,
 * and onCleared disposes subscriptions and cancels the job.
 */
package com.liulishuo.vira.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.IntroStagePlugin
import com.liulishuo.logging.Logger
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.util.BitmapUtil
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.addToBag
import com.liulishuo.ui.extension.launchAsyncDummy
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.vira.api.SplashAdApi
import com.liulishuo.vira.model.AdInfo
import com.liulishuo.vira.model.SplashAdModel
import com.liulishuo.vira.utils.SplashAdCache
import com.squareup.picasso.Picasso
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import rx.Observable
import rx.functions.Func1
import rx.schedulers.Schedulers

class SplashVM(app: Application) : AndroidViewModel(app) {

    var splashShown = false

    var guideShown = false

    var authApproved = false

    //认证情况
    private var authPlugin: IntroStagePlugin? = null
    private var authResult: IntroStagePlugin.IntroStageState? = null

    private var job: Job? = null
    private val splashData = MutableLiveData<AdInfo>()


    /**
     * Runs only for a valid user. A completed intro maps to IdleState without a fetch; otherwise
     * the fetched state is used, and any exception maps to StartState.
     */
    fun advanceApproveAuthInfo() {
        if (isValid()) {
            job = GlobalScope.launchAsyncDummy({
                authPlugin = PluginRegistry2.getIntroPlugin()
                val isCompleted = authPlugin!!.isIntroStageCompleted()
                authResult = if (isCompleted) IntroStagePlugin.IntroStageState.IdleState
                else {
                    try {
                        authPlugin!!.fetchIntroStage()
                    } catch (e: Exception) {
                        // ignore
                        IntroStagePlugin.IntroStageState.StartState
                    }
                }
            })
        }
    }


    fun getSplashData(): MutableLiveData<AdInfo> = splashData

    fun getSplashUri(): String? = splashData.value?.uri

    /**
     * concatWith subscribes to the network source only after the cached one completes, and first()
     * takes the first ad emitted, so a usable cached ad skips the fetch. If neither source emits,
     * first() signals an error and the error branch posts the no-splash value.
     */
    fun loadSplashData() {
        loadCachedAdInfo()
                .concatWith(loadAdInfoWithTimeout())
                .first()
                .subscribe({ info ->
                    val scale = BitmapUtil.centerCropBitmap(info.bitmap, ViewUtil.getScreenWidth(),
                            (ViewUtil.getScreenHeight() - UiUtils.dpToPxFloat(80)).toInt())
                    // Crops to the screen width and the screen height minus 80dp; on a 1080x1920
                    // screen at density 3 that gives 1080x1680.
                    splashData.postValue(AdInfo(scale,
                            info.showTime, info.uri))
                }, {
                    //默认时长为负，代表无splash
                    splashData.postValue(AdInfo(null, -1, ""))
                    Logger.logException(SPLASH_VM_TAG, it, "get splash data failed")

                })
                .addToBag(SPLASH_VM_TAG)
    }

    /**
     * Saves the raw list to the cache before filtering, then keeps ads within their effective date
     * and loads each cover on the io scheduler; every ad that reaches the filter pushes the
     * two-hour deadline forward again.
     */
    private fun fetchAdModels(): Observable<AdInfo> {
        return ApiClientFactory.createDefault()
                .createService(SplashAdApi::class.java, ExecutionType.RxJava)
                .splashAds
                .doOnNext {
                    saveAdList(it)
                }
                .flatMap(AdListFlattener)
                .filter { ad ->
                    saveLocalEffectiveDate()
                    ad.isEffectiveDate
                }
                .observeOn(Schedulers.io())
                .flatMap {
                    loadAdBitmap(it)
                }
    }

    private fun saveLocalEffectiveDate() {
        // Stores a deadline in seconds two hours ahead: at 1,000,000 s it saves 1,007,200.
        val currentTime = System.currentTimeMillis() / 1000
        val budgetTime = (2 * 3600).toLong()
        UserPreferences.getInstance().putLong(SP_KEY_LOCAL_TIME, currentTime + budgetTime)
    }

    private fun isLocalEffectiveDateExpired(): Boolean {
        val userPreferences = UserPreferences.getInstance()
        val currentTime = System.currentTimeMillis() / 1000
        val localEffectiveDate = userPreferences.getLong(SP_KEY_LOCAL_TIME, currentTime)
        // True once the stored deadline is earlier than the current second.
        return localEffectiveDate < System.currentTimeMillis() / 1000
    }

    /**
     * If no ad arrives within 1500 ms, the fallback posts the no-splash value directly instead of
     * emitting an item.
     */
    private fun loadAdInfoWithTimeout(): Observable<AdInfo> {
        return fetchAdModels()
                .timeout(1500, TimeUnit.MILLISECONDS,
                        Observable.create<AdInfo> {
                            //默认时长为负，代表无splash
                            splashData.postValue(AdInfo(null, -1, ""))
                        })
    }

    /**
     * Fetches only after the stored deadline has passed, so a repeat call within two hours of a
     * fetch does nothing; any error becomes a no-splash AdInfo.
     */
    fun prefetchAds() {
        if (isLocalEffectiveDateExpired()) {
            fetchAdModels()
                    .onErrorReturn(AdErrorFallback)
                    .subscribe()
        }
    }

    private object AdErrorFallback : Func1<Throwable, AdInfo> {
        override fun call(t: Throwable): AdInfo {
            t.printStackTrace()
            //默认时长为负，代表无splash
            Logger.logException(SPLASH_VM_TAG, t, "cache splash data failed")
            return AdInfo(null, -1, "")
        }
    }

    /**
     * Picasso's get() blocks until the image loads, and both callers reach it after
     * observeOn(Schedulers.io()); a missing url or a null bitmap gives an empty stream rather than
     * an error.
     */
    private fun loadAdBitmap(it: SplashAdModel): Observable<AdInfo> = it.coverUrl?.let { url ->
        Picasso.with(getApplication<Application>())
                .load(url)
                .get()?.let { bitmap ->
                    Observable.just(AdInfo(bitmap, it.duration, it.uri))
                } ?: Observable.empty()
    } ?: Observable.empty()

    /**
     * Emits nothing when the cache holds no list; otherwise only ads within their effective date
     * get their bitmaps loaded.
     */
    private fun loadCachedAdInfo(): Observable<AdInfo> {
        return SplashAdCache.get().getDefault()?.let { list ->
            Observable.from(list)
                    .filter(EffectiveAdFilter)
                    .observeOn(Schedulers.io())
                    .flatMap {
                        loadAdBitmap(it)
                    }
        } ?: Observable.empty()
    }

    private object AdListFlattener : Func1<ArrayList<SplashAdModel>, Observable<SplashAdModel>> {
        override fun call(list: ArrayList<SplashAdModel>): Observable<SplashAdModel> {
            return Observable.from(list)
        }
    }

    private object EffectiveAdFilter : Func1<SplashAdModel, Boolean> {
        override fun call(ad: SplashAdModel): Boolean {
            return ad.isEffectiveDate
        }
    }


    private fun saveAdList(list: ArrayList<SplashAdModel>) {
        SplashAdCache.get().saveDefault(list)
    }

    /**
     * If the intro job is still running, waits for it on the main dispatcher so the callback sees
     * the final authResult. Otherwise it calls back at once, with null state if
     * advanceApproveAuthInfo never launched.
     */
    fun gotoPageByNeedGuide(callback: (result: IntroStagePlugin.IntroStageState?, plugin: IntroStagePlugin?, isLoggedIn: Boolean) -> Unit) {
        val j = job
        if (j != null && !j.isCompleted) {
            GlobalScope.launchAsyncDummy({
                withContext(Dispatchers.Main) {
                    job?.join()
                    callback(authResult, authPlugin, isValid())
                }
            }, {
                callback(authResult, authPlugin, isValid())
            })
        } else {
            callback(authResult, authPlugin, isValid())
        }
    }

    fun isValid(): Boolean = UserHelper.isValid()

    /**
     * Clears the subscriptions that loadSplashData tagged and cancels an intro job that is still
     * active.
     */
    override fun onCleared() {
        super.onCleared()
        DisposeBag.shared.clear(SPLASH_VM_TAG)

        val j = job
        if (j != null && j.isActive) {
            job?.cancel()
        }
    }

    companion object {
        private const val SP_KEY_LOCAL_TIME = "sp.vira.splash.local_effective_date"
        private const val SPLASH_VM_TAG = "SPLASH_VM"
    }
}
