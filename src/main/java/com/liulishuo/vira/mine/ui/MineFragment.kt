/*
 * Drives the "mine" tab screen: it loads the user's study figures, vocabulary size, membership
 * state and optional entry rows, and wires each row to a route, a web page or a Flutter page.
 * Loading starts in initViews and repeats whenever the tab becomes visible, through loadData,
 * which fires separate requests that each update their own views when they return. Membership work
 * is chained: subscribeMembership stores the member model, then fetchUserSubscription resolves the
 * current journal, subscription and goods in a coroutine to pick a card style, a purchase button
 * and a difficulty switcher, and then starts loadEntryStats. Red dots on the invite and class
 * service rows add to badgeCount and clicks subtract from it, and the tab's red-dot event is
 * posted once the count reaches zero. A profile refresh request reaches the fragment through the
 * handler chain it joins in initViews and leaves in onDestroyView.
 */
package com.liulishuo.vira.mine.ui

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewTreeObserver
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.abtest.ABTestApi
import com.liulishuo.center.abtest.model.ABGroup
import com.liulishuo.center.abtest.model.ABResponseModel
import com.liulishuo.center.abtest.model.ABTests
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.subscription.SubscriptionHelper
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.ArivEntryModel
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.common.EntryResultModel
import com.liulishuo.model.common.GetVocabSizeModel
import com.liulishuo.model.common.HomeTabType
import com.liulishuo.model.common.UserGroupEntryModel
import com.liulishuo.model.common.UserRewardEntryModel
import com.liulishuo.model.common.UserShowNoticeModel
import com.liulishuo.model.common.UserStatModel
import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.model.event.RedDotUpdateEvent
import com.liulishuo.model.mine.SkuPurchaseType
import com.liulishuo.model.subscription.GoodsModel
import com.liulishuo.model.subscription.MemberModel
import com.liulishuo.model.subscription.Status
import com.liulishuo.model.subscription.UserGoodsSubscription
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.helper.RetrofitErrorHelper
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.launchAsyncDummy
import com.liulishuo.ui.extension.overridePadding
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.ui.observer.DefaultObserver
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.ui.utils.StatusBarUtils
import com.liulishuo.vira.flutter.center.FlutterRouter
import com.liulishuo.vira.mine.R
import com.liulishuo.vira.mine.api.EntryApi
import com.liulishuo.vira.mine.api.GoodsSkuApi
import com.liulishuo.vira.mine.camera.NotificationRepository
import com.liulishuo.vira.utils.Router
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function4
import kotlinx.android.synthetic.main.fragment_mine.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import rx.android.schedulers.AndroidSchedulers

/**
 * Besides being the tab fragment, it acts as the condition the handler chain calls for posted
 * requests.
 */
class MineFragment : BaseFragment(), ConditionalHandler.Condition {

    /**
     * Latest member model from subscribeMembership; while it is null, isMemberActive is false and
     * remainDays is 0.
     */
    private var memberModel: MemberModel? = null
    /**
     * Set after the first automatic scroll to the class service red dot, so later refreshes of the
     * same fragment instance do not scroll again.
     */
    private var scrolledToNotification = false
    /**
     * Count of red dots shown on this page: reset to 0 when fetchUserSubscription starts, raised
     * by loadEntryStats and loadClassServiceNotification, lowered by the invite and class service
     * row clicks.
     */
    private var badgeCount = 0
    /**
     * Coroutine started by fetchUserSubscription; kept so that a new fetch or onDestroyView can
     * cancel one still running.
     */
    private var userSubscriptionJob: Job? = null
    /**
     * Turned on only when the AB test answers with group V2 and never turned back off in this
     * instance, so before that answer arrives the favorites row opens the web page.
     */
    private var flutterCollectEnabled = false

    /**
     * The same instance must be passed to register and unregister, so it is created once per
     * fragment.
     */
    private val refreshListener = ConditionalHandler(this)

