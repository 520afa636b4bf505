/*
 * Serves the mine module's side of the plugin interfaces: most methods build an API service
 * through LMApiManager and return its stream, Deferred or plain model, choosing the execution type
 * per method. setNoticeRead holds the stateful reminder logic. When enabled, it schedules a
 * periodic sync job with id 1, stores the remind message labels and then either re-uploads the
 * locally saved remind time and status or fetches the server config. When disabled, it cancels the
 * notification, the alarm and that job. The remind status and time preferences written by
 * ViraConfigSubscriber are the values read back on the re-upload path.
 */
package com.liulishuo.vira.mine

import android.app.Activity
import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationManagerCompat
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.impl.GoodsPlugin
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.ArivEntryModel
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.common.UserShowNoticeModel
import com.liulishuo.model.common.UserStatModel
import com.liulishuo.model.common.UserTagsModel
import com.liulishuo.model.mine.ArivWithdrawModel
import com.liulishuo.model.mine.ArivWithdrawResultModel
import com.liulishuo.model.mine.GetGoodPurchaseSkuResponseModel
import com.liulishuo.model.mine.WithdrawDialogModel
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.mine.api.ArivWithdrawApi
import com.liulishuo.vira.mine.api.EntryApi
import com.liulishuo.vira.mine.api.GoodsSkuApi
import com.liulishuo.vira.mine.api.RemindConfigApi
import com.liulishuo.vira.mine.api.UserInfoApi
import com.liulishuo.vira.mine.api.UserStatApi
import com.liulishuo.vira.mine.camera.NotificationRepository
import com.liulishuo.vira.mine.model.ViraConfigModel
import com.liulishuo.vira.mine.model.ViraRemindMessageModel
import com.liulishuo.vira.mine.receiver.ViraRemindReceiver
import com.liulishuo.vira.mine.service.ViraRemindSyncJobService
import com.liulishuo.vira.mine.ui.DiagnoseNetworkActivity
import com.liulishuo.vira.mine.ui.LearningRemindActivity
import com.liulishuo.vira.mine.ui.MinePortalFragment
import com.liulishuo.vira.mine.ui.WithdrawDialog
import kotlinx.coroutines.Deferred
import rx.Observable
import rx.android.schedulers.AndroidSchedulers

/**
 * Plugin for the mine module.
 */
class MinePlugin : PluginBase(), GoodsPlugin {

    override fun init() {
        GoodsPlugin.DefaultImpls.attach(this)
    }

    override fun getProfileActivityClass(): Class<*> {
        return MinePortalFragment::class.java
    }

    /**
     * All four fields are nullable and passed through as given; observeOn moves the result to the
     * main thread so subscribers can update views.
     */
    override fun updateUserProfile(nick: String?, avatar: String?, gender: String?, profession: String?):
        Observable<CommonResponseModel> {
        return LMApiManager.createService(UserInfoApi::class.java, ExecutionType.RxJava)
            .updateUserInfo(nick, avatar, gender, profession)
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun setNoticeRead(enabled: Boolean, context: Context) {
        if (enabled) {
            Logger.d(this, "Load Vira Remind Info")

            // setup job
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                val jobScheduler =
                    context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                // Any existing job with id 1 is dropped first; the disable branch cancels the same
                // id, so both ids must stay equal.
                jobScheduler.cancel(1)
                val componentName = ComponentName(context, ViraRemindSyncJobService::class.java)
                // The period is 8 * 3600 * 1000 = 28,800,000 ms, i.e. every eight hours; a
                // persisted job also needs the boot-completed permission to survive reboots.
                val builder = JobInfo.Builder(1, componentName)
                    .setPeriodic(8 * 3600 * 1000L)
                    .setRequiredNetworkType(JobInfo.NETWORK_TYPE_UNMETERED) // WI-FI condition
                    .setPersisted(true) // keep the job across reboots
                // Android 8.0 supports a battery status request filter
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // This battery condition exists only from API 26, hence the nested version
                    // check.
                    builder.setRequiresBatteryNotLow(true)
                }
                // jobScheduler equals 1 means task queue success
                val scheduler = jobScheduler.schedule(builder.build())
                // The result is only logged; a failed schedule is not retried here.
                when (scheduler) {
                    JobScheduler.RESULT_FAILURE -> Logger.d(
                        this,
                        "Schedule remind sync job failed"
                    )
                    JobScheduler.RESULT_SUCCESS -> Logger.d(
                        this,
                        "Schedule remind sync job success"
                    )
                }
            }

            // request remind message labels and save into sharedPreference.
            LMApiManager.createService(RemindConfigApi::class.java, ExecutionType.RxJava)
                .getRemindMessages()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ViraRemindMessageSubscriber())

