/*
 * Runs a three-step onboarding flow in which the user picks a gender, then a profession, then
 * goals, each step shown as a fragment stacked in fl_container. Each GuideView callback fetches
 * the next step's options, starts loading their icons, waits 300 ms, and then pushes the next
 * fragment onto the back stack. A back-stack listener keeps the toolbar arrow, the step indicator
 * and currentStep matched to the top fragment. Picking goals chains a profile update, a user sync,
 * a goals post and a finish-guide call before finishGuidance routes to an intro stage or home.
 * Skipping also calls finish-guide and then finishGuidance.
 */
package com.liulishuo.vira.intro.ui

import android.view.View
import androidx.core.content.ContextCompat
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.IntroStagePlugin.IntroStageState
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.model.common.UserModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithoutNav
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.intro.IntroResourceIds
import com.liulishuo.vira.intro.api.GuideApi
import com.liulishuo.vira.intro.model.GoalModel
import com.liulishuo.vira.intro.model.Selection
import com.liulishuo.vira.intro.ui.callback.GuideView
import com.liulishuo.vira.intro.ui.callback.OnceFlag
import kotlinx.android.synthetic.main.activity_guide.*
import okhttp3.MediaType
import okhttp3.RequestBody
import org.json.JSONArray
import org.json.JSONObject
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * 收集并更新用户信息
 */
class UserInfoCollectActivity : BaseActivity(), GuideView {

    /**
     * Empty until onGenderSelected runs, and sent unchanged to updateUserProfile and
     * UserHelper.updateProfile.
     */
    private var gender = ""

    /**
     * Empty until onProfessionSelected runs, and used in the same two places as gender.
     */
    private var professionName = ""

    /**
     * Page name that skipGuidance reports to analytics, one of "user_gender", "user_job" or
     * "user_goal".
     */
    private var currentStep = ""

    override fun getLayoutId(): Int = IntroResourceIds.Layout2.activity_guide

    override fun initView() {
        // One dot per step: gender, profession and goals.
        indicator.mIndicatorCount = 3

        // The lambda reads currentStep when the user clicks, so it reports the step shown at that
        // moment.
        tv_skip.setOnClickListener { skipGuidance(currentStep) }

        initToolbarWithoutNav(toolbar, false)
        // Runs after every push and pop, so these fields follow back navigation as well as forward
        // steps.
        supportFragmentManager.addOnBackStackChangedListener {
            // The gender step is never on the back stack, so the arrow appears only when there is
            // an earlier step to return to.
            if (supportFragmentManager.backStackEntryCount > 0) {
                toolbar.navigationIcon = ContextCompat.getDrawable(
                        this@UserInfoCollectActivity,
                        IntroResourceIds.Drawable.ic_back_arrow
                )

                toolbar.setNavigationOnClickListener(View.OnClickListener { onBackPressed() })
            } else {
                toolbar.navigationIcon = null
                toolbar.setNavigationOnClickListener(null)
            }

            // The index counts from one: the gender step has 0 entries and shows 1, profession has
            // 1 entry and shows 2, goals has 2 entries and shows 3.
            indicator.mCurrentIndex = supportFragmentManager.backStackEntryCount + 1

            // Steps are added rather than replaced, so this returns the most recently added
            // fragment, which is the visible step.
            val fragment = supportFragmentManager.findFragmentById(IntroResourceIds.Id.fl_container)

            // Any other fragment type keeps the previous page name.
            currentStep = when (fragment) {
                is UserGenderFragment -> "user_gender"
                is UserProfessionFragment -> "user_job"
                is UserGoalsFragment -> "user_goal"
                else -> currentStep
            }

            (fragment as? OnceFlag)?.isShown = false
        }

        // The first step is committed without addToBackStack, so it stays as the root and the
        // count stays 0 while it is shown.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(IntroResourceIds.Anim.slide_right_in, 0,
                        IntroResourceIds.Anim.slide_left_in, 0)
                .add(IntroResourceIds.Id.fl_container, UserGenderFragment())
                .commit()

        // This commit does not change the back stack, so the listener does not run and the step
        // and indicator must be set here.
        currentStep = "user_gender"

