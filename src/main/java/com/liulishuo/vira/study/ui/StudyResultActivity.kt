/*
 * Shows the end-of-study page for one reading item, passed in as a StudyResult extra, and sets up
 * its confirm button according to the result type. A Dissatisfy result disables the button. A
 * CanCheckIn result hands the click to CheckInHelper. An OnlyShare result fetches actions, builds
 * a share link and opens a share dialog; picking a channel sets shouldFinish, so onResume closes
 * the page when the user comes back. On start, every non-Lottie child of the root is hidden and
 * later faded back in by a runnable that the animator listener schedules, and finish removes that
 * runnable if it is still pending.
 */
package com.liulishuo.vira.study.ui

import android.animation.Animator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.liulishuo.center.manager.CenterManager
import com.liulishuo.center.share.ShareDialog
import com.liulishuo.center.share.model.ShareChannel
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.logging.Logger
import com.liulishuo.model.today.ActionsModel
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.forEachIndexed
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.helper.CheckInHelper
import com.liulishuo.vira.study.helper.StudyResult
import com.makeramen.roundedimageview.RoundedImageView

import okhttp3.HttpUrl

class StudyResultActivity : BaseActivity() {

    /**
     * Set only by ShareOnlyCallback after a share channel is picked, and read in onResume so the
     * page closes once the user returns from the share target.
     */
    private var shouldFinish: Boolean = false
    /**
     * The fade-in runnable posted to the root layout, kept here so finish can remove it if it has
     * not run yet.
     */
    private var pendingRunnable: Runnable? = null

