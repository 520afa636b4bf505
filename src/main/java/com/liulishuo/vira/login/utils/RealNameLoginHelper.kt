/*
 * Customizes the real-name and one-tap phone login screens, and wraps the screens that return a
 * logged-in user as rx `Single`s. `initialize` registers three hooks on `Login`: one inflates and
 * styles the one-tap screen, one restyles the default phone auth views, and one restyles the
 * phone-number screen. `oneTapLogin` and `OneTapSubscribe` share one pattern: check the fragment
 * manager, launch a screen through `DummyFragment`, then on `RESULT_OK` extract the result, fetch
 * user info and complete the `Single`. Any other outcome fails the `Single` with
 * `UserCancelException`. The EULA checkboxes share `checkedAgreed` through `EulaCheckedListener`,
 * which runs the notification plugin's init on the first tick.
 */
package com.liulishuo.vira.login.utils

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.liulishuo.center.login.RussellLoginConfig
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.tint.tintDrawable
import com.liulishuo.center.utils.DummyFragment
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.AgreementType
import com.liulishuo.model.common.UserModel
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.MaybeAuthenticationResult
import com.liulishuo.russell.api.rxjava2.RxAuthApi
import com.liulishuo.russell.ui.phone_auth.ali.PhoneAuthActivity
import com.liulishuo.russell.ui.phone_auth.ali.appendSpan
import com.liulishuo.russell.ui.phone_auth.ali.createPhoneAuthViews
import com.liulishuo.russell.ui.phone_auth.ali.oneTapInit
import com.liulishuo.russell.ui.phone_auth.ali.oneTapLoginIntent
import com.liulishuo.russell.ui.real_name.Login
import com.liulishuo.russell.ui.real_name.buildRealNameIntent
import com.liulishuo.russell.ui.real_name.extractResult
import com.liulishuo.russell.ui.setPhoneAuthBinder
import com.liulishuo.russell.ui.setPhoneAuthInflater
import com.liulishuo.russell.ui.setPhoneNumberBinder
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.sdk.util.ViewUtil
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.DefaultSubscriber
import com.liulishuo.vira.login.R
import io.reactivex.functions.BiConsumer
import rx.Single
import rx.SingleSubscriber

object RealNameLoginHelper {

    /**
     * Starts false and is set true only in `EulaCheckedListener`; nothing here resets it, so it
     * holds for the lifetime of the object.
     */
    private var checkedAgreed: Boolean = false

