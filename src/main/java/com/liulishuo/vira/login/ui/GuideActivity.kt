/*
 * Runs a two-step onboarding in fl_container: a gender step, then a job step built from
 * professions fetched from the server. onGenderSelected loads the professions, picks icons by
 * gender and swaps in JobFragment. onProfessionSelected saves the profile and then calls the
 * GuideService observable endpoint. Skip calls that endpoint directly. Both paths end in
 * completeGuide, which stores the finished flag and opens the main page. pageName follows the
 * current step for the skip event, and mGender must be set before onProfessionSelected runs.
 */
package com.liulishuo.vira.login.ui

import android.app.Activity
import android.support.v7.widget.Toolbar

import com.liulishuo.center.plugin.PluginCenter
import com.liulishuo.model.common.CommonResponseModel
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.LMApi
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.stats.StatsHelper
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.showToast
import com.liulishuo.ui.image.ImageLoading
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.login.model.Profession
import com.liulishuo.vira.login.R
import com.liulishuo.vira.login.api.GuideService

import java.util.ArrayList
import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_guide.tv_skip

import rx.android.schedulers.AndroidSchedulers

class GuideActivity : BaseActivity() {
    /**
     * Stays empty until showGenderStep runs, and then names the step reported when the user skips.
     */
    private var pageName: String = ""
    /**
     * Set only in onGenderSelected, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mGender: String

    override fun getLayoutId(): Int {
        return R.layout.activity_guide
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar.setTitleMarginStart(UiUtils.dpToPxInt(25))

        tv_skip.setOnClickListener {
            StatsHelper.onEvent("click_skip", mapOf(
                    "category" to "login",
                    "page_name" to pageName
            ))

            // completeGuide runs only from onNext, so if this request fails the user stays on the
            // current step.
            addSubscription(LMApi.get()
                    .getService(GuideService::class.java, ExecutionType.RxJava)
                    .observable
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ProgressSubscriber<CommonResponseModel>(this) {
                        override fun onNext(model: CommonResponseModel) {
                            super.onNext(model)
                            completeGuide()
                        }
                    }))
        }
        // The gender step is always the first one shown when the view is built.
        showGenderStep()
    }

    private fun showGenderStep() {
        // The new fragment slides in from the right, and 0 gives the outgoing fragment no exit
        // animation.
        supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, 0)
                .replace(R.id.fl_container, GenderFragment())
                .commit()

        // Passes 1 and 2 as format arguments for the step placeholder string, so this is step 1 of
        // 2.
        showToast(getString(R.string.login_placeholder_step, 1, 2))
        pageName = "user_gender"
    }

    fun onGenderSelected(gender: String) {
        this.mGender = gender
        addSubscription(
                LMApi.get()
                        .getService(GuideService::class.java, ExecutionType.RxJava)
                        .professions
                        .map { models ->
                            models.map {
                                // Any gender other than "male" falls back to the female icons, and
                                // only the 3x variant is used.
                                Profession(it.name,
                                        if (mGender == "male")
                                            it.icons.male._3x
                                        else
                                            it.icons.female._3x)
                            }
                        }
                        // Preload the profession icons before the job step is shown
                        .doOnNext { professions ->
                            professions.forEach {
                                // Starts fetching the icons early so they are likely cached by the
                                // time JobFragment shows them.
                                ImageLoading.createRequest(this, it.getIconUrl()).prefetch()
                            }
                        }
                        .delay(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : DefaultSubscriber<List<Profession>>() {
                            // Runs on the main thread because of observeOn, so the fragment
                            // transaction and the toast can run here.
                            override fun onNext(t: List<Profession>) {
                                super.onNext(t)
                                supportFragmentManager
                                        .beginTransaction()
                                        .setCustomAnimations(R.anim.slide_right_in, 0)
                                        .replace(
                                                R.id.fl_container,
                                                JobFragment.newInstance(ArrayList(t))
                                        )
                                        .commit()
                                pageName = "user_job"
                                showToast(getString(R.string.login_placeholder_step, 2, 2))
                            }
                        })
        )
    }

    fun onProfessionSelected(professionName: String) {
        val minePlugin = PluginCenter.getMinePlugin()
        addSubscription(
                minePlugin
                        .updateProfile(gender = mGender, profession = professionName)
                        .doOnNext {
                            // Updates the local user only after the profile update has emitted.
                            UserHelper.updateGender(gender = mGender, profession = professionName)
                        }.flatMap {
                    // flatMap calls the guide endpoint only after the profile update succeeds, so
                    // a failure in either call skips completeGuide.
                    LMApi.get()
                            .getService(GuideService::class.java, ExecutionType.RxJava)
                            .observable
                }.observeOn(AndroidSchedulers.mainThread()).subscribe(object : ProgressSubscriber<CommonResponseModel>(this) {
            override fun onNext(model: CommonResponseModel) {
                super.onNext(model)
                completeGuide()
            }
        }))
    }

    private fun completeGuide() {
        // Stores the finished-guide flag before the main page opens.
        UserPreferences.getInstance().putBoolean("sp.user.finished.guidance", true)
        PluginCenter.getMainPlugin().startMainPage(this)
        // Sets RESULT_OK before finish so the calling activity receives it.
        setResult(Activity.RESULT_OK)
        finish()
    }
}