    /**
     * Join code of the class service notice last fetched; empty means no notice is waiting to be
     * marked as clicked.
     */
    private var joinCode = ""

    override val layoutId: Int get() {
        return R.layout.fragment_mine
    }

    @Suppress("LongMethod")
    override fun initViews(view: View) {
        // Without a context no listener is wired and no data is loaded.
        val context = this.context ?: return
        sv_root.overridePadding(top = StatusBarUtils.getStatusBarHeight())
        initUmsContext("home", "mine")
        // Paired with the unregister in onDestroyView; test reacts to requests with this id.
        HandlerRegistry.getDefaultChain().register("event.refresh.user.profile", refreshListener)
        loadData()
        tv_check_and_edit_profile.setOnClickListener {
            Router.navigate(activity, "/mine/edit_profile")
        }
        ll_my_favorite.setOnClickListener {
            doUmsAction("click_myCollection")
            if (flutterCollectEnabled) {
                FlutterRouter.openUrl(context, "/mine/myCollect")
            } else {
                val url = LMConfig.WebPage.Collections.getReadingFavorites()
                val title = ContextHolder.getString(R.string.mine_favorite)
                openWebView(url, title, 1)
            }
        }
        ll_my_vocabulary.setOnClickListener {
            doUmsAction("click_voc_list")
            Router.navigate(activity, "/mine/vocabulary")
        }
        ll_learn_remind.setOnClickListener {
            doUmsAction("click_push_remind")
            Router.navigate(activity, "/mine/learning_remind")
        }
        ll_class_service.setOnClickListener {
            doUmsAction("click_class_service")

            // Marks the current notice's join code as clicked so the next fetch in
            // loadClassServiceNotification sends it along; clearing joinCode afterwards keeps a
            // second click from lowering badgeCount again.
            if (joinCode.isNotEmpty()) {
                val set = UserPreferences.getInstance().getStringSet(
                    "sp.vira.mine.notification.clicked")
                // The stored set is copied into a new HashSet before adding, so the set read from
                // preferences is not changed in place; a missing set starts empty.
                val copiedSet = (set ?: hashSetOf<String>()).toHashSet()
                if (!copiedSet.contains(joinCode)) {
                    copiedSet.add(joinCode)
                    UserPreferences.getInstance().putStringSet(
                        "sp.vira.mine.notification.clicked", copiedSet)
                    badgeCount -= 1
                    postMineTabEvent()
                }
                joinCode = ""
            }

            // Hidden on every click, even when no join code was pending.
            view_class_service_notification.visibility = View.GONE
            openJoinGroupPage()
        }
        ll_contact_us.setOnClickListener {
            doUmsAction("click_contact_us")
            Router.navigate(activity, "/mine/contact_us")
        }
        ll_about_us.setOnClickListener {
            doUmsAction("click_about_us")
            Router.navigate(activity, "/mine/about")
        }
        ll_net_diagnose.setOnClickListener {
            Router.navigate(activity, "/mine/diagnose_network")
        }
        ll_words_test.setOnClickListener {
            doUmsAction("click_lexypt")
            // The vocabulary label changes only for RESULT_OK with a result parcel; a cancelled
            // test keeps the text set by loadVocabularySize.
            VocabularyHelper.startWordTest(this,
                LMConfig.WebPage.Quiz.WordTestEntryType.PERMANENT,
                object : VocabularyHelper.WordTestListener {
                    override fun onResult(resultCode: Int, resultData: Intent?) {
                        val vocabResultModel = resultData?.getParcelableExtra<WordTestResultModel>(
                            "extra.key.word.test.result")
                        if (resultCode == Activity.RESULT_OK && vocabResultModel != null) {
                            tv_vocabulary.text = ContextHolder.getString(
                                R.string.mine_words_test_vocabulary_template,
                                vocabResultModel.vocabularySize)
                        }
                    }
                })
        }
        ll_reward_entry.setOnClickListener {
            doUmsAction("click_refund_check")
            openWebView(LMConfig.WebPage.Biz.getRewardStudyUrl(),
                ContextHolder.getString(R.string.mine_reward_entry_title))
        }
        ll_ariv_entry.setOnClickListener {
            doUmsAction("click_invite_entry")
            // The invite red dot is counted off once: the first click stores the flag, lowers
            // badgeCount and may post the tab event, while later clicks only hide the dot and open
            // the page.
            if (!UserPreferences.getInstance().getBoolean("sp.vira.ariv_clicked", false)) {
                UserPreferences.getInstance().putBoolean("sp.vira.ariv_clicked", true)
                badgeCount -= 1
                postMineTabEvent()
            }
            view_ariv_notification.visibility = View.GONE

            openWebView(LMConfig.WebPage.Biz.getArivUrl(), "")
        }
        // Starts disabled; showVipMembership and applyGoldenMembership enable it and
        // applyInactiveMembership disables it again.
        gtv_membership_name.enable = false
        updateUserProfile()
    }