    override fun getLayoutId(): Int = R.layout.activity_study_result

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A restored result page is not shown again
        if (savedInstanceState?.getBoolean(SAVED_INSTANCE_ACTION_DONE, false) == true) {
            finish()
        }
    }

    override fun initView() {
        val studyResult = intent.getParcelableExtra<StudyResult?>(KEY_CHECK_IN_STATE)

        // A missing extra closes the page at once, before any view is bound or any event is
        // logged.
        if (studyResult == null) {
            Logger.log(this, "Null check in state parameter!")
            finish()
            return
        }

        initUmsContext("study", "finish_study")

        findViewById<TextView>(R.id.tv_news_title).text = studyResult.item.title
        ImageLoading.loadImage(findViewById<RoundedImageView>(R.id.riv_news_cover), studyResult.item.imgUrl)
                .size(UiUtils.dpToPxInt(40)).attach()
        findViewById<ImageView>(R.id.close).setOnClickListener {
            doUmsAction("click_close")
            finish()
        }
        if (studyResult is StudyResult.OnlyShare) {
            findViewById<Button>(R.id.btn_confirm).text = getString(R.string.study_only_share)
        } else if (studyResult is StudyResult.CanCheckIn) {
            findViewById<Button>(R.id.btn_confirm).text = getString(R.string.study_check_in)
        } else if (studyResult is StudyResult.Dissatisfy) {
            // The hint shows measureDuration divided by 60, so a measure of 600 appears as 10.
            findViewById<TextView>(R.id.tv_unsatisfied_hint).text =
                    getString(R.string.study_unsatisfied_placeholder,
                            studyResult.measureDuration / 60)
            // Minutes still needed, never below 1: a measure of 300 and a stay of 270 give 30/60,
            // which the max lifts to 1, so the button never asks for zero more minutes.
            val needMoreMinutes = Math.max((studyResult.measureDuration -
                    studyResult.stayDuration) / 60, 1)
            findViewById<Button>(R.id.btn_confirm).text =
                    getString(R.string.study_need_more_time_placeholder, needMoreMinutes)
            // Disabled, so the listener set below never fires for this result, and
            // CheckInClickListener has no branch for it either.
            findViewById<Button>(R.id.btn_confirm).isEnabled = false
        }
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(
                CheckInClickListener(this, studyResult))

        startAnimation()
    }

    private fun startAnimation() {
        // Every view except Lottie ones starts fully transparent, and PostLayoutRunnable later
        // fades them back to alpha 1.
        findViewById<ConstraintLayout>(R.id.cl_root).forEachIndexed { view, _ ->
            if (view !is LottieAnimationView) {
                view.alpha = 0f
            }
        }

        findViewById<LottieAnimationView>(R.id.lottie).a(
                LottieAnimatorListener(this, fadeDuration = 350, lead = 600))
        // The call is posted to the view's message queue rather than made directly, so it runs
        // after the work currently on the main thread.
        findViewById<LottieAnimationView>(R.id.lottie).post {
            findViewById<LottieAnimationView>(R.id.lottie).aw()
        }
    }

    override fun onResume() {
        super.onResume()
        // Closes the page on the first resume after a share channel was chosen in the OnlyShare
        // flow.
        if (shouldFinish) {
            finish()
        }
    }

    override fun finish() {
        if (findViewById<LottieAnimationView>(R.id.lottie).isAnimating) {
            findViewById<LottieAnimationView>(R.id.lottie).ax()
        }
        // Drops the fade-in if it is still queued, so it does not run after the page has closed.
        pendingRunnable?.let { runnable ->
            findViewById<ConstraintLayout>(R.id.cl_root).removeCallbacks(runnable)
        }
        super.finish()
        // Pairs with the bottom_in enter transition set in launch.
        overridePendingTransition(R.anim.stand_still, R.anim.bottom_out)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // Always true once state is saved, so initData closes any page re-created from this state.
        outState?.putBoolean(SAVED_INSTANCE_ACTION_DONE, true)
    }

    private fun requestCheckIn(item: ReadingItemModel, callback: () -> Unit) {
        // Results are delivered on the main thread because ShareSubscriber builds and shows a
        // dialog, and the subscription is handed to the activity's addSubscription.
        CenterManager.getInstance().fetchActions(item.publishTime, item.id).observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(ShareSubscriber(this, item, callback, this))
                .also { addSubscription(it) }
    }

    private fun buildShareUrl(item: ReadingItemModel, result: ActionsModel): String {
        // Produces base/share/audios/{audioId}?checkedInAt=…&studiedAt=…; if the base URL cannot
        // be parsed, HttpUrl.parse returns null and the bare base URL is used instead.
        return HttpUrl.parse(LMConfig.getReadingBaseUrl())?.newBuilder()
                ?.addPathSegment("share")
                ?.addPathSegment("audios")
                ?.addPathSegment(item.audioId)
                ?.addQueryParameter("checkedInAt", "${result.checkedInAt}")
                ?.addQueryParameter("studiedAt", "${result.studiedAt}")
                ?.build()
                ?.toString()
                ?: LMConfig.getReadingBaseUrl()
    }

    class ShareSubscriber(
            private val activity: StudyResultActivity,
            private val item: ReadingItemModel,
            private val callback: () -> Unit,
            context: Context
    ) : ProgressSubscriber<ActionsModel>(context) {

        /**
         * Each emitted ActionsModel opens one share dialog.
         */
        override fun onNext(actionsModel: ActionsModel) {
            shareArticle(actionsModel)
        }

        private fun shareArticle(actionsModel: ActionsModel) {
            super.onNext(actionsModel)
            ShareContent().apply {
                // The circle and friends fields get the same title, which joins the title and the
                // English title with a space, and the same text.
                circleTitle = "${item.title} ${item.engTitle}"
                circleContent = activity.getString(R.string.study_share_content)
                friendsTitle = circleTitle
                friendsContent = circleContent
                imagePath = item.imgUrl
                shareUrl = activity.buildShareUrl(item, actionsModel)
            }.let { shareContent ->
                ShareDialog.create(activity, activity
                        .getString(R.string.study_share_article), shareContent,
                        onChannelSelected = ShareChannelListener(this)).show()
            }
        }

        class ShareChannelListener(private val subscriber: ShareSubscriber)
            : (ShareChannel) -> Unit {
            /**
             * The chosen channel is not inspected, so any selection runs the callback.
             */
            override fun invoke(channel: ShareChannel) {
                subscriber.callback()
            }
        }
    }

    class CheckInClickListener(private val activity: StudyResultActivity,
                               private val result: StudyResult
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // OnlyShare first fetches actions for the item, then shares, and only closes the page
            // later through shouldFinish; CanCheckIn logs the click and leaves the rest to
            // CheckInHelper.
            if (result is StudyResult.OnlyShare) {
                activity.requestCheckIn(result.item, ShareOnlyCallback(this))
            } else if (result is StudyResult.CanCheckIn) {
                activity.doUmsAction("click_check_in")
                CheckInHelper.checkIn(activity, result)
            }
        }

        // After sharing, the page closes once the user comes back to it
        class ShareOnlyCallback(private val listener: CheckInClickListener) : () -> Unit {
            override fun invoke() {
                listener.activity::shouldFinish.set(true)
            }
        }

    }

    class LottieAnimatorListener(private val activity: StudyResultActivity,
                                 private val fadeDuration: Long,
                                 private val lead: Long
    ) : Animator.AnimatorListener {

        override fun onAnimationRepeat(animation: Animator?) {
        }

        override fun onAnimationEnd(animation: Animator?) {
        }

        override fun onAnimationCancel(animation: Animator?) {
        }

        /**
         * Schedules the fade-in to begin lead milliseconds before the animation ends: a duration
         * of 2000 with a lead of 600 waits 1400, and any duration shorter than the lead gives a
         * delay of 0.
         */
        override fun onAnimationStart(animation: Animator?) {
            activity::pendingRunnable.set(PostLayoutRunnable(this))
            activity.findViewById<ConstraintLayout>(R.id.cl_root).postDelayed(
                    activity.pendingRunnable,
                    Math.max(0, activity.findViewById<LottieAnimationView>(R.id.lottie).duration - lead))
        }

        class PostLayoutRunnable(private val listener: LottieAnimatorListener) : Runnable {
            override fun run() {
                // Fades each non-Lottie view back to full opacity over fadeDuration, undoing the
                // alpha 0 set in startAnimation.
                listener.activity.findViewById<ConstraintLayout>(R.id.cl_root).forEachIndexed { view, _ ->
                    if (view !is LottieAnimationView) {
                        view.animate().alpha(1f).setDuration(listener.fadeDuration).start()
                    }
                }
            }
        }
    }

    companion object {

        private const val KEY_CHECK_IN_STATE: String = "key.check.in.state"
        private const val SAVED_INSTANCE_ACTION_DONE: String = "saved.instance.key.action.done"

        /**
         * The StudyResult must fit in an intent extra, since initView reads it back with
         * getParcelableExtra.
         */
        fun launch(context: Context, studyResult: StudyResult) {
            val intent = Intent(context, StudyResultActivity::class.java)
            intent.putExtra(KEY_CHECK_IN_STATE, studyResult)
            context.startActivity(intent)
            // Only an Activity can set a transition, so with any other context the page opens
            // without the bottom_in animation.
            if (context is Activity) {
                context.overridePendingTransition(R.anim.bottom_in, R.anim.stand_still)
            }
        }
    }

}
