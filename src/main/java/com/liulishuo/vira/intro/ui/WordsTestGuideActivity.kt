/*
 * Shows a guide screen before the vocabulary test, plays a looping preloaded video unless dark
 * mode is on, and tracks how long the user stayed. Tapping proceed starts the word test. If the
 * result says goods were bound, the user goes to the home screen. Otherwise, and also when the
 * user skips, the default journal goods are fetched and the presale web page is opened. Opening
 * that page sets hasEnteredPresalePage, which survives state saving. On every later onResume the
 * flag starts a coroutine that checks the current journal, binds the default one if none exists,
 * and then goes home or shows the error page.
 */
package com.liulishuo.vira.intro.ui

import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.helper.PreloadVideoHelper
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.center.utils.HtmlConverter
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.common.UserCurrentJournalModel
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class WordsTestGuideActivity : BaseActivity() {

    /**
     * Assigned only in the non-dark-mode branch of initView, and onDestroy passes the same value
     * to PreloadVideoHelper.clearVideo.
     */
    private var key = ""

    override fun getLayoutId() = R.layout.activity_words_test

    // 是否已经进入过预售页面
    private var hasEnteredPresalePage = false

    override fun initView() {
        initUmsContext("login", "user_lexyptChosen")
        val enterTimestamp = SystemClock.elapsedRealtime()
        // Uses elapsedRealtime, so changes to the wall clock do not affect it; integer division
        // truncates, for example 2999 ms gives "2".
        val getStaySeconds = { ((SystemClock.elapsedRealtime() - enterTimestamp) / 1000).toString() }

        findViewById<TextView>(R.id.tv_intro_2)
                .text = HtmlConverter.fromResId(this, R.string.intro_word_test_intro_2)

        findViewById<TextView>(R.id.tv_intro_word_test_welcome).text =
                HtmlConverter.fromResId(this, R.string.intro_word_test_welcome)

        findViewById<Button>(R.id.btn_proceed).setOnClickListener {
            doUmsAction("click_lexypt", UmsKeyValue("stay_time", getStaySeconds()))
            VocabularyHelper.startWordTest(this, LMConfig.WebPage.Quiz.WordTestEntryType.GUIDE, object : VocabularyHelper.WordTestListener {
                override fun onResult(resultCode: Int, data: Intent?) {
                    // Only RESULT_OK with non-null data whose extra is true counts as bound; a
                    // cancelled test or a missing extra goes to the presale page instead.
                    if (resultCode == RESULT_OK && data != null && true == data.getBooleanExtra("bind.goods.result", false)) {
                        // 商品被绑定，跳转到首页
                        PluginRegistry2.getAppPlugin().launchHomeActivity(this@WordsTestGuideActivity)
                        finish()
                    } else {
                        // 其他情况下跳转到预售页面
                        dispatchOperation(Operation.EXIT_FROM_TEST)
                    }
                }
            }, LMConfig.WebPage.Quiz.Pt.ORIGINAL)
        }

        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            doUmsAction("click_skip", UmsKeyValue("stay_time", getStaySeconds()))
            dispatchOperation(Operation.SKIP_TEST)
        }

        if (DarkModeUtil.isDarkModeOn) {
            findViewById<ImageView>(R.id.video_cover).setImageResource(R.drawable.bg_word_test_cover)
        } else {
            key = "ptGuideVideoOrigin"
            // Any exception from setting up the video is swallowed, so the screen still works
            // without playback; start is only called from the prepared callback because
            // prepareAsync returns before the player is ready.
            try {
                findViewById<ScalableVideoView>(R.id.video_view).setDataSource(PreloadVideoHelper.getVideoPath(key))
                findViewById<ScalableVideoView>(R.id.video_view).isLooping = true
                findViewById<ScalableVideoView>(R.id.video_view).prepareAsync(MediaPlayer.OnPreparedListener {
                    findViewById<ScalableVideoView>(R.id.video_view).start()
                })
            } catch (io: Exception) {
                // ignore
            }
        }
    }

    /**
     * 根据用户的操作，展示跳转付费页
     */
    private fun dispatchOperation(op: Operation) {
        // The when is exhaustive over Operation, so adding a constant forces a new source string
        // here.
        val source = when (op) {
            Operation.SKIP_TEST -> "skip_pt"
            Operation.EXIT_FROM_TEST -> "unfinished_pt"
        }

        openBizPage(source)
    }

    private fun openBizPage(source: String) {
        // Results are observed on the main thread because openLink and the flag update touch the
        // activity; if nothing is emitted, the flag stays false and onResume does nothing.
        SubscriptionHelper.getDefaultJournalObservable()
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : DefaultSubscriber<DefaultJournalGoodsModel>() {
                    override fun onNext(model: DefaultJournalGoodsModel) {
                        super.onNext(model)
                        PluginRegistry2.getWebPlugin().openLink(this@WordsTestGuideActivity,
                                LMConfig.WebPage.Biz.getPresaleUrl(model.uid, source))
                        hasEnteredPresalePage = true
                    }
                })
    }

    /**
     * 当用户从预售页面跳回
     * 检测用户是否已有 journal，如果有，则跳转到首页
     * 如果没有，则绑定默认 journal，成功后跳转到首页，否则展示错误页
     */
    private fun bindAndNavigateToLaunchHomeActivity() {
        // Launched in GlobalScope, so the work is not cancelled when the activity is destroyed.
        GlobalScope.launchAsyncDummy({

            var currentJournalModel: UserCurrentJournalModel? = null
            // Any failure while fetching the current journal is treated the same as having no
            // journal, and the code falls through to binding.
            try {
                val journal = SubscriptionHelper.getCurrentJournalAsync().await()
                Logger.logDebug(TAG, "user has bind with goods uid : ${journal?.goodsUid}")
                currentJournalModel = journal
            } catch (e: Exception) {
            }

            if (currentJournalModel != null) {
                withContext(Dispatchers.Main) {
                    PluginRegistry2.getAppPlugin().launchHomeActivity(this@WordsTestGuideActivity)
                    this@WordsTestGuideActivity.finish()
                }
            } else {
                // 获取服务器的默认 journal
                val defaultJournalGoodsModel = SubscriptionHelper.getDefaultJournalAsync().await()
                // 并且绑定 journal
                val fetchUsableResult = if (TextUtils.isEmpty(defaultJournalGoodsModel.uid)) {
                    null
                } else {
                    try {
                        SubscriptionHelper.setCurrentJournalAsync(defaultJournalGoodsModel.uid).await()
                    } catch (ex: HttpException) {
                        // Only a 412 response has its error body parsed as CommonResponseModel;
                        // other HTTP codes give null, and non-HTTP exceptions escape this block.
                        if (ex.code() == 412) {
                            JsonUtils.getObject<CommonResponseModel>(ex.response()?.errorBody()?.string(), CommonResponseModel::class.java)
                        } else null
                    }
                }

                withContext(Dispatchers.Main) {
                    // && binds tighter than ||, so each half checks for null on its own; either
                    // success or error code 213002 leads home, and anything else shows the error
                    // page.
                    if (fetchUsableResult != null && fetchUsableResult.success || fetchUsableResult != null && 213002 == fetchUsableResult.errorCode) {
                        Logger.logDebug(TAG, "bind success, goto home page")
                        PluginRegistry2.getAppPlugin().launchHomeActivity(this@WordsTestGuideActivity)
                        finish()
                    } else {
                        // 展示加载错误页
                        startActivity(Intent(this@WordsTestGuideActivity, LoadingErrorActivity::class.java))
                    }
                }
            }
        })
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restores the flag after recreation so that the next onResume still runs the bind check;
        // a null bundle gives false.
        hasEnteredPresalePage = savedInstanceState?.getBoolean(KEY_HAS_ENTER_PRESALE_PAGE) ?: false
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume while the flag is true, not just the first return from the presale
        // page.
        if (hasEnteredPresalePage) {
            bindAndNavigateToLaunchHomeActivity()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_HAS_ENTER_PRESALE_PAGE, hasEnteredPresalePage)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the preloaded video stored under key when the screen goes away.
        PreloadVideoHelper.clearVideo(key)
    }

    private companion object {
        private const val TAG = "WordsTestGuideActivity"
        private const val KEY_HAS_ENTER_PRESALE_PAGE = "key.has.enter.presale.page"
    }

    /**
     * 用户离开词汇量测试有两种方式，选择跳过和中途退出，
     * 将用户分成两种，分别处理
     */
    internal enum class Operation {
        SKIP_TEST, EXIT_FROM_TEST
    }
}
