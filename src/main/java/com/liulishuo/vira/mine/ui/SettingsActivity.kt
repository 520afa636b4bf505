/*
 * Builds the settings screen, where each row either opens another route or shows a picker dialog
 * for dark mode or difficulty. initView wires the rows and then subscribes to membership. Every
 * membership emission or error starts a coroutine that loads the current journal, the user's
 * subscriptions and goods, then fills in the difficulty row on the main thread. The shared
 * memberModel decides whether difficulty choices come from the goods list or from the user's own
 * subscriptions. fetchJob holds the latest load so that a new emission or onDestroy can cancel it.
 */
package com.liulishuo.vira.mine.ui

import android.os.Build
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.alibaba.android.arouter.facade.annotation.Route
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.subscription.GoodsModel
import com.liulishuo.model.subscription.MemberModel
import com.liulishuo.model.subscription.UserGoodsSubscription
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.launchAsyncDummy
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.ui.utils.DarkModeUtil
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.utils.Router
import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

@Route(path = "/mine/setting")
class SettingsActivity : BaseActivity() {

    /**
     * Last emitted membership; it stays null until the first emission and is left untouched when
     * the membership stream errors, so isMemberActive then reads false.
     */
    private var memberModel: MemberModel? = null
    /**
     * Handle of the latest load started by fetchUserSubscription, cancelled through
     * cancelFetchJob.
     */
    private var fetchJob: Job? = null

    override fun getLayoutId(): Int = R.layout.activity_settings

    override fun initView() {

        // Sets the analytics context first so every doUmsAction below is reported under it.
        initUmsContext("home", "settings")
        // top bar
        initToolbarWithNav(findViewById(R.id.toolbar), View.OnClickListener {
            doUmsAction("settings_back")
            onBackPressed()
        })
        // learn remind
        ll_learn_remind.setOnClickListener {
            doUmsAction("click_push_remind")
            Router.navigate(this, "/mine/learning_remind")
        }
        // dark mode
        if (DarkModeUtil.isDisabledForDevice()) {
            ll_dark_mode_style.visibility = View.GONE
        }
        // The label mirrors the stored preference; the when covers all three Preference values, so
        // it always yields a string.
        setDarkModeLabel(
            when (DarkModeUtil.loadPreference(this)) {
                DarkModeUtil.Preference.NIGHT -> getString(R.string.mine_dark_mode_night)
                DarkModeUtil.Preference.DAY -> getString(R.string.mine_dark_mode_light)
                DarkModeUtil.Preference.FOLLOW_SYSTEM -> getString(R.string.mine_dark_mode_follow_system)
            }
        )
        ll_dark_mode_style.setOnClickListener(
            DarkModeDialogListener()
        )

        ll_contact_us.setOnClickListener {
            doUmsAction("click_contact_us")
            Router.navigate(
                this,
                "/mine/contact_us"
            )
        }
        // about us
        ll_about_us.setOnClickListener {
            doUmsAction("click_about_us")
            Router.navigate(
                this,
                "/mine/about"
            )
        }
        // net diagnose
        ll_net_diagnose.setOnClickListener {
            doUmsAction("click_net_diagnose")
            Router.navigate(this, "/mine/diagnose_network")
        }
        // difficulty level
        observeMembership()
    }

    private fun setDarkModeLabel(label: String) {
        tv_mine_dark_mode.text = label
    }

    private fun observeMembership() {
        // Both the value branch and the error branch start a load, so the difficulty row is
        // refreshed even when membership can't be read.
        val disposable = SubscriptionHelper.getMemberObservable()
            .subscribe({
                memberModel = it
                fetchUserSubscription()
            }, {
                fetchUserSubscription()
            })
        addSubscription(disposable)
    }

    private fun fetchUserSubscription() {

        // This runs again on every membership emission, and each run cancels and replaces the stored job.
        cancelFetchJob()
        fetchJob = launchAsyncDummy({
            // With no current journal the coroutine ends here and the difficulty row is left as it
            // was.
            val current = SubscriptionHelper.getCurrentJournalAsync().await()
                    ?: return@launchAsyncDummy
            val subscriptionsAsync =
                SubscriptionHelper.getSubscriptionsAsync(1, refresh = true)

            val currentSubscription = SubscriptionHelper
                .findCurrentSubscription(subscriptionsAsync.await(), current)

            // The title comes from the matching subscription when one exists; otherwise it is
            // looked up by the journal's goods uid.
            val goodName = currentSubscription?.goodsTitle
                    ?: SubscriptionHelper.getGoodsAsync(current.goodsUid).await().title
            // Requested before switching to the main thread, but awaited only on the member
            // branch.
            val goodList = SubscriptionHelper.getGoodsListAsync(1)
            withContext(Dispatchers.Main) {
                // Non-members pick among their own subscriptions and active members pick from the
                // goods list; awaiting subscriptionsAsync again returns the result already
                // obtained above.
                if (!isMemberActive)
                    updateDifficultySection(current.goodsUid, goodName, subscriptionsAsync.await())
                else
                    showDifficultyDialog(current.goodsUid, goodName, null, goodList.await())
            }

        })
    }

    /**
     * Switching only makes sense with a choice: with one subscription or none the row is hidden,
     * and with two or more it is shown.
     */
    private fun updateDifficultySection(
        currentGoodsUid: String,
        currentTitle: String,
        it: List<UserGoodsSubscription>
    ) {
        if (it.size > 1) {
            showDifficultyDialog(currentGoodsUid, currentTitle, it, null)
        } else {
            ll_change_difficulty.visibility = View.GONE
        }
    }