    /**
     * Reloads each time the tab becomes visible, but only once the view exists; before that,
     * initViews does the first load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && view != null) {
            loadData()
        }
    }

    /**
     * The calls do not wait on each other and their results arrive in any order;
     * subscribeMembership also leads on to fetchUserSubscription and loadEntryStats, so one call
     * here refreshes every section.
     */
    private fun loadData() {
        Logger.logDebug("MineFragment", "loadUncertaintyData")
        loadStudyStats()
        loadStudyDuration()
        loadVocabularySize()
        subscribeMembership()
        loadAbTestGroup(ABTests.FLUTTER_COLLECT_V2.value)
    }

    private val isMemberActive: Boolean
        get() = memberModel?.active ?: false

    private val remainDays: Int
        get() = memberModel?.remainDays ?: 0

    /**
     * One-shot request for the group of the given test key; only group V2 enables the Flutter
     * favorites page, while other groups, a null model or an error leave the flag as it was.
     */
    private fun loadAbTestGroup(key: String) {
        addSubscription(LMApiManager
            .createService(ABTestApi::class.java, ExecutionType.RxJava)
            .fetchAbTestObservable(key)
            .observeOn(AppSchedulers.getMainThreadScheduler())
            .subscribe(object : DefaultSubscriber<ABResponseModel>() {
                override fun onNext(model: ABResponseModel?) {
                    super.onNext(model)
                    if (model?.group == ABGroup.V2) {
                        flutterCollectEnabled = true
                    }
                }
            })
        )
    }

    /**
     * Called by the handler chain for posted requests; only the profile refresh id triggers work,
     * and false is returned for every request.
     */
    override fun test(request: Request2?): Boolean {
        when (request?.id) {
            "event.refresh.user.profile" -> updateUserProfile()
        }
        return false
    }