        indicator.mCurrentIndex = 1
    }

    override fun onGenderSelected(gender: String) {
        // Kept for the profile update in onGoalsSelected and for the fallback in syncUserInfo.
        this.gender = gender

        // The network response is turned into Selections, the icons are requested, and the 300 ms
        // delay passes before the fragment is pushed on the main thread.
        val disposable =
                ApiClientFactory
                        .createDefault()
                        .createService(GuideApi::class.java, ExecutionType.RxJava)
                        .professions
                        .map {
                            // Only the exact value "male" chooses the male icon; any other gender,
                            // including an empty one, uses the female icon. These Selections carry
                            // no id, unlike the ones built by SelectionMapper.
                            it.mapTo(ArrayList()) {
                                Selection(it.name,
                                        (if (this.gender == "male") it.icons.male
                                        else it.icons.female)._3x)
                            }
                        }
                        .doOnNext {
                            it.forEach {
                                // Starts loading each icon into the image loader before the
                                // profession fragment is created.
                                ImageLoading.createRequest(this, it.iconUrl).prefetch()
                            }
                        }
                        .delay(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DefaultSubscriber<List<Selection>>() {
                            override fun onNext(t: List<Selection>) {
                                super.onNext(t)

                                // newInstance takes an ArrayList, so the emitted list is copied
                                // into one.
                                val fragment = UserProfessionFragment.newInstance(ArrayList(t))
                                // add keeps the gender fragment underneath; popping the
                                // "profession" entry plays slide_left_in and slide_right_out and
                                // shows the gender step again.
                                supportFragmentManager.beginTransaction()
                                        .setCustomAnimations(
                                                IntroResourceIds.Anim.slide_right_in,
                                                IntroResourceIds.Anim.slide_left_out,
                                                IntroResourceIds.Anim.slide_left_in,
                                                IntroResourceIds.Anim.slide_right_out)
                                        .add(IntroResourceIds.Id.fl_container, fragment)
                                        .addToBackStack("profession")
                                        .commit()
                            }
                        })
        // Registered with BaseActivity like every other subscription in this class.
        addSubscription(disposable)
    }

    override fun onProfessionSelected(professionName: String) {
        // Only stored here; the server gets it later in onGoalsSelected.
        this.professionName = professionName

        // Same pipeline as onGenderSelected, but SelectionMapper keeps each goal's id in its
        // Selection.
        val disposable =
                ApiClientFactory
                        .createDefault()
                        .createService(GuideApi::class.java, ExecutionType.RxJava)
                        .goals
                        .map(SelectionMapper)
                        .doOnNext {
                            it.forEach {
                                ImageLoading.createRequest(this, it.iconUrl).prefetch()
                            }
                        }
                        .delay(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DefaultSubscriber<List<Selection>>() {
                            override fun onNext(t: List<Selection>) {
                                super.onNext(t)

                                // Becomes the third step, so the back stack holds two entries
                                // while it is shown.
                                val fragment = UserGoalsFragment.newInstance(ArrayList(t))
                                supportFragmentManager.beginTransaction()
                                        .setCustomAnimations(
                                                IntroResourceIds.Anim.slide_right_in,
                                                IntroResourceIds.Anim.slide_left_out,
                                                IntroResourceIds.Anim.slide_left_in,
                                                IntroResourceIds.Anim.slide_right_out)
                                        .add(IntroResourceIds.Id.fl_container, fragment)
                                        .addToBackStack("goals")
                                        .commit()
                            }
                        })
        addSubscription(disposable)
    }

    override fun onGoalsSelected(ids: List<String>) {
        // The steps run in order: profile update, then goals post, then finishGuide. syncUserInfo
        // starts as a separate subscription when the update succeeds and is not awaited. An error
        // at any stage ends the chain before finishGuidance.
        val disposable =
                PluginRegistry2.getMinePlugin().updateUserProfile(null, null, gender, professionName)
                        .doOnNext { syncUserInfo() }
                        .flatMap(GoalsSubmitter(ids))
                        .flatMap(ResponseFetcher)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ProgressSubscriber<CommonResponseModel>(this) {
                            override fun onNext(model: CommonResponseModel?) {
                                super.onNext(model)

                                finishGuidance()
                            }
                        })
        addSubscription(disposable)
    }

    /**
     * Ignores the goals-post response and only uses its arrival to trigger the finish-guide
     * request.
     */
    private object ResponseFetcher : Func1<CommonResponseModel, Observable<CommonResponseModel>> {
        override fun call(t: CommonResponseModel?) =
                ApiClientFactory
                        .createDefault()
                        .createService(GuideApi::class.java,
                                ExecutionType.RxJava)
                        .finishGuide()
    }

    /**
     * Turns each GoalModel into a Selection with its name, 3x icon and id, keeping the order of
     * the list.
     */
    private object SelectionMapper : Func1<List<GoalModel>, List<Selection>> {
        override fun call(t: List<GoalModel>) =
                t.mapTo(ArrayList()) {
                    Selection(it.name, it.icons._3x, it.id)
                }
    }

    /**
     * Ignores the profile-update response and posts the goal ids. For ids ["a","b"] the body is
     * {"goalIds":["a","b"]}, and an empty list gives {"goalIds":[]}.
     */
    private class GoalsSubmitter(private val goalIds: List<String>)
        : Func1<CommonResponseModel, Observable<CommonResponseModel>> {
        override fun call(t: CommonResponseModel?): Observable<CommonResponseModel> {
            val json = JSONObject()
            json.put("goalIds", JSONArray(goalIds))

            val body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString())

            return ApiClientFactory
                    .createDefault()
                    .createService(GuideApi::class.java,
                            ExecutionType.RxJava)
                    .postUserGoals(body)
        }
    }

    /**
     * Refreshes the locally stored user from the login plugin; a null model is ignored. The
     * doOnError fallback writes locally before the error reaches ProgressSubscriber.
     */
    private fun syncUserInfo() {
        val disposable = PluginRegistry2.getLoginPlugin().getUserObservable()
                .doOnError {
                    // 获取用户信息出错时，直接用所选的性别和职业更新用户信息
                    UserHelper.updateProfile(gender = gender, profession = professionName)
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressSubscriber<UserModel>(this) {
                    override fun onNext(model: UserModel?) {
                        super.onNext(model)

                        model?.apply { UserHelper.updateFromUserModel(this) }
                    }
                })
        addSubscription(disposable)
    }

    /**
     * Records which step the user skipped from, then ends the flow through the same finishGuidance
     * path as completing it.
     */
    private fun skipGuidance(pageName: String) {
        AnalyticsTracker.trackEvent("click_skip",
                mapOf("category" to "login", "page_name" to pageName))

        // Written before the network call, so the flag stays set even if finishGuide fails.
        UserPreferences.getInstance().putBoolean("sp.user.skipped.guidance", true)

        val disposable =
                ApiClientFactory
                        .createDefault()
                        .createService(GuideApi::class.java, ExecutionType.RxJava)
                        .finishGuide()
                        .observeOn(AppSchedulers.getMainThreadScheduler())
                        .subscribe(object : ProgressSubscriber<CommonResponseModel>(this) {
                            override fun onNext(model: CommonResponseModel?) {
                                super.onNext(model)

                                finishGuidance()
                            }
                        })
        addSubscription(disposable)
    }

    /**
     * Marks the guidance as finished, then asks the intro plugin for the next stage on the network
     * scheduler.
     */
    private fun finishGuidance() {
        UserPreferences.getInstance().putBoolean("sp.user.finished.guidance", true)

        val disposable =
                PluginRegistry2.getIntroPlugin()
                        .getIntroStageObservable(this@UserInfoCollectActivity, true)
                        .subscribeOn(AppSchedulers.getNetworkScheduler())
                        .observeOn(AppSchedulers.getMainThreadScheduler())
                        .subscribe(object : ProgressSubscriber<IntroStageState>(this) {
                            override fun onNext(state: IntroStageState?) {
                                super.onNext(state)

                                // A null state means there is no intro stage, so home is launched;
                                // otherwise the stage is shown.
                                when (state) {
                                    null -> PluginRegistry2.getAppPlugin()
                                            .launchHomeActivity(this@UserInfoCollectActivity)
                                    else ->
                                        PluginRegistry2.getIntroPlugin()
                                                .showIntroStage(this@UserInfoCollectActivity, state)
                                }

                                // Runs after either branch, so the activity closes only once a
                                // state has been delivered; if the observable errors, it stays
                                // open.
                                finish()
                            }
                        })
        addSubscription(disposable)
    }

}