    /**
     * The callers pass exactly one list: userList for non-members and goodList for active members,
     * with the other as null.
     */
    private fun showDifficultyDialog(
        currentGoodsUid: String,
        currentTitle: String,
        userList: List<UserGoodsSubscription>?,
        goodList: List<GoodsModel>?
    ) {
        tv_current_difficulty.text = currentTitle
        ll_change_difficulty.visibility = View.VISIBLE
        doUmsAction("show_difficult")
        // Captured by the click listener and updated only after a successful switch response. Repeat
        // picks are compared against the last confirmed goods, not the one shown at fetch time.
        var presentGoodsId = currentGoodsUid
        ll_change_difficulty.setOnClickListener {
            doUmsAction("click_change_level")
            // Member state decides which list feeds the dialog: goods give (uid, title) pairs, and
            // subscriptions give (goodsUid, goodsTitle) pairs.
            val uid2Title: List<Pair<String, String>>? = when {
                isMemberActive -> goodList?.map {
                    Pair(it.uid, it.title)
                }
                else -> userList?.map { Pair(it.goodsUid, it.goodsTitle) }
            }

            // names and selections share one order, so the tapped index picks the matching pair;
            // getOrNull ignores an index outside the list.
            val names = uid2Title?.map { it.second }?.toTypedArray()
            val selections = uid2Title

            AlertDialog.Builder(this)
                .setTitle(R.string.mine_change_difficulty_title)
                .setItems(names) { _, which ->
                    selections?.getOrNull(which)?.let {
                        val changedGoodsId = it.first
                        doUmsAction(
                            "click_changeablelevel",
                            UmsKeyValue("present_goodsId", presentGoodsId),
                            UmsKeyValue("changed_goodsId", changedGoodsId)
                        )
                        // Choosing the goods that are already current is still logged but sends no
                        // request.
                        if (presentGoodsId == changedGoodsId) return@setItems
                        // The switch is sent as a request and its result is observed on the main
                        // thread, because the handler updates views.
                        val disposable = SubscriptionHelper.setCurrentJournalObservable(
                            changedGoodsId
                        )
                            .observeOn(AppSchedulers.getMainThreadScheduler())
                            .subscribe(object : ProgressSubscriber<CommonResponseModel>(this) {
                                override fun onNext(t: CommonResponseModel) {
                                    super.onNext(t)
                                    Logger.logInfo(
                                        "SettingActivity",
                                        "switch current journal ${t.success}, ${it.second}"
                                    )
                                    // On failure the label and presentGoodsId stay unchanged, so
                                    // the next pick is compared against the old goods.
                                    if (t.success) {
                                        presentGoodsId = changedGoodsId
                                        tv_current_difficulty.text = it.second
                                    }
                                }
                            })
                        // Registered with the activity in the same way as the membership
                        // subscription.
                        addSubscription(disposable)
                    }
                }
                .show()
        }
    }

    /**
     * True only when a membership has been received and its active flag is true; a null model
     * gives false.
     */
    private val isMemberActive: Boolean
        get() = memberModel?.active == true

    private fun cancelFetchJob() {
        // Only a running job is cancelled and cleared; a finished job stays referenced until the
        // next launch overwrites it.
        fetchJob?.run {
            if (isActive) {
                cancel()
                fetchJob = null
            }
        }
    }

    override fun onDestroy() {
        // Cancels any pending load before the activity tears down.
        cancelFetchJob()
        super.onDestroy()
    }

    /**
     * Declared as an inner class so its actions can call the activity's logging, getString and
     * setDarkModeLabel.
     */
    private inner class DarkModeDialogListener : View.OnClickListener {

        override fun onClick(view: View) {
            doUmsAction("click_change_theme")

            // The follow-system option is offered only above Android P, that is API 29 and later;
            // on older versions it is null.
            val followSystem: Pair<String, () -> Unit>? = if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                Pair(
                    getString(R.string.mine_dark_mode_follow_system)
                ) {
                    doUmsAction("click_followsystem_theme")
                    DarkModeUtil.setDarkMode(
                        this@SettingsActivity,
                        DarkModeUtil.Preference.FOLLOW_SYSTEM
                    )
                    setDarkModeLabel(getString(R.string.mine_dark_mode_follow_system))
                }
            } else null

            // listOfNotNull drops a null followSystem, so the list has four entries on newer
            // devices and three on older ones; for example, on API 28 index 2 is the cancel entry.
            val items: List<Pair<String, () -> Unit>> = listOfNotNull(
                Pair(
                    getString(R.string.mine_dark_mode_light)
                ) {
                    doUmsAction("click_light_theme")
                    DarkModeUtil.setDarkMode(this@SettingsActivity, DarkModeUtil.Preference.DAY)
                    setDarkModeLabel(getString(R.string.mine_dark_mode_light))
                },
                Pair(
                    getString(R.string.mine_dark_mode_night)
                ) {
                    doUmsAction("click_dark_theme")
                    DarkModeUtil.setDarkMode(this@SettingsActivity, DarkModeUtil.Preference.NIGHT)
                    setDarkModeLabel(getString(R.string.mine_dark_mode_night))
                },
                followSystem,
                Pair(
                    "取消"
                ) {
                    doUmsAction("click_cancel_change_theme")
                }
            )

            // A tapped row's index selects the pair at the same position, whose action saves the
            // preference and updates the label.
            AlertDialog.Builder(this@SettingsActivity)
                .setTitle(R.string.mine_choose_dark_mode)
                .setItems(items.map { it.first }.toTypedArray()) { _, which ->
                    items.getOrNull(which)?.second?.invoke()
                }
                .show()
        }
    }
}
