/*
 * Runs the check-in flow for a reading item: checkIn posts the check-in through an RxJava call and
 * CheckInSubscriber reports the outcome, while fetchCheckInMeta gathers what the share screen
 * needs. fetchCheckInMeta loads the user's stats and check-in status and adds one to the
 * checked-in day count when the item's publish time is not yet checked in. It then builds a share
 * link and a share poster concurrently and hands both to its callback on the main thread. The
 * poster path fills a JSON template with the user's values and server metadata, parses it into a
 * TemplateModel and renders it with PosterGenerator; the link path fills a text template and posts
 * it to the share service.
 */
package com.liulishuo.vira.study.helper

import android.content.Context
import android.text.TextUtils

import androidx.annotation.CheckResult
import androidx.annotation.VisibleForTesting

import com.google.gson.Gson
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.UserStatModel
import com.liulishuo.model.event.UpdateType
import com.liulishuo.model.event.UserActionUpdateEvent
import com.liulishuo.model.today.ReadingItemModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.awaitTimeout
import com.liulishuo.ui.extension.escapeDoubleQuotation
import com.liulishuo.ui.extension.launchAsyncModal
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.study.R
import com.liulishuo.vira.study.api.ShareApi
import com.liulishuo.vira.study.api.StudyApi
import com.liulishuo.vira.study.model.AudioCheckInRequestModel
import com.liulishuo.vira.study.model.ShareRequestModel
import com.liulishuo.vira.study.model.ShareTemplateModel
import com.liulishuo.vira.study.model.StudyOrCheckInModel
import com.liulishuo.vira.study.model.TemplateModel

import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import rx.Subscription

object CheckInHelper {

    // Maps the studied minutes onto an execution score, linearly within each bracket
    @VisibleForTesting
    fun calculateExecution(studyDuration: Long): Int {
        // Integer division runs first, so only whole minutes count: 179 seconds gives 2 minutes,
        // and anything under 60 seconds gives 0.
        val minutes = (studyDuration / 60).toFloat()
        // Each bracket holds its start minute, its width, the score span and the base score, and
        // the result is base + span/width * (minutes - start). For 3 minutes that is 51 + 20/5 * 2
        // = 59, for 8 minutes 71 + 4 * 3 = 83, and for 15 minutes 91 + 0.9 * 5 = 95.5, which
        // truncates to 95.
        val (minutesBegin, minutesRange, executionRange, executionBegin) = when {
            // Setting the start to minutes itself makes the offset zero, so every duration under
            // one minute scores a flat 50.
            minutes < 1 -> floatArrayOf(minutes, 1f, 1f, 50f)
            minutes <= 5 -> floatArrayOf(1f, 5f, 20f, 51f)
            minutes <= 10 -> floatArrayOf(5f, 5f, 20f, 71f)
            minutes <= 19 -> floatArrayOf(10f, 10f, 9f, 91f)
            else -> floatArrayOf(minutes, 1f, 1f, 99f)
        }
        return (executionBegin + (executionRange / minutesRange) * (minutes - minutesBegin)).toInt()
    }

    fun fetchCheckInMeta(activity: BaseActivity,
                         canCheckIn: StudyResult.CanCheckIn,
                         readingId: String,
                         result: (ShareViaLink, StudyResult2) -> Unit) {
        activity.launchAsyncModal(activity) {
            val studyApi = ApiClientFactory.createDefault()
            .createService(StudyApi::class.java, ExecutionType.Coroutines)
            Logger.logDebug("CheckInHelper", "start [Getting user stat]")
            val userStatModel = studyApi.getUserStat().await()
            Logger.logDebug("CheckInHelper", "start [get user action]")
            val actionMap = studyApi
                    .getCheckInActions(listOf(canCheckIn.item.publishTime))
                    .await()
            // The action map is keyed by the publish time as a string. A missing entry or any
            // non-zero value is treated as already checked in.
            val value = actionMap[canCheckIn.item.publishTime.toString()]
            if (value == null || value != 0L) {
                Logger.logDebug("CheckInHelper",
                        "user has checked in at ${canCheckIn.item.publishTime}")
            } else {
                Logger.logDebug("CheckInHelper",
                        "user has not check in at ${canCheckIn.item.publishTime} add 1")
                // The stats are bumped locally so that the share text and poster already count the
                // check-in being made now. Both async builders below read this mutated model.
                userStatModel.checkedInDays = userStatModel.checkedInDays + 1
            }
            Logger.logDebug("CheckInHelper", "final user stat = $userStatModel")
            // The link and the poster are requested in parallel from the same coroutine scope, so
            // neither waits for the other.
            val shareViaLinkDeferred = async { getShareLink(canCheckIn, userStatModel, readingId) }
            val shareViaPictureDeferred = async {
                getSharePicture(canCheckIn,
                        userStatModel,
                        false,
                        null)
            }
            withContext(Dispatchers.Main) {
                // Only the poster is bounded: after 30 seconds it falls back to OnlyShare, while
                // the link below is awaited without a limit.
                val shareViaPicture = shareViaPictureDeferred.awaitTimeout(30000L, {
                    Logger.logDebug("CheckInHelper", "get share via picture timeout!")
                    StudyResult2.OnlyShare
                })
                val shareViaLink = shareViaLinkDeferred.await()
                // The callback always runs on the main thread, after both results are available.
                result(shareViaLink, shareViaPicture)
            }
        }
    }