            // If the last sync of the remind configs failed, re-sync them now,
            // otherwise load the user remind configs from backend.
            if (UserPreferences.getInstance()
                    .getBoolean("sp.vira.remind.sync.failed", false)
            ) {
                // This branch re-uploads the remind time and status that ViraConfigSubscriber
                // stored earlier, instead of fetching them from the server.
                Logger.d(
                    this,
                    "User vira remind config sync failed last time, try re-sync now"
                )
                LearningRemindActivity.uploadRemindConfig(
                    UserPreferences.getInstance().getInt("sp.vira.remind.time"),
                    UserPreferences.getInstance().getBoolean("sp.vira.remind.status")
                )
            } else {
                Logger.d(this, "Load User Vira Remind Config")
                // The subscriber gets the context because it sets or cancels the alarm once the
                // config arrives.
                LMApiManager.createService(RemindConfigApi::class.java, ExecutionType.RxJava)
                    .getUserConfigs()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ViraConfigSubscriber(context))
            }
        } else {
            // The disable path runs synchronously: the current notification is removed and the
            // alarm turned off before the job is cancelled.
            ViraRemindReceiver.cancelRemindNotification(context)
            ViraRemindReceiver.scheduleRemind(context, false)

            // cancel the sync job
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                val jobScheduler =
                    context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
                jobScheduler.cancel(1)
            }
        }
    }

    /**
     * The infix and does not short-circuit, so the channel check runs even when app notifications
     * are off; both checks must pass for a true result.
     */
    override fun isWithdrawEnabled(context: Context): Boolean {
        // check app notification is enable or not
        return NotificationManagerCompat.from(context).areNotificationsEnabled() and run {
            // Android 8.0 system setting of notification channel
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                // and channel is our specified id
                val notificationChannel =
                    notificationManager.getNotificationChannel("vira_learn_remind_channel_id")

                // Applies the field value only when it is available, otherwise returns true.
                notificationChannel?.importance != NotificationManager.IMPORTANCE_NONE
            } else
                true
        }
    }

    override fun getUserStat(): Observable<UserStatModel> {
        return LMApiManager.createService(UserStatApi::class.java, ExecutionType.RxJava)
            .getUserStatObservable()
    }

    override fun getUserStatAsync(): Deferred<UserStatModel> {
        return LMApiManager.createService(UserStatApi::class.java, ExecutionType.Coroutines)
            .getUserStat()
    }

    /**
     * Returns the model directly rather than a stream or Deferred, so the request completes on the
     * calling thread before this returns.
     */
    override fun getUserTags(): UserTagsModel {
        return LMApiManager.createService(UserStatApi::class.java, ExecutionType.CommonType).getUserTags()
    }

    override fun getGoodPurchaseSku(goodsUid: String): Observable<GetGoodPurchaseSkuResponseModel> {
        return LMApiManager.createService(GoodsSkuApi::class.java, ExecutionType.RxJava)
            .getGoodPurchaseSkuObservable(goodsUid)
    }

    /**
     * Any error is replaced by a default ArivEntryModel, so subscribers receive its default result
     * instead of an error.
     */
    override fun hasUnreadNotice(): Observable<Boolean> {
        return LMApiManager.createService(EntryApi::class.java, ExecutionType.RxJava)
            .getArivEntryObservable()
            .onErrorReturn { ArivEntryModel() }
            .map { it.result }
    }

    /**
     * Unlike the other methods, this returns an RxJava 2 Observable, so callers must use
     * io.reactivex operators and schedulers.
     */
    override fun submitWithdraw(withdrawModel: ArivWithdrawModel): io.reactivex.Observable<ArivWithdrawResultModel> {
        return LMApiManager.createService(ArivWithdrawApi::class.java, ExecutionType.RxJava2)
            .withdraw(withdrawModel)
    }

    override fun showWithdrawDialog(activity: Activity, dialogModel: WithdrawDialogModel) {
        WithdrawDialog(
            activity,
            dialogModel
        ).show()
    }

    /**
     * Passes the caller's set straight to the repository, which builds the result stream.
     */
    override fun getUserNotices(compareSet: HashSet<String>): Observable<UserShowNoticeModel> {
        return NotificationRepository
            .fetchShowNotice(compareSet)
    }

    override fun showWithdrawHistory(activity: Activity) {
        val intent = Intent(activity, DiagnoseNetworkActivity::class.java)
        activity.startActivity(intent)
    }

    /**
     * super.onNext runs first to keep the default subscriber behaviour; the whole model is then
     * stored as JSON and overwrites any earlier labels.
     */
    class ViraRemindMessageSubscriber : DefaultSubscriber<ViraRemindMessageModel>() {
        override fun onNext(t: ViraRemindMessageModel) {
            super.onNext(t)

            // store Remind labels into sharedPreference.
            UserPreferences
                .getInstance().putString("sp.vira.remind.content", JsonUtils.toString(t))
        }
    }

    /**
     * A null remindOffsetSec turns the reminder off and stores status false; any other value
     * stores status true and the offset, then arms the alarm. For example, an offset of 72000 is
     * saved as the remind time and also passed to setRemindAlarm.
     */
    private class ViraConfigSubscriber(private val context: Context) :
        DefaultSubscriber<ViraConfigModel>() {
        override fun onNext(t: ViraConfigModel) {
            super.onNext(t)

            // model.remindOffsetSec == null means remind closed, otherwise it means open.
            if (t.remindOffsetSec == null) {
                UserPreferences.getInstance().putBoolean("sp.vira.remind.status", false)
                ViraRemindReceiver.scheduleRemind(context, false)
            } else {
                UserPreferences.getInstance().putBoolean("sp.vira.remind.status", true)
                // The time is written only in the enabled branch, so after a disable the earlier
                // remind time stays in preferences.
                UserPreferences.getInstance()
                    .putInt("sp.vira.remind.time", t.remindOffsetSec)
                ViraRemindReceiver.setRemindAlarm(
                    context, true,
                    t.remindOffsetSec
                )
            }
        }
    }
}
