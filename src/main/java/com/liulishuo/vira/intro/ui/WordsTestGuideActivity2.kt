/*
 * Guides a new user into a word test, or past it, and then toward a subscription. Finishing the
 * test with a bound-goods result goes straight to the home screen. Skipping or leaving the test
 * fetches the default journal goods, opens their channel page with a source tag and sets
 * hasEnterPresalePage. While that flag is set, each onResume calls bindAndNavigateHome, which
 * reuses the current journal or binds the default one, then goes home or shows
 * LoadingErrorActivity. The flag survives recreation through the saved-instance bundle, and key
 * links the looping guide video to its cleanup in onDestroy.
 */
package com.liulishuo.vira.intro.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.TextView
import com.liulishuo.center.helper.PreloadVideoHelper
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.subscription.DefaultJournalGoodsModel
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.launchAsyncDummy
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.vira.intro.R
import com.yqritc.scalablevideoview.ScalableVideoView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class WordsTestGuideActivity2 : BaseActivity() {
    private companion object {
        internal const val KEY_HAS_ENTER_PRESALE_PAGE = "key.has.enter.presale.page"

        private const val EXTRA_BIND_GOODS_RESULT = "bind.goods.result"

        private const val TAG = "WordsTestGuideActivity"
    }

    // Set once the pre-sale page was opened; binding is checked again on resume
    private var hasEnterPresalePage = false

    /**
     * Why the user left the test; recordOperation maps each value to the source tag sent with the
     * channel URL.
     */
    internal enum class Operation {
        SKIP_TEST,
        EXIT_FROM_TEST
    }

    /**
     * Preload key of the guide video; it stays empty until initView picks it, and onDestroy reuses
     * it to clear the same video.
     */
    private var key = ""

    override fun getLayoutId(): Int = R.layout.activity_words_test_2

    override fun initView() {
        initUmsContext("login", "new_pt")

        findViewById<Button>(R.id.btn_proceed).setOnClickListener {
            doUmsAction("new_pt_start_btn")
            VocabularyHelper.startWordTest(this,
                    LMConfig.WebPage.Quiz.WordTestEntryType.GUIDE,
                    object : VocabularyHelper.WordTestListener {
                        override fun onResult(resultCode: Int, data: Intent?) {
                            // Goes home only when the test returns RESULT_OK with the bind-goods
                            // extra set to true; a cancelled test, null data or a missing or false
                            // extra all count as leaving the test unfinished.
                            if (resultCode == Activity.RESULT_OK && data != null && true == data.getBooleanExtra(EXTRA_BIND_GOODS_RESULT, false)) {
                                PluginRegistry2.getAppPlugin().launchHomeActivity(this@WordsTestGuideActivity2)
                                finish()
                            } else {
                                recordOperation(Operation.EXIT_FROM_TEST)
                            }
                        }
                    }, LMConfig.WebPage.Quiz.Pt.NEW)
        }

        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            doUmsAction("new_pt_skip_btn")
            recordOperation(Operation.SKIP_TEST)
        }

        key = if (DarkModeUtil.isDarkModeOn) "ptGuideVideoV2Dark" else "ptGuideVideoV2"
        // Any failure while setting up the video is swallowed, so the guide still works without
        // it; playback starts only once async preparation completes.
        try {
            findViewById<ScalableVideoView>(R.id.video_view).setDataSource(PreloadVideoHelper.getVideoPath(key))
            findViewById<ScalableVideoView>(R.id.video_view).setLooping(true)
            findViewById<ScalableVideoView>(R.id.video_view).prepareAsync { findViewById<ScalableVideoView>(R.id.video_view).start() }
        } catch (ignored: Exception) {
        }

    }

    private fun recordOperation(operation: Operation) {
        // Skipping sends "skip_pt" and leaving the test sends "unfinished_pt"; both lead to the
        // same pre-sale flow.
        val source: String = when (operation) {
            Operation.SKIP_TEST -> "skip_pt"
            Operation.EXIT_FROM_TEST -> "unfinished_pt"
        }
        subscribeAndNavigate(source)
    }

    private fun subscribeAndNavigate(source: String) {
        SubscriptionHelper
                .getDefaultJournalObservable()
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : DefaultSubscriber<DefaultJournalGoodsModel>() {
                    // Only onNext acts here; the flag is set after the link opens, so coming back
                    // to this screen triggers the bind check in onResume.
                    override fun onNext(defaultJournalGoods: DefaultJournalGoodsModel) {
                        super.onNext(defaultJournalGoods)
                        PluginRegistry2.getWebPlugin().openLink(this@WordsTestGuideActivity2, LMConfig.WebPage.Biz.getChannelUrl(defaultJournalGoods.uid, source))
                        hasEnterPresalePage = true
                    }
                })
    }

    private fun bindAndNavigateHome() {
        GlobalScope.launchAsyncDummy({
            val model = try {
                // Any failure while reading the current journal becomes null, so the flow falls
                // through to binding the default journal instead of stopping.
                SubscriptionHelper.getCurrentJournalAsync().await().apply {
                    Logger.logDebug(TAG, "user has bind with goods uid : ${this?.goodsUid}")
                }
            } catch (e: Exception) {
                null
            }
            if (model != null) {
                withContext(Dispatchers.Main) {
                    PluginRegistry2.getAppPlugin().launchHomeActivity(this@WordsTestGuideActivity2)
                    this@WordsTestGuideActivity2.finish()
                }
                return@launchAsyncDummy
            }

            val defaultModel = SubscriptionHelper.getDefaultJournalAsync().await()

            // An empty default uid skips the bind call and leads to the error page below.
            val bindResult = if (TextUtils.isEmpty(defaultModel.uid)) {
                null
            } else {
                try {
                    SubscriptionHelper.setCurrentJournalAsync(defaultModel.uid).await()
                } catch (e: HttpException) {
                    // A 412 response carries the business error in its error body
                    if (e.code() == 412) {
                        JsonUtils.getObject(e.response()?.errorBody()?.string().toString(),
                                               CommonResponseModel::class.java)
                    } else {
                        null
                    }
                }
            }

            withContext(Dispatchers.Main) {
                // Because && binds tighter than ||, the error page shows when there is no result,
                // or when the result failed with any code other than 213002; for example, success
                // false with errorCode 213002 still goes home.
                if (bindResult == null || !bindResult.success && 213002 != bindResult.errorCode) {
                    // The activity is not finished here and hasEnterPresalePage stays true, so
                    // returning to this screen runs the whole check again.
                    startActivity(Intent(this@WordsTestGuideActivity2, LoadingErrorActivity::class.java))
                } else {
                    Logger.logDebug(TAG, "bind success, goto home page")
                    PluginRegistry2.getAppPlugin().launchHomeActivity(this@WordsTestGuideActivity2)
                    this@WordsTestGuideActivity2.finish()
                }
            }
        })
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // A missing bundle leaves the flag false, the same as a fresh start.
        hasEnterPresalePage = savedInstanceState?.getBoolean(KEY_HAS_ENTER_PRESALE_PAGE) ?: false
    }

    override fun onResume() {
        super.onResume()
        if (hasEnterPresalePage) {
            bindAndNavigateHome()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stored so that onRestoreInstanceState can bring the flag back after the activity is
        // recreated.
        outState.putBoolean(KEY_HAS_ENTER_PRESALE_PAGE, hasEnterPresalePage)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the preloaded video under the key that initView chose.
        PreloadVideoHelper.clearVideo(key)
    }

}