    private suspend fun getShareLink(canCheckIn: StudyResult.CanCheckIn,
                                     userStatModel: UserStatModel,
                                     readingId: String): ShareViaLink {
        Logger.logDebug("CheckInHelper", "start [Generating check in link]")
        val client = ApiClientFactory.createDefault()
                .createService(StudyApi::class.java, ExecutionType.Coroutines)
        val shareTemplateDeferred = client.getShareTemplate(canCheckIn.item.id, canCheckIn.goodsUid)
        // Any failure counts as "no template" and falls back to a default built from the item's
        // Chinese and English titles. That includes the network await throwing, an empty body, or
        // a template without the %checkedInDays token.
        val shareTemplate: ShareTemplateModel = try {
            val shareTemplateModel = shareTemplateDeferred
                    .await().body()
            if (shareTemplateModel == null
                    || TextUtils.isEmpty(shareTemplateModel.template)
                    || !shareTemplateModel.template.contains("%checkedInDays")) {
                throw Exception("template is not usable")
            } else {
                shareTemplateModel
            }
        } catch (e: Exception) {
            val webTitle = ContextHolder.getString(R.string.study_check_in_title_template_for_web,
                    canCheckIn.item.title,
                    canCheckIn.item.engTitle)
            ShareTemplateModel.getDefaultShareTemplate(webTitle)
        }
        // With the bumped stats, a server template reading "day %checkedInDays" becomes "day 12"
        // when checkedInDays is 12.
        val shareTitle = shareTemplate.template.replace("%checkedInDays",
                "${userStatModel.checkedInDays}")

        val member = SubscriptionHelper
                .getMemberAsync(true)
                .await()
        // The subscription start goes into the share request. An active member supplies it
        // directly; otherwise it comes from the current subscription, and 0 is used when there is
        // none.
        val startedAt = if (member.active) {
            member.startedAt
        } else {
            SubscriptionHelper
                    .getCurrentSubscriptionAsync(1)
                    .await()?.startedAt ?: 0L
        }

        val shareViaLink = ApiClientFactory.createDefault()
                .createService(ShareApi::class.java, ExecutionType.Coroutines)
                .postCheckIn(AudioCheckInRequestModel(
                        ShareRequestModel.generateShareRequest(
                                shareTitle,
                                shareTemplate,
                                canCheckIn.item,
                                userStatModel,
                                startedAt)))
                .await()

        // The reading id is carried as a query parameter appended to the URL the share service
        // returned.
        val shareUrl = shareViaLink.url + "?readingId=" + readingId
        Logger.logDebug("CheckInHelper", "end [Generating check in link], link = $shareUrl")
        return ShareViaLink(shareTitle, shareUrl, canCheckIn.item.imgUrl, shareTemplate.index)
    }