    /**
     * Each of the three lambdas runs with a receiver supplied by `Login`; in the inflater hook
     * that receiver serves as the `Context` for inflation and colors.
     */
    fun initialize() {
        Login.setPhoneAuthInflater {
            setOneTapEnabled(true)
            // Inflated with a null parent, so the root is not attached to anything; it is handed
            // to `OneTapViews` below.
            val root: View = LayoutInflater.from(this).inflate(R.layout.activity_single_tap_login, null)
            val back = root.findViewById<ImageView>(R.id.iv_back)
            val phoneNumber = root.findViewById<TextView>(R.id.tv_phone_number)
            val loginButton: View = root.findViewById(R.id.btn_single_tap)
            val eulaTextView: CheckBox = root.findViewById(R.id.tv_eula)
            val ispName = root.findViewById<TextView>(R.id.tv_isp_name)
            // Every time the screen is built, the agreement box starts unticked, so the user has
            // to tick it again.
            eulaTextView.isChecked = false
            // A transparent highlight keeps the clickable agreement spans from painting a
            // background when they are tapped.
            eulaTextView.highlightColor = Color.TRANSPARENT
            eulaTextView.setLinkTextColor(
                ContextCompat.getColor(this, R.color.vira_blue)
            )
            // The `buttonDrawable` getter and setter need API 23. A throwaway `CheckBox` with the
            // same context supplies the theme's default check mark, which replaces whatever the
            // layout set.
            if (Build.VERSION.SDK_INT >= 23) {
                eulaTextView.buttonDrawable = CheckBox(eulaTextView.context).buttonDrawable
            }
            setOtherLoginMethodClicks(
                com.jakewharton.b.b.a_2.l(root.findViewById<View>(R.id.tv_other_login_method))
            )
            // This anonymous subclass is the inflater's result, and the found views are passed in
            // constructor order; swapping two arguments would bind the wrong views.
            object : PhoneAuthActivity.PhoneAuthViews.OneTapViews(
                root,
                back,
                phoneNumber,
                loginButton,
                ispName,
                eulaTextView
            ) {
                // Mutates and returns the given builder, so the text reads concat_0, then the
                // service link, then concat_1, then the privacy link. `SPAN_EXCLUSIVE_EXCLUSIVE`
                // keeps the text appended next to each link from becoming part of that link.
                override fun PhoneAuthActivity.buildEulaText(
                    spannable: SpannableStringBuilder
                ): Spannable {
                    return spannable
                        .append(getText(R.string.rs_one_tap_real_name_eula_concat_0))
                        .appendSpan(
                            ContextHolder.getString(R.string.login_service_protocol),
                            object : ClickableSpan() {
                                // `super` applies the link color set through `setLinkTextColor`,
                                // and the next line then turns off only the underline.
                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = false
                                }

                                // Opens the user-service agreement through the app plugin, using
                                // the context of the tapped view.
                                override fun onClick(widget: View) {
                                    PluginRegistry2.getAppPlugin()
                                        .showAgreement(widget.context, AgreementType.USER_SERVICE)
                                }
                            },
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        .append(getText(R.string.rs_one_tap_real_name_eula_concat_1))
                        .appendSpan(
                            ContextHolder.getString(R.string.login_privacy_protocol),
                            object : ClickableSpan() {
                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    ds.isUnderlineText = false
                                }

                                // Same as the service link, but it shows the privacy agreement.
                                override fun onClick(widget: View) {
                                    PluginRegistry2.getAppPlugin()
                                        .showAgreement(widget.context, AgreementType.USER_PRIVACY)
                                }
                            },
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                }
            }
        }
        // The hook's argument is ignored. It builds the default views and only changes the check
        // mark when the phone-number view is a `CheckBox`; the safe cast leaves any other view
        // type untouched.
        Login.setPhoneAuthBinder { _ ->
            createPhoneAuthViews().also {
                val phoneNumberCheckbox = it.phoneNumberView as? CheckBox
                phoneNumberCheckbox?.also { checkBox ->
                    if (Build.VERSION.SDK_INT >= 23) {
                        checkBox.buttonDrawable = CheckBox(checkBox.context).buttonDrawable
                    }
                }
            }
        }
        // Restricts the follow-up step to email before `Login` builds the view model. Each view
        // below is looked up by id with `?.`, so an id missing from the layout is simply skipped.
        Login.setPhoneNumberBinder { inflater, container, savedInstanceState ->
            nextTypes = listOf(Login.NextType.email)
            Login.invoke(this, inflater, container, savedInstanceState).also { viewModel ->
                viewModel.root
                    .findViewById<TextView>(R.id.phone_number)
                    ?.setTextColor(
                        ContextCompat
                            .getColor(inflater.context, R.color.label_primary)
                    )
                // Falls back to the global context when the receiver's `context` is null, so the
                // tint can still resolve its color.
                viewModel.root
                    .findViewById<ImageView>(R.id.rs_real_name_phone_number_clear)
                    ?.setImageDrawable(
                        tintDrawable(
                            R.drawable.ic_input_cross,
                            context ?: ContextHolder.getContext(),
                            R.color.fill_secondary
                        )
                    )
                viewModel.root
                    .findViewById<CheckBox>(R.id.eula)
                    ?.also { checkBox ->
                        if (Build.VERSION.SDK_INT >= 23) {
                            checkBox.buttonDrawable = CheckBox(checkBox.context).buttonDrawable
                        }
                        // Starts unticked here too, and the tick is what fires
                        // `EulaCheckedListener`.
                        checkBox.isChecked = false
                        checkBox.highlightColor = Color.TRANSPARENT
                        checkBox.setLinkTextColor(
                            ContextCompat.getColor(inflater.context, R.color.vira_blue)
                        )

                        // The same singleton listener is shared by every EULA checkbox built here,
                        // so they all share one `checkedAgreed` flag.
                        checkBox.setOnCheckedChangeListener(EulaCheckedListener)
                    }
                viewModel.root
                    .findViewById<Button>(R.id.rs_real_name_phone_number_next)
                    ?.also { button ->
                        button.stateListAnimator = null
                        button.setTypeface(null, Typeface.NORMAL)
                    }
                viewModel.root
                    .findViewById<TextView>(R.id.change_method)
                    ?.also {
                        // Sets the text size to 16sp, the default unit of `textSize`.
                        it.textSize = 16f
                        it.setTextColor(
                            ContextCompat
                                .getColor(inflater.context, R.color.text_secondary_light)
                        )
                    }
                viewModel.root
                    .findViewById<TextView>(R.id.eula)
                    ?.also { t ->
                        t.highlightColor = Color.TRANSPARENT
                        // Looks up the same `R.id.eula` view as the checkbox block, this time as a
                        // plain `TextView`.
                        t.setLinkTextColor(
                            ContextCompat.getColor(inflater.context, R.color.vira_blue)
                        )
                    }
                // Treats the first child of the title bar as the back icon. Each step is a safe
                // cast or a `?.` call, so if the layout changes shape, nothing is restyled and
                // nothing throws.
                viewModel.root
                    .findViewById<View>(R.id.rs_real_name_title_bar)
                    ?.let { it as? ViewGroup }
                    ?.getChildAt(0)
                    ?.let { it as? ImageView }
                    ?.also {
                        it.setImageResource(R.drawable.ic_back_arrow)
                        // Replaces the layout params entirely, so every rule or margin from the
                        // XML is dropped; only vertical centering, left alignment and the 12dp top
                        // and 15dp left margins remain.
                        it.layoutParams = RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT
                        ).also { lp ->
                            lp.addRule(RelativeLayout.CENTER_VERTICAL)
                            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                            lp.topMargin = ViewUtil.dipToPx(context, 12f)
                            lp.leftMargin = ViewUtil.dipToPx(context, 15f)
                        }
                    }
            }
        }
    }

    // Initializes the notification plugin once, the first time the user accepts the agreement
    private object EulaCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
            // Acts only on a change to checked while the flag is false. Unticking and ticking
            // again later does nothing more.
            if (isChecked && !checkedAgreed) {
                // The flag is set before the context check, so if the held context is not an
                // `Application`, init is skipped and never retried.
                checkedAgreed = true
                (ContextHolder.getContext() as? Application)
                    ?.let {
                        PluginRegistry2.getNotificationPlugin()
                            .init(it)
                    }
            }
        }
    }

    /**
     * Nothing runs until subscription, and each subscription runs `RealNameSubscribe.call` again,
     * launching a fresh verification screen.
     */
    fun oneTapLogin(
        activity: BaseActivity,
        verifyMobile: MaybeAuthenticationResult.VerifyMobile
    ): Single<UserModel> {
        return Single.create(
            RealNameSubscribe(
                activity,
                verifyMobile
            )
        )
    }

    /**
     * Holds the activity and the mobile-verification result, and turns them into one launch of the
     * real-name screen per subscription.
     */
    private class RealNameSubscribe(
        private val activity: BaseActivity,
        private val verifyMobile: MaybeAuthenticationResult.VerifyMobile
    ) : Single.OnSubscribe<UserModel> {
        override fun call(singleSubscriber: SingleSubscriber<in UserModel>) {
            // A `DummyFragment` cannot be attached to a destroyed fragment manager, so the call
            // fails fast with `IllegalStateException` and returns before launching anything.
            if (activity.supportFragmentManager.isDestroyed) {
                Logger.logDebug(
                    "OneTapLoginHelper",
                    "the fragmentmanagerimpl is destroyed"
                )
                singleSubscriber.onError(IllegalStateException("the fragmentmanagerimpl is destroyed"))
                return
            }
            // 30237 is the request code of the real-name verification screen
            DummyFragment
                .getOrCreate(activity.supportFragmentManager)
                .launchForResult(
                    buildRealNameIntent(verifyMobile, activity, "email"),
                    30237
                ) { r, resultCode, data ->
                    if (r == 30237 && resultCode == Activity.RESULT_OK) {
                        data
                            ?.let { intent -> extractResult(intent) }
                            ?.fetchUserInfo()
                            ?.subscribe(
                                object : DefaultSubscriber<UserModel>() {
                                    // `DefaultSubscriber`'s own handling runs first, and then the
                                    // fetched user completes the `Single`.
                                    override fun onNext(t: UserModel) {
                                        super.onNext(t)
                                        singleSubscriber.onSuccess(t)
                                    }

                                    // Network or parsing errors from `fetchUserInfo` fail the
                                    // `Single` with the same throwable.
                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        singleSubscriber.onError(e)
                                    }
                                }
                            )
                    } else {
                        singleSubscriber.onError(RealNameHelper.UserCancelException())
                    }
                }
        }
    }

    /**
     * Runs the one-tap flow: the same destroyed-manager guard, then SDK init, then building the
     * login intent, then launching it through `ActivityResultAction`.
     */
    private class OneTapSubscribe(
        private val activity: BaseActivity
    ) : Single.OnSubscribe<UserModel> {
        override fun call(singleSubscriber: SingleSubscriber<in UserModel>) {
            if (activity.supportFragmentManager.isDestroyed) {
                Logger.logDebug(
                    "OneTapLoginHelper",
                    "the fragmentmanagerimpl is destroyed"
                )
                singleSubscriber.onError(IllegalStateException("the fragmentmanagerimpl is destroyed"))
                return
            }
            val client = RussellLoginConfig.instance.run {
                // Inside `run`, `this` is `RussellLoginConfig.instance`, so the anonymous client
                // gets every `AuthConfig` member by delegation while also implementing
                // `RxAuthApi`.
                object : RxAuthApi, AuthConfig by this {}
            }
            // Inside `with(client)`, the `oneTapInit` and `oneTapLoginIntent` extensions resolve
            // against the client, and the init result feeds the intent step.
            val disposable = with(client) {
                oneTapInit(activity)
                    .doOnError {
                        Logger.logError(
                            "OneTapLoginHelper",
                            "one tap init failed!",
                            it
                        )
                        // The failure toast is shown only in debuggable builds; the error itself
                        // still flows on to the subscriber.
                        if (AppInfo.isDebuggable()) ToastHelper.showText(
                            activity,
                            "一键登录 SDK 初始化失败"
                        )
                    }
                    .doOnSuccess {
                        // The success toast is likewise shown only in debuggable builds.
                        Logger.logDebug("OneTapLoginHelper", "one tap init success!")
                        if (AppInfo.isDebuggable()) ToastHelper.showText(activity, "一键登录 SDK 初始化成功")
                    }
                    .oneTapLoginIntent(activity)
            }.subscribe(
                ActivityResultAction(
                    activity,
                    singleSubscriber
                )
            )
            // The activity is given the subscription to hold, tying it to that activity.
            activity.addDisposable(disposable)
        }
    }

    /**
     * Receives the outcome of the intent `Single` as a value and error pair, and runs the same
     * launch-and-await steps as `RealNameSubscribe`, using its own request code.
     */
    private class ActivityResultAction(
        private val activity: BaseActivity,
        private val singleSubscriber: SingleSubscriber<in UserModel>
    ) : BiConsumer<Intent, Throwable> {
        /**
         * The throwable is not read, and the intent is forced non-null before being launched with
         * request code 30236.
         */
        override fun accept(intent: Intent?, throwable: Throwable?) {
            // 30236 is the request code of the one-tap login screen
            DummyFragment
                .getOrCreate(activity.supportFragmentManager)
                .launchForResult(intent!!, 30236) { r, resultCode, data ->
                    if (r == 30236 && resultCode == Activity.RESULT_OK) {
                        // Same result handling as the real-name flow: extract the result, fetch
                        // the user, and forward either the user or the error.
                        data
                            ?.let { extractResult(it) }
                            ?.fetchUserInfo()
                            ?.subscribe(
                                object : DefaultSubscriber<UserModel>() {
                                    override fun onNext(t: UserModel) {
                                        super.onNext(t)
                                        singleSubscriber.onSuccess(t)
                                    }

                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        singleSubscriber.onError(e)
                                    }
                                }
                            )
                    } else {
                        // Any result other than `RESULT_OK` for 30236, including a back press, is
                        // reported as a user cancel.
                        singleSubscriber.onError(RealNameHelper.UserCancelException())
                    }
                }
        }
    }
}