    private fun loadStudyStats() {
        addSubscription(PluginRegistry2.getMinePlugin()
            .userStat
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : DefaultSubscriber<UserStatModel>() {
                override fun onNext(userStat: UserStatModel) {
                    tv_study_count.text = userStat.studiedDays.toString()
                    tv_check_in_count.text = userStat.checkedInDays.toString()
                }
            })
        )
    }

    /**
     * The plugin gets the start of today in epoch seconds (milliseconds / 1000) and emits the
     * seconds read since then; the label shows whole minutes by integer division, so 150 seconds
     * shows 2 and 59 seconds shows 0.
     */
    private fun loadStudyDuration() {
        val studyPlugin = PluginRegistry2.getStudyPlugin()
        val beginOfDay = DateTime().withTimeAtStartOfDay()
        addSubscription(studyPlugin.observeReadingTime(beginOfDay.millis / 1000)
            .observeOn(AppSchedulers.getMainThreadScheduler())
            .subscribe(object : DefaultSubscriber<Long>() {
                override fun onNext(studyDurationInSecond: Long) {
                    super.onNext(studyDurationInSecond)
                    tv_study_duration.text = (studyDurationInSecond / 60).toString()
                }
            })
        )
    }

    /**
     * The label shows the count only when a positive value comes with a test result; a value of
     * 3000 without hasLexyResult, or a value of 0, empties the label.
     */
    private fun loadVocabularySize() {
        addDisposable(VocabularyHelper.getVocabSize()
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribeWith(object : DefaultObserver<GetVocabSizeModel>() {
                override fun onNext(resultModel: GetVocabSizeModel) {
                    super.onNext(resultModel)
                    if (resultModel.value > 0 && resultModel.hasLexyResult) {
                        tv_vocabulary.text = ContextHolder.getString(
                            R.string.mine_words_test_vocabulary_template, resultModel.value)
                    } else {
                        tv_vocabulary.text = ""
                    }
                }
            }))
    }

    /**
     * Both success and failure continue to fetchUserSubscription; on failure the previous
     * memberModel stays. The disposable is kept in the shared DisposeBag under "MineFragment",
     * which onDestroyView clears.
     */
    private fun subscribeMembership() {
        SubscriptionHelper.getMemberSingle()
            .subscribe(Consumer { memberModel ->
                this@MineFragment.memberModel = memberModel
                fetchUserSubscription()
            }, Consumer {
                fetchUserSubscription()
            })
            .let { DisposeBag.shared.add(it, "MineFragment") }
    }

    /**
     * badgeCount is reset here because loadEntryStats, started right after the job is launched,
     * counts the red dots again.
     */
    private fun fetchUserSubscription() {
        val activity = this.activity ?: return
        badgeCount = 0
        // A running fetch is cancelled so only the newest one writes to the membership card.
        cancelUserSubscriptionJob()
        userSubscriptionJob = launchAsyncDummy({
            // Without a current journal the job ends quietly and the membership card stays as it
            // was.
            val currentJournal = SubscriptionHelper.getCurrentJournalAsync().await()
                ?: return@launchAsyncDummy
            val subscriptions = SubscriptionHelper.getSubscriptionsAsync(1, true)
            val currentSubscription = SubscriptionHelper.findCurrentSubscription(
                subscriptions.await(), currentJournal)
            // The name comes from the matching subscription; when none matches, the goods is
            // fetched by the journal's goodsUid for its title.
            val currentGoodsName = currentSubscription?.goodsTitle ?:
                SubscriptionHelper.getGoodsAsync(currentJournal.goodsUid).await().title
            // Started before the branch but awaited only for active members.
            val goodsList = SubscriptionHelper.getGoodsListAsync(1)
            // Active members get the VIP card and choose difficulty from the goods list; for
            // others the card depends on the purchase type the server reports.
            if (isMemberActive) {
                withContext(Dispatchers.Main) {
                    showVipMembership()
                    showDifficultyDialog(currentJournal.goodsUid,
                        currentGoodsName,
                        userSubscriptions = null,
                        goodsList = goodsList.await())
                }
            } else {
                val goodPurchaseSkuResponse = LMApiManager
                    .createService(GoodsSkuApi::class.java, ExecutionType.Coroutines)
                    .getGoodPurchaseSku(currentJournal.goodsUid)
                    .await()
                withContext(Dispatchers.Main) {
                    // FIRST_PURCHASE gives the silver "inactivate" card with an activate button;
                    // REPURCHASE gives the golden card while the subscription is not started or in
                    // course and the expired card otherwise, with a renew button; any other type
                    // leaves card and button unchanged.
                    when (goodPurchaseSkuResponse.purchaseType) {
                        SkuPurchaseType.FIRST_PURCHASE -> {
                            applyInactiveMembership(currentGoodsName, R.string.mine_vip_inactivate)
                            setupMembershipButton(currentJournal.goodsUid,
                                action = "click_join", buttonText = getString(R.string.mine_activate_immediate),
                                activity = activity)
                        }
                        SkuPurchaseType.REPURCHASE -> {
                            if (currentSubscription != null) {
                                if (currentSubscription.status == Status.STATUS_NOT_STARTED
                                    || currentSubscription.status == Status.STATUS_IN_COURSE) {
                                    applyGoldenMembership(currentGoodsName, currentSubscription.remainDays)
                                } else {
                                    applyInactiveMembership(currentGoodsName, R.string.mine_vip_expired)
                                }
                            } else {
                                applyInactiveMembership(currentGoodsName, R.string.mine_vip_expired)
                            }
                            setupMembershipButton(currentJournal.goodsUid,
                                action = "click_renew", buttonText = getString(R.string.mine_renew_immediate),
                                activity = activity)
                        }

                        else -> Unit
                    }
                    // For non-members the difficulty switcher lists the user's own subscriptions.
                    updateDifficultyEntry(currentJournal.goodsUid, currentGoodsName, subscriptions.await())
                }
            }
        }, {
            // Any failure inside the coroutine is shown as the server error text in a toast.
            ToastHelper.showText(
                context,
                RetrofitErrorHelper.toRestErrorModel(it).error)
        })
        // Runs as soon as the job is launched, not after it finishes.
        loadEntryStats()
    }

    /**
     * A click checks membership again before acting: a null or false answer and any error open the
     * payment page with the given UMS action, while an active member triggers loadData to refresh
     * the page.
     */
    private fun setupMembershipButton(goodsUid: String,
                                      action: String,
                                      buttonText: String,
                                      activity: androidx.fragment.app.FragmentActivity) {
        btn_membership.text = buttonText
        btn_membership.setOnClickListener {
            SubscriptionHelper
                .getMemberObservable(true, true)
                .map { memberModel -> memberModel.active }
                .observeOn(AppSchedulers.getMainThreadScheduler())
                .subscribe(object : ProgressSubscriber<Boolean?>(activity, true) {
                    override fun onNext(active: Boolean?) {
                        if (active == null || !active) {
                            openPaymentPage(action, goodsUid, activity)
                        } else {
                            loadData()
                        }
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        // handle error status.
                        openPaymentPage(action, goodsUid, activity)
                    }
                })
        }
        // The button is made visible only here; showVipMembership hides it.
        btn_membership.visibility = View.VISIBLE
    }

    /**
     * Logs the action, then opens the payment route with the channel URL built from goodsUid and
     * "mine".
     */
    private fun openPaymentPage(action: String, goodsUid: String,
                                activity: androidx.fragment.app.FragmentActivity) {
        doUmsAction(action)
        Router.navigate(this.activity,
            "/app/payment",
            hashMapOf(
                "url" to LMConfig.WebPage.Biz.getChannelUrl(goodsUid, "mine")))
    }

    /**
     * Runs from initViews and on each profile refresh request; the avatar is loaded at 80dp.
     */
    private fun updateUserProfile() {
        tv_nickname.text = UserHelper.getNick2()
        ImageLoading.loadAvatar(riv_avatar, UserHelper.avatar2)
            .size(UiUtils.dpToPxInt(80))
            .attach()
    }

    /**
     * An empty or single-item list hides the switcher; with two or more subscriptions it is shown,
     * e.g. two subscriptions give a dialog with two choices.
     */
    private fun updateDifficultyEntry(currentGoodsUid: String,
                                      currentGoodsName: String,
                                      subscriptions: List<UserGoodsSubscription>) {
        if (subscriptions.size <= 1) {
            ll_change_difficulty.visibility = View.GONE
        } else {
            showDifficultyDialog(currentGoodsUid, currentGoodsName, subscriptions, null)
        }
    }

    @Suppress("LongMethod")
    private fun showDifficultyDialog(currentGoodsUid: String,
                                     currentGoodsName: String,
                                     userSubscriptions: List<UserGoodsSubscription>? = null,
                                     goodsList: List<GoodsModel>? = null) {
        // The choices are picked at click time from isMemberActive: the goods list for active
        // members, the user's subscriptions otherwise, so each caller passes only the list it has.
        val act = this.activity ?: return
        tv_current_difficulty.text = currentGoodsName
        ll_change_difficulty.visibility = View.VISIBLE

        ll_change_difficulty.setOnClickListener { _ ->
            doUmsAction("click_change_level")

            val goodList = if (isMemberActive) {
                goodsList?.map { Pair(it.uid, it.title) }
            } else {
                userSubscriptions?.map { Pair(it.goodsUid, it.goodsTitle) }
            }

            // Choosing the current goods only logs the click; another choice sets it as the
            // current journal and, on success, reruns subscribeMembership so the card and the
            // switcher show the new goods.
            val changeableGoods = onItemClick@{ dialog: DialogInterface, which: Int ->
                val targetGoods = goodList?.getOrNull(which)
                if (targetGoods != null) {
                    val (uid, _) = targetGoods
                    doUmsAction("click_changeablelevel", UmsKeyValue("present_goodsId", currentGoodsUid),
                        UmsKeyValue("changed_goodsId", uid))
                    if (currentGoodsUid == uid) {
                        return@onItemClick
                    }
                    addSubscription(SubscriptionHelper
                        .setCurrentJournalObservable(uid)
                        .observeOn(AppSchedulers.getMainThreadScheduler())
                        .subscribe(object : ProgressSubscriber<CommonResponseModel>(act) {
                            override fun onNext(responseModel: CommonResponseModel) {
                                super.onNext(responseModel)
                                if (responseModel.success) {
                                    subscribeMembership()
                                }
                            }
                        }))

                }

            }
            // The dialog lists the titles in the same order as goodList, so the clicked index maps
            // back to its uid.
            AlertDialog.Builder(act)
                .setTitle(R.string.mine_change_difficulty_title)
                .setItems(goodList?.map { it.second }?.toTypedArray(), changeableGoods)
                .show()
        }
    }


    /**
     * The existing layout params are changed and assigned back so the view lays out with the new
     * size.
     */
    private fun setMembershipIconSize(width: Int, height: Int) {
        iv_membership_icon.layoutParams = iv_membership_icon.layoutParams
            .apply {
                this.width = width
                this.height = height
            }
    }

    /**
     * VIP style with a 34dp icon; the remaining days come from memberModel and read 0 while it is
     * null.
     */
    private fun showVipMembership() {
        val context = this.context ?: return
        cl_membership.background = ContextCompat.getDrawable(
            context, R.drawable.ic_member_banner)
        setMembershipIconSize(UiUtils.dpToPxInt(34), UiUtils.dpToPxInt(34))
        iv_membership_icon.setImageResource(R.drawable.ic_member_vip)
        gtv_membership_name.enable = true
        gtv_membership_name.setTextColor(ContextCompat.getColor(
            context, R.color.mine_membership_activate))
        gtv_membership_name.text = ContextHolder.getString(R.string.mine_member_vip)
        tv_membership_state.text = ContextHolder.getString(R.string.mine_vip_left_time, remainDays)
        tv_membership_state.setTextColor(ContextCompat.getColor(
            context, R.color.mine_membership_activate_60p))
        btn_membership.visibility = View.GONE
    }

    /**
     * Silver style with a 48dp icon; stateRes picks the status text, such as the inactivate or
     * expired string.
     */
    private fun applyInactiveMembership(goodsName: String, stateRes: Int) {
        val context = this.context ?: return
        cl_membership.background = ContextCompat.getDrawable(
            context, R.drawable.bg_gradient_gray2_to_white1_radius_4dp)
        setMembershipIconSize(UiUtils.dpToPxInt(48), UiUtils.dpToPxInt(48))
        iv_membership_icon.setImageResource(R.drawable.ic_mine_vip_silver)
        gtv_membership_name.enable = false
        gtv_membership_name.setTextColor(ContextCompat.getColor(
            context, R.color.vira_dark1))
        gtv_membership_name.text = goodsName
        tv_membership_state.text = ContextHolder.getString(stateRes)
        tv_membership_state.setTextColor(ContextCompat.getColor(
            context, R.color.mine_membership_inactivate))
    }

    /**
     * Golden style with a 48dp icon; the remaining days come from the subscription, not from
     * memberModel.
     */
    private fun applyGoldenMembership(goodsName: String, remainDays: Int) {
        val context = this.context ?: return
        cl_membership.background = ContextCompat.getDrawable(
            context, R.drawable.bg_gradient_dark1_to_dark_radius_4dp)
        setMembershipIconSize(UiUtils.dpToPxInt(48), UiUtils.dpToPxInt(48))
        iv_membership_icon.setImageResource(R.drawable.ic_mine_vip_golden)
        gtv_membership_name.enable = true
        gtv_membership_name.setTextColor(ContextCompat.getColor(
            context, R.color.vira_dark1))
        gtv_membership_name.text = goodsName
        tv_membership_state.text = ContextHolder.getString(R.string.mine_vip_left_time,
            remainDays)
        tv_membership_state.setTextColor(ContextCompat.getColor(
            context, R.color.mine_membership_activate))
    }

    /**
     * The flag is stored by loadEntryStats after a positive answer and is never cleared in this
     * class, so from then on the request is skipped.
     */
    private fun loadUserGroupEntry(): Observable<UserGroupEntryModel> {
        // A stored positive result is used directly; otherwise the server is asked.
        return Observable.just(UserGroupEntryModel(true))
            .filter {
                UserPreferences.getInstance()
                    .getBoolean("sp.vira.show.user_group.service", false)
            }
            .switchIfEmpty(LMApiManager
                .createService(EntryApi::class.java, ExecutionType.RxJava2)
                .getUserGroupEntry())
    }

    /**
     * Four sources are zipped into one result; three fall back to default models on error, so one
     * failing entry request does not block the rest, while the paid flag has no fallback and its
     * failure leaves every row unchanged.
     */
    private fun loadEntryStats() {
        val entryApi = LMApiManager
            .createService(EntryApi::class.java, ExecutionType.RxJava2)
        addDisposable(Observable.zip(
            entryApi.getRewardEntry().onErrorReturn {
                Logger.logException(TAG, it, "Failed to fetch reward entry stat!")
                UserRewardEntryModel()
            },
            entryApi.getArivEntry().onErrorReturn {
                Logger.logException(TAG, it, "Failed to fetch ariv entry stat!")
                ArivEntryModel()
            },
            loadUserGroupEntry().onErrorReturn {
                Logger.logException(TAG, it, "Failed to fetch user group entry stat!")
                UserGroupEntryModel()
            },
            SubscriptionHelper.isPaidSingle().toObservable(),
            Function4<UserRewardEntryModel, ArivEntryModel,
                UserGroupEntryModel, Boolean, EntryResultModel> { shouldShowReward,
                                                                  shouldShowAriv,
                                                                  shouldShowUserGroup,
                                                                  isPaidUser ->
                EntryResultModel(shouldShowReward.result, shouldShowAriv.result, isPaidUser,
                    shouldShowUserGroup.result)
            })
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribeWith(object : DefaultObserver<EntryResultModel>() {
                override fun onNext(resultModel: EntryResultModel) {
                    super.onNext(resultModel)
                    // The reward row is hidden only when the server says no and the user is not an
                    // active member.
                    ll_reward_entry.visibility = if (!resultModel.rewardResult &&
                        !isMemberActive) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    ll_my_vocabulary.visibility = if (resultModel.isPaidUser) {
                        doUmsAction("voc_list_appear")
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    // The invite red dot stays until the first click stores its flag; each time it
                    // is shown it adds one to badgeCount.
                    ll_ariv_entry.visibility = if (resultModel.arivResult) {
                        doUmsAction("show_invite_entry")

                        if (UserPreferences.getInstance().getBoolean("sp.vira.ariv_clicked", false)) {
                            view_ariv_notification.visibility = View.GONE
                        } else {
                            view_ariv_notification.visibility = View.VISIBLE
                            doUmsAction("show_invitation_red_dot")
                            badgeCount += 1
                        }

                        View.VISIBLE
                    } else {
                        View.GONE
                    }

                    // A positive answer is stored so loadUserGroupEntry skips the request later,
                    // and the class service notice is fetched.
                    ll_class_service.visibility = if (resultModel.userGroupResult) {
                        UserPreferences.getInstance().putBoolean(
                            "sp.vira.show.user_group.service", true)
                        loadClassServiceNotification()
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    ll_service_group.updateVisibility()
                }
            }))
    }

    /**
     * Join codes already clicked are sent with the request; the answer decides the red dot, and
     * joinCode is replaced by the new code or emptied when there is none.
     */
    private fun loadClassServiceNotification() {
        val set = UserPreferences.getInstance().getStringSet(
            "sp.vira.mine.notification.clicked")
        val copiedSet = (set ?: hashSetOf<String>()).toHashSet()

        addSubscription(NotificationRepository.fetchShowNotice(copiedSet)
            .observeOn(AppSchedulers.getMainThreadScheduler())
            .subscribe(object : DefaultSubscriber<UserShowNoticeModel>() {
                override fun onNext(model: UserShowNoticeModel?) {
                    super.onNext(model)
                    if (model?.shouldShow == true) {
                        view_class_service_notification.visibility = View.VISIBLE
                        badgeCount += 1
                        doUmsAction("show_class_service_red_dot")
                        // The listener removes itself on its first call so it runs once; scrolling
                        // to sv_root.bottom waits until the dot is about to be drawn, and
                        // returning true lets that frame draw.
                        view_class_service_notification.viewTreeObserver.addOnPreDrawListener(
                            object : ViewTreeObserver.OnPreDrawListener {
                                override fun onPreDraw(): Boolean {
                                    view_class_service_notification.viewTreeObserver.removeOnPreDrawListener(
                                        this)
                                    if (!scrolledToNotification) {
                                        sv_root.smoothScrollTo(0, sv_root.bottom)
                                        scrolledToNotification = true
                                    }
                                    return true
                                }
                            })
                    } else {
                        view_class_service_notification.visibility = View.GONE
                    }
                    joinCode = model?.joinCode ?: ""
                }
            }))
    }

    /**
     * keyType defaults to 0 and the favorites row passes 1; a null title is sent as an empty
     * string.
     */
    private fun openWebView(url: String, title: String?, keyType: Int = 0) {
        Router.navigate(activity, "/fweb/open_webview_url", hashMapOf(
            "url" to url,
            "title" to title.orEmpty(),
            "key_type" to keyType))
    }

    private fun openJoinGroupPage() {
        val url: String = LMConfig.WebPage.Biz.getJoinGroupUrl()
        val title: String = ContextHolder.getString(R.string.mine_class_service)
        openWebView(url, title)
    }

    /**
     * Posts only when the count lands on zero: with both dots shown badgeCount is 2, the first
     * click brings it to 1 with no event, and the second brings it to 0 and posts.
     */
    private fun postMineTabEvent() {
        if (badgeCount == 0) {
            HandlerRegistry.getDefaultChain().post(RedDotUpdateEvent(HomeTabType.MINE))
        }
    }

    /**
     * Only an active job is cancelled and cleared; a finished job stays in the field until the
     * next fetch replaces it.
     */
    private fun cancelUserSubscriptionJob() {
        if (userSubscriptionJob?.isActive == true) {
            userSubscriptionJob?.cancel()
            userSubscriptionJob = null
        }
    }

    /**
     * Undoes the handler registration from initViews, stops the membership coroutine and clears
     * the disposables kept under "MineFragment" by subscribeMembership.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        HandlerRegistry.getDefaultChain()
            .unregister("event.refresh.user.profile", refreshListener)
        cancelUserSubscriptionJob()
        DisposeBag.shared.clear("MineFragment")
    }

    /**
     * TAG is used for the exception logs in loadEntryStats.
     */
    private companion object {
        const val TAG = "MineActivity"
    }

}
