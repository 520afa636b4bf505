/*
 * Shows the step where the user types a six-digit code sent to a mobile number, building the title
 * bar in code and inflating the rest from a layout. A Config kept in the fragment arguments
 * supplies the number shown in the prompt and the length of the resend countdown. Typed text is
 * turned into strings, deduplicated and filtered to six characters before the hosting activity, if
 * it implements Listener, receives onSubmit. The resend button counts down once at start and after
 * each click. Each click reports onResend and empties the input, and all subscriptions share one
 * CompositeDisposable.
 */
package com.liulishuo.russell.ui.realName

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.RussellTrackable
import com.liulishuo.russell.ui.tracking.trackAction
import com.liulishuo.russell.ui.tracking.trackPage
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import java.util.concurrent.TimeUnit

class VerificationCodeFragment : Fragment(), RussellTrackable by RussellTrackable.create() {

    /**
     * Shared by onCreateView and ResendTransformer, so the countdown and both input streams end
     * together when the view goes away.
     */
    val disposables = CompositeDisposable()

    /**
     * Kept in the arguments Bundle rather than a field, so the fragment manager restores it when
     * it recreates the fragment; reads return null until a value is set.
     */
    var config: Config?
        get() = this.arguments?.getParcelable(ARGUMENT_CONFIG)
        set(value) {
            // Reuses an existing arguments bundle so its other entries are kept.
            this.arguments = (this.arguments ?: Bundle()).apply {
                putParcelable(ARGUMENT_CONFIG, value)
            }

            // Refreshes the prompt of a view that already exists; before onCreateView there is no
            // view, and onCreateView applies the config itself. A null value shows the prompt with
            // an empty number.
            RealNameRunner.runner.invoke {
                this.view
                    ?.let { root ->
                        root.findViewById<TextView>(R.id.rs_real_name_verification_code_prompt)
                            ?.let { prompt ->
                                prompt.text = root.context.getString(
                                    R.string.rs_real_name_verification_code_prompt,
                                    value?.mobileNumber ?: ""
                                )
                            }
                    }
            }
        }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Pairs with the restore in onCreate, so tracker state survives recreation.
        this.tracker.saveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let(this.tracker::restoreInstanceState)
    }

    /**
     * Only enter transitions that have an animation resource get a listener, loading nextAnim when
     * the superclass supplies none; every other case is left to the superclass.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? =
        if (enter && nextAnim != 0) {
            (super.onCreateAnimation(transit, enter, nextAnim)
                ?: AnimationUtils.loadAnimation(this.context, nextAnim))
                .apply {
                    this.setAnimationListener(object : Animation.AnimationListener {
                        override fun onAnimationRepeat(animation: Animation?) = Unit
                        override fun onAnimationStart(animation: Animation?) = Unit
                        // The keyboard is requested only after the enter animation ends; if the
                        // view, input or input manager is missing, nothing happens.
                        override fun onAnimationEnd(animation: Animation?) {
                            this@VerificationCodeFragment
                                .view
                                ?.findViewById<EditText>(R.id.rs_real_name_verification_code_input)
                                ?.let { input ->
                                    (this@VerificationCodeFragment.context
                                        ?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                                        ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
                                }
                        }
                    })
                }
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }

    override fun onResume() {
        super.onResume()

        this.tracker.trackPage(name = "retrieve_validation_code")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Back handling is delegated to the activity; if it is not a Listener, the arrow does
        // nothing.
        val onBackPressed: () -> Unit = {
            (this.activity as? Listener)?.onBackPressed(this)
        }

        val dimenUtils = scaledResources(inflater.context.resources)

        // A vertical stack: a 44dp title bar with a back arrow, then a padded container that holds
        // the inflated layout.
        val root = LinearLayout(inflater.context).apply {
            this.orientation = LinearLayout.VERTICAL
            this.addView(RelativeLayout(inflater.context).apply {
                this.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dimenUtils.dp(44f).toInt()
                )
                this.id = R.id.rs_real_name_title_bar

                this.addView(ImageView(inflater.context).apply {
                    this.setImageResource(R.drawable.rs_real_name_arrow_back)
                    this.layoutParams = RelativeLayout.LayoutParams(
                        dimenUtils.dp(24f).toInt(),
                        dimenUtils.dp(24f).toInt()
                    ).apply {
                        this.addRule(RelativeLayout.CENTER_VERTICAL)
                        this.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                        this.leftMargin = dimenUtils.dp(10f).toInt()
                    }

                    this.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            onBackPressed()
                        }
                    })
                })
            })

            this.addView(LinearLayout(inflater.context).apply {
                val realNamePadding = dimenUtils.getDimensionPixelSize(R.dimen.rs_real_name_padding)
                this.orientation = LinearLayout.VERTICAL
                this.setPadding(realNamePadding, 0, realNamePadding, 0)

                // Passing the container as root attaches the inflated views to it, so the
                // findViewById calls below search the whole tree.
                inflater.inflate(R.layout.fragment_real_name_verification_code, this)
            })
        }

        // Covers a config set before the view existed; a later config is shown by the setter
        // instead.
        this.config?.let { config ->
            root.context.getString(R.string.rs_real_name_verification_code_prompt, config.mobileNumber).let { prompt ->
                root.findViewById<TextView>(R.id.rs_real_name_verification_code_prompt).text = prompt
            }
        }

        val codeInput = root.findViewById<EditText>(R.id.rs_real_name_verification_code_input)

        val resendButton = root.findViewById<TextView>(R.id.rs_real_name_verification_code_next)

        // publish lets ResendTransformer attach the countdown to the same click stream it returns,
        // so one click both restarts the countdown and reaches ResendClickConsumer; retry
        // resubscribes after an error.
        resendButton.clicks()
            .publish(ResendTransformer(resendButton, this))
            .retry()
            .subscribe(ResendClickConsumer(codeInput, this))
            .let { this@VerificationCodeFragment.disposables.add(it) }

        // Typing "12345" emits nothing; the sixth character emits "123456" once. A repeated
        // identical value is dropped, and an error ends the stream quietly instead of reaching the
        // subscriber.
        codeInput.textChanges()
            .map(TextMapper)
            .distinctUntilChanged()
            .filter(SixDigitFilter)
            .onErrorResumeNext(Observable.empty())
            .subscribe { code ->
                (this@VerificationCodeFragment.activity as? Listener)?.onSubmit(this@VerificationCodeFragment, code)

                this@VerificationCodeFragment.tracker.trackAction(name = "submit_validation_code")
            }
            .let { this@VerificationCodeFragment.disposables.add(it) }

        return root
    }

    /**
     * Converts to String so distinctUntilChanged compares contents rather than CharSequence
     * instances.
     */
    private object TextMapper : Function<CharSequence, String> {
        override fun apply(it: CharSequence): String =
            it.toString()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Clearing the composite also ends the countdown subscription that ResendTransformer
        // added to it, and leaves it usable when the view is created again.
        this.disposables.clear()
    }

    /**
     * Checks only the length, so any six characters pass.
     */
    private object SixDigitFilter : Predicate<String> {
        override fun test(it: String): Boolean =
            it.length == 6
    }

    /**
     * Clearing the input emits an empty string that the filter drops. It also breaks the distinct
     * run, so the same code can be submitted again after a resend.
     */
    private class ResendClickConsumer(
        private val text: EditText,
        private val fragment: VerificationCodeFragment
    ) : Consumer<Unit> {
        override fun accept(t: Unit) {
            (this.fragment.activity as? Listener)?.onResend(this.fragment)

            this.fragment.tracker.trackAction(name = "click_resend_validation_code")

            this.text.text = null
        }
    }

    // Runs the resend countdown once at start and again after every click,
    // disabling the button until the countdown has finished.
    private class ResendTransformer(
        private val button: TextView,
        private val fragment: VerificationCodeFragment
    ) : Function<Observable<Unit>, ObservableSource<Unit>> {
        /**
         * Subscribes the countdown as a side effect and adds it to the fragment's disposables,
         * then returns upstream unchanged. startWith(Unit) starts the first countdown as soon as
         * the view is built, with no click.
         */
        override fun apply(upstream: Observable<Unit>): ObservableSource<Unit> {
            upstream
                .startWith(Unit)
                .publish(CountdownTransformer())
                .doOnNext(ResetTextConsumer())
                .subscribe(ButtonEnableConsumer())
                .let { this@ResendTransformer.fragment.disposables.add(it) }

            return upstream
        }

        /**
         * Runs when a countdown completes, just before the button is enabled again, replacing the
         * last tick's remaining-seconds text.
         */
        private inner class ResetTextConsumer : Consumer<Unit> {
            override fun accept(t: Unit) {
                this@ResendTransformer.button.setText(R.string.rs_real_name_verification_code_resend)
            }
        }

        private inner class CountdownTransformer : Function<Observable<Unit>, ObservableSource<Unit>> {
            /**
             * Each trigger disables the button first. switchMap drops a running countdown when a
             * new trigger arrives, so it restarts from the full total, and retry resubscribes
             * after an error.
             */
            override fun apply(upstream: Observable<Unit>): ObservableSource<Unit> =
                upstream
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(ButtonDisableConsumer())
                    .switchMap(CountdownFlatMapper())
                    .retry()

            private inner class CountdownFlatMapper : Function<Unit, ObservableSource<Unit>> {
                override fun apply(it: Unit): ObservableSource<Unit> {
                    // With no config the countdown is 60 seconds. interval(0, 1s) emits 0 at once
                    // and then every second, and take(total) keeps 0 to total-1. For 60, the last
                    // tick comes after 59 seconds, then completion yields one Unit.
                    val total = this@ResendTransformer.fragment.config?.interval?.toLong() ?: 60L

                    // Emits a single Unit once the countdown has completed.
                    return Observable
                        .interval(0, 1, TimeUnit.SECONDS)
                        .take(total)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext(CountdownTickConsumer(total))
                        .ignoreElements()
                        .toSingleDefault(Unit)
                        .toObservable()
                }

                // Remaining is total - t - 1, so with total 60 the first tick t=0 shows 59 and the
                // last tick t=59 shows 0. When the activity is gone, the text is set to null.
                private inner class CountdownTickConsumer(private val total: Long) : Consumer<Long> {
                    override fun accept(t: Long) {
                        this@ResendTransformer.button.text = this@ResendTransformer.fragment
                            .activity
                            ?.getString(R.string.rs_real_name_verification_code_resend_wait, this.total - t - 1L)
                    }
                }
            }

            private inner class ButtonDisableConsumer : Consumer<Unit> {
                override fun accept(t: Unit) {
                    this@ResendTransformer.button.isEnabled = false
                }
            }
        }

        /**
         * Re-enables the button only after a countdown completes, so clicks during a countdown
         * cannot reach the stream.
         */
        private inner class ButtonEnableConsumer : Consumer<Unit> {
            override fun accept(t: Unit) {
                this@ResendTransformer.button.isEnabled = true
            }
        }
    }

    /**
     * Parcelable is written by hand, so writeToParcel and createFromParcel must keep the same
     * field order: string, then int.
     */
    data class Config(
        val mobileNumber: String,
        val interval: Int = 60
    ) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(this.mobileNumber)
            parcel.writeInt(this.interval)
        }

        override fun describeContents(): Int =
            0

        companion object CREATOR : Parcelable.Creator<Config> {
            /**
             * Reads the fields in the order writeToParcel wrote them; the interval read from the
             * parcel replaces the default of 60.
             */
            override fun createFromParcel(parcel: Parcel): Config =
                Config(
                    parcel.readString(),
                    parcel.readInt()
                )

            override fun newArray(size: Int): Array<Config?> =
                arrayOfNulls(size)
        }
    }

    /**
     * Implemented by the hosting activity. The fragment casts its activity to this type, so an
     * activity that does not implement it receives none of these events.
     */
    interface Listener {
        fun onBackPressed(fragment: VerificationCodeFragment)

        fun onSubmit(fragment: VerificationCodeFragment, code: String)

        fun onResend(fragment: VerificationCodeFragment)
    }

    companion object {
        /**
         * Key under which config is stored in the arguments Bundle.
         */
        private const val ARGUMENT_CONFIG = "config"
    }
}
