/*
 * Reacts to each user status value from a stream by updating session, tracking and plugin state
 * for login or logout. onNext casts the item and passes it to handleUserStatus, which hands it to
 * the parent subscriber first and then branches on BECAME_VALID, BECAME_INVALID or anything else.
 * The login branch records the session and starts syncs and uploads whose results go to dummy
 * observers. The logout branch clears cached session, tab, subscription and A/B test state and,
 * while the app is in the foreground, restarts the UI at the splash screen.
 */
package com.liulishuo.vira.utils

import android.content.Context
import android.content.Intent
import com.liulishuo.center.abtest.ABTestHelper
import com.liulishuo.center.music.MusicService
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.storage.UserSession
import com.liulishuo.sdk.util.ForegroundTracker
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.provider.ProviderLocator
import com.liulishuo.vira.ui.SplashActivity

/**
 * 用户登录状态变化时的默认处理
 */
class UserStatusSubscriber(private val context: Context) : DefaultSubscriber<Any>() {
    /**
     * A null item, or one that is not a UserStatus, makes this cast throw before any handling
     * runs.
     */
    override fun onNext(t: Any?) {
        handleUserStatus(t as UserHelper.UserStatus)
    }

    /**
     * Can be called directly as well as through onNext, and the parent onNext always runs before
     * the status-specific work.
     */
    fun handleUserStatus(userStatus: UserHelper.UserStatus) {
        super.onNext(userStatus)

        when (userStatus) {
            UserHelper.UserStatus.BECAME_VALID -> {
                Logger.logDebug(this@UserStatusSubscriber, "User login")

                UserSession.login(UserHelper.login)
                PluginRegistry2.getMinePlugin().setNoticeRead(true, context)

                // A login id of zero is never sent to tracking.
                if (UserHelper.login != 0L) {
                    UserHelper.login.toString()
                    Logger.trackWithId(context, UserHelper.login)
                }

                HomeTabHelper.fetchHomeTabInflaterMeta().subscribe(SingleDummyObserver())
                PluginRegistry2.getExercisesPlugin().sync()
                PluginRegistry2.getStudyTimePlugin().uploadDataEvent(context, false).subscribe(SingleDummyObserver())
                PluginRegistry2.getWordPlugin().openWordNotebook(context.applicationContext)
                ABTestHelper.cache.clear()
                PluginRegistry2.getWordPlugin().wordSyncStore.sync()
            }


            UserHelper.UserStatus.BECAME_INVALID -> {
                Logger.logDebug(this@UserStatusSubscriber, "User log out")
                UserSession.logout()
                HomeTabHelper.clearCachedMeta()

                PluginRegistry2.getWordPlugin().openWordReview(context.applicationContext)
                SubscriptionHelper.clear()
                MusicService.notifyProgressChanged(context)

                // The UI restarts only while visible. NEW_TASK allows starting from a non-Activity
                // context, and CLEAR_TASK drops the current back stack so the splash screen
                // becomes the root, with the extra marking that it was entered after logout.
                if (ForegroundTracker.isInForeground()) {
                    val forward = Intent(context, SplashActivity::class.java)
                    forward.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    forward.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    forward.putExtra("key_logout_enter", true)

                    context.startActivity(forward)
                }

                PluginRegistry2.getMinePlugin().setNoticeRead(false, context)
                ProviderLocator.today.refreshToday()
                // Called with null here, where the login branch passes the user id.
                Logger.trackWithId(context, null)
                PluginRegistry2.getNotificationPlugin().openMessageCenter(ContextHolder.getContext())
                // Both branches clear this cache, so entries from the previous user state are not
                // kept.
                ABTestHelper.cache.clear()
            }

            else -> {
                Logger.logDebug(this@UserStatusSubscriber, "User updated")
            }
        }
    }
}