    internal suspend fun getSharePicture(canCheckIn: StudyResult.CanCheckIn,
                                         userStatModel: UserStatModel,
                                         hasTemplateId: Boolean = false,
                                         templateId: String? = null): StudyResult2 {
        return try {
            Logger.logDebug("CheckInHelper", "start [Generating check in picture]")
            val client = ApiClientFactory.createDefault()
                    .createService(StudyApi::class.java,
                            ExecutionType.Coroutines)
            val picture = if (hasTemplateId) {
                // A missing template id becomes 0. A non-numeric id throws NumberFormatException,
                // which the outer catch turns into Invalid.
                client.getSharePictureTemplate(templateId?.toInt() ?: 0)
            } else {
                client.getUserShareViaPicture(canCheckIn.goodsUid)
            }.await()
            val pictureBody = picture.body()
            // A failed response or empty body is not an error here: the caller still gets
            // OnlyShare, so sharing can go ahead without a poster.
            if (!picture.isSuccessful || pictureBody == null) {
                Logger.logDebug("CheckInHelper", "no picture template found")
                StudyResult2.OnlyShare
            } else {
                // The metadata request is started before the substitution work so it can run
                // meanwhile; it is only awaited in the second loop.
                val metadataDeferred = client.getShareMetadataViaPicture(canCheckIn.item.id)
                var template = pictureBody.template.toString()
                val variables = mapOf(
                        Variable.NICK to UserHelper.getNick2(),
                        Variable.AVATAR to UserHelper.avatar2,
                        Variable.STUDY_DURATION to (canCheckIn.stayDuration / 60).toString(),
                        Variable.STUDIED_DAYS to userStatModel.studiedDays.toString(),
                        Variable.CHECKED_IN_DAYS to " ${userStatModel.checkedInDays}",
                        Variable.EXECUTION to calculateExecution(
                                canCheckIn.stayDuration).toString(),
                        Variable.QR_CODE to pictureBody.qrCodeUrl)
                // "{key}" placeholders take the user's own values
                for ((key, value) in variables) {
                    if (value != null) {
                        // Values are escaped because the filled template is parsed as JSON
                        // afterwards, and a raw double quote in a nickname would break that parse.
                        template = template.replace("{" + key.key + "}", value.escapeDoubleQuotation())
                    }
                }
                // "$key$" placeholders take the metadata from the server
                for ((key, value) in metadataDeferred.await()) {
                    // Each metadata key is wrapped in literal dollar signs, so key "title"
                    // replaces every occurrence of $title$.
                    template = template.replace("\$" + key + "\$", value.escapeDoubleQuotation())
                }

                val templateModel = Gson()
                        .fromJson(template, TemplateModel::class.java)
                val path = PosterGenerator.process(templateModel)
                Logger.logDebug("CheckInHelper",
                        "end [Generating check in picture], path = $path")
                StudyResult2.CanCheckIn(path, templateModel.bgurl)
            }
        } catch (e: Exception) {
            Logger.logException(CheckInHelper,
                    e,
                    "exception in [Generating check in picture]")
            // Any failure in fetching, filling, parsing or rendering yields Invalid, which callers
            // can tell apart from OnlyShare.
            StudyResult2.Invalid
        }
    }

    /**
     * The returned Subscription must be kept so the caller can unsubscribe, for example when the
     * screen goes away.
     */
    @CheckResult
    fun checkIn(context: Context,
                readingItemModel: ReadingItemModel,
                successCallback: () -> Unit): Subscription {
        return ApiClientFactory.createDefault()
                .createService(StudyApi::class.java, ExecutionType.RxJava)
                .checkIn(readingItemModel.id)
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(CheckInSubscriber(
                        readingItem = readingItemModel,
                        successCallback = successCallback,
                        context = context,
                        progressContext = context
                ))
    }

    /**
     * Handles the single check-in response: success posts an update event and runs the callback;
     * any failure shows a toast.
     */
    class CheckInSubscriber(private val readingItem: ReadingItemModel,
                            private val successCallback: () -> Unit,
                            private val context: Context,
                            progressContext: Context)
        : ProgressSubscriber<StudyOrCheckInModel>(progressContext) {

        override fun onNext(model: StudyOrCheckInModel?) {
            super.onNext(model)
            // A null model or a success flag that is not exactly true both count as failure. Under
            // RxJava 1's subscribe, the exception thrown here is routed to onError.
            if (model == null || true != model.success) {
                throw CheckInFailedException()
            }

            // The update event is posted before the callback, so listeners on the default chain
            // see the check-in recorded by the time the caller continues.
            HandlerRegistry.getDefaultChain()
                    .post(UserActionUpdateEvent(readingItem.id, readingItem.publishTime,
                            UpdateType.CHECK_IN))
            successCallback()
        }

        override fun onError(e: Throwable?) {
            Logger.logException("CheckInHelper", e, "onError")
            hideProgress()

            // The toast uses the application context from ContextHolder, not the context passed to
            // this subscriber.
            ToastHelper.showTextRes(ContextHolder.getContext(), R.string.study_checkin_failed)
        }
    }

    /**
     * Each key names a "{key}" placeholder in the poster template, and getSharePicture fills it
     * with the matching user value.
     */
    private enum class Variable(val key: String) {
        NICK("nick"),
        AVATAR("avatar"),
        STUDY_DURATION("studyDuration"), //minutes
        STUDIED_DAYS("studiedDays"),
        CHECKED_IN_DAYS("checkedInDays"),
        EXECUTION("execution"),
        QR_CODE("qrCode")
    }
}
