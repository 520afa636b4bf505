/*
 * Builds a phone-number entry screen in code: a title bar with an optional back arrow, then an
 * inflated layout holding a country picker, an input field, a clear button and a next button. The
 * screen's settings come from a parcelable Config kept in the fragment arguments, and user actions
 * go to the hosting activity when it implements Callback. Each view creation wires Rx streams over
 * the text and country code into one CompositeDisposable held in `disposable`. Assigning that
 * property disposes the previous value, so onCreateView replaces the old streams and onDestroyView
 * ends them. Tracker state is saved in onSaveInstanceState and restored in onCreate.
 */
package com.liulishuo.russell.ui.realName

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Spannable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import com.hbb20.CountryCodePicker
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.liulishuo.russell.internal.Failure
import com.liulishuo.russell.internal.Success
import com.liulishuo.russell.ui.PhoneTextWatcher
import com.liulishuo.russell.ui.R
import com.liulishuo.russell.ui.RussellTrackable
import com.liulishuo.russell.ui.Tracker
import com.liulishuo.russell.ui.tracking.trackClick
import com.liulishuo.russell.ui.tracking.trackPage
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

class PhoneNumberFragment : Fragment(), RussellTrackable {
    override val tracker get() = trackerImpl.tracker

    private val trackerImpl: RussellTrackable.Impl = RussellTrackable.create()
    /**
     * Reads and writes of inheritedTracker go through the property reference to trackerImpl, so
     * both share a single stored value.
     */
    override var inheritedTracker: Tracker? by trackerImpl::inheritedTracker

    data class Config(
        val backButtonEnabled: Boolean = false,
        @StringRes val title: Int = R.string.rs_real_name_bind_mobile,
        val msg: String,
        @StringRes val buttonText: Int = R.string.rs_real_name_bind_mobile_next,
        @StringRes val link: Int? = null
    ) : Parcelable {
        override fun describeContents(): Int = 0

        /**
         * Fields are written in a fixed order that createFromParcel reads back, so reordering
         * either side breaks the other. link is written as a presence flag, followed by the value
         * only when present.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (backButtonEnabled) 1 else 0)
            parcel.writeInt(title)
            parcel.writeString(msg)
            parcel.writeInt(buttonText)
            if (link != null) {
                parcel.writeInt(1)
                parcel.writeInt(link)
            } else {
                parcel.writeInt(0)
            }
        }

        companion object CREATOR : Parcelable.Creator<Config> {
            /**
             * Arguments are evaluated in declaration order, which matches the write order. For
             * example, a null link was written as a single 0, so the flag reads 0 and null is used
             * without reading another int.
             */
            override fun createFromParcel(parcel: Parcel): Config = Config(
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )

            override fun newArray(size: Int): Array<Config?> = arrayOfNulls(size)
        }
    }

    interface Callback {
        fun onPhoneNumberSubmit(fragment: PhoneNumberFragment, phoneNumber: String)
        fun onBackClick(fragment: PhoneNumberFragment)
        fun onPrivacyPolicyClick(fragment: PhoneNumberFragment)
    }

    /**
     * Resolved from the activity on each access, so it is null before attach or when the activity
     * does not implement Callback, and every callback call is then skipped.
     */
    private val callback: Callback? get() = activity as? Callback

    /**
     * The getter returns null when there are no arguments or no config in them. The setter reuses
     * the existing arguments bundle or creates a new one before storing it.
     */
    var config: Config?
        get() = arguments?.getParcelable(ARG_CONFIG)
        set(value) {
            (arguments ?: Bundle()).let { args ->
                args.putParcelable(ARG_CONFIG, value)
                arguments = args
            }
        }

    /**
     * Each assignment disposes the value it replaces.
     */
    var disposable: Disposable? by DisposableProperty()

    override fun onResume() {
        super.onResume()
        tracker.trackPage(name = "binding_number")
    }

    val phoneNumberInput: EditText?
        get() = view?.findViewById<EditText>(R.id.rs_real_name_phone_number_input_edit_text)

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        tracker.saveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            tracker.restoreInstanceState(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Storing the new composite disposes any composite left from an earlier view creation.
        val newDisposable = CompositeDisposable().also { disposable = it }
        val config = config
        // The lambda exists only when config enables the back button. Otherwise no arrow view is
        // added to the title bar.
        val backButton = if (config != null && config.backButtonEnabled) {
            { callback?.onBackClick(this) }
        } else null

        val res = scaledResources(inflater.context.resources)

        return /* root */ LinearLayout(inflater.context).also { root ->
            root.orientation = LinearLayout.VERTICAL
            /* titleBar */ RelativeLayout(inflater.context).also { titleBar ->
                titleBar.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    res.dp(44f).toInt()
                )
                root.addView(titleBar)
                titleBar.id = R.id.rs_real_name_title_bar
                if (backButton != null) {
                    titleBar.addView(
                        ImageView(inflater.context).also { back ->
                            back.setImageResource(R.drawable.rs_real_name_arrow_back)
                            back.layoutParams = RelativeLayout.LayoutParams(
                                res.dp(24f).toInt(),
                                res.dp(24f).toInt()
                            ).also {
                                it.addRule(RelativeLayout.CENTER_VERTICAL)
                                it.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
                                it.leftMargin = res.dp(10f).toInt()
                            }
                            back.setOnClickListener { backButton() }
                        }
                    )
                }
            }
            LinearLayout(inflater.context).also { contentBar ->
                val padding = res.getDimensionPixelSize(R.dimen.rs_real_name_padding)
                contentBar.orientation = LinearLayout.VERTICAL
                contentBar.setPadding(padding, 0, padding, 0)
                root.addView(contentBar)
                inflater.inflate(R.layout.fragment_real_name_phone_number, contentBar)

                val clear = contentBar.findViewById<ImageButton>(R.id.rs_real_name_phone_number_clear)
                val next = contentBar.findViewById<Button>(R.id.rs_real_name_phone_number_next)
                val input = contentBar.findViewById<EditText>(R.id.rs_real_name_phone_number_input_edit_text)
                // replay(1).refCount() lets the streams below share one text listener and gives
                // late subscribers the latest text. The listener is removed once all of them are
                // disposed.
                val inputValue = input.textChanges().replay(1).refCount()
                val countryCodePicker =
                    contentBar.findViewById<CountryCodePicker>(R.id.rs_real_name_phone_number_country_code_picker)
                val countryCode = countryCodePicker
                    .changes()
                    .map { it.selectedCountryCodeWithPlus }
                    .replay(1)
                    .refCount()

                // INVISIBLE, not GONE, keeps the clear button's space in the layout, and disabling
                // it blocks taps while hidden.
                newDisposable.add(inputValue.map { it.isNotEmpty() }.subscribe { visible ->
                    with(clear) {
                        this.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                        isEnabled = visible
                    }
                })

                // Clearing the text emits through inputValue, which hides the clear button again.
                newDisposable.add(clear.clicks().subscribe { input.setText(null, TextView.BufferType.EDITABLE) })
                // switchMap drops the previous cleaning stream whenever the country code changes.
                // For +86, text that is already 0 to 11 digits is left alone; anything else is
                // reduced to digits and cut to 11, e.g. "1380013800099" becomes "13800138000".
                // Other codes only strip non-digits and have no length limit. The rewritten text
                // passes the filter when it is emitted again, so setText does not loop.
                newDisposable.add(countryCode.switchMap { code ->
                    when (code) {
                        "+86" -> inputValue.map { it.toString() }
                            .filter { !it.matches(Regex("^\\d{0,11}$")) }
                            .map { it.replace(Regex("[^\\d]"), "") }
                            .map { it.substring(0, it.length.coerceAtMost(11)) }
                        else -> inputValue.map { it.toString() }
                            .filter { it.contains(Regex("[^\\d]")) }
                            .map { it.replace(Regex("[^\\d]"), "") }
                    }
                }.subscribe { str ->
                    input.setText(str, TextView.BufferType.EDITABLE)
                    // Moves the caret to the end, because setText leaves it at the start.
                    input.setSelection(input.length())
                })

                // combineLatest emits only after both streams have emitted, so the next button
                // keeps its initial state until then. Any non-+86 code is always valid, even with
                // empty input. For +86, "13800138000" enables the button, while "23800138000" or a
                // 10-digit number disables it.
                newDisposable.add(Observable.combineLatest(
                    countryCode,
                    inputValue.map { it.toString() },
                    BiFunction<String, String, Boolean> { code, phoneNumber ->
                        code != "+86" || phoneNumber.startsWith('1') && phoneNumber.length == 11
                    }
                ).subscribe { isValid -> next.isEnabled = isValid })

                input.addTextChangedListener(PhoneTextWatcher(20, 3, 4))

                // Without a config, the title, prompt and button keep the texts from the layout.
                if (config != null) {
                    contentBar.findViewById<TextView>(R.id.rs_real_name_phone_number_title).also { view ->
                        view.setText(config.title)
                    }
                    contentBar.findViewById<TextView>(R.id.rs_real_name_phone_number_prompt).also { prompt ->
                        if (config.link != null) {
                            // LinkMovementMethod is what passes taps in the prompt to the
                            // ClickableSpans added below.
                            prompt.movementMethod = LinkMovementMethod.getInstance()
                            val linkStr = inflater.context.getString(config.link)
                            // The factory is used because the text is set as SPANNABLE. It marks
                            // every occurrence of linkStr, so with msg "See Policy and Policy" and
                            // link "Policy", spans cover 4 to 10 and 15 to 21. The next indexOf
                            // then returns -1 and the loop ends.
                            prompt.setSpannableFactory(object : Spannable.Factory() {
                                override fun newSpannable(source: CharSequence): Spannable = super.newSpannable(source).also {
                                    var start = 0
                                    do {
                                        start = source.indexOf(linkStr, start)
                                        if (start >= 0) {
                                            it.setSpan(
                                                object : ClickableSpan() {
                                                    override fun onClick(widget: View?) {
                                                        (activity as? Callback)?.onPrivacyPolicyClick(this@PhoneNumberFragment)
                                                        tracker.trackClick(name = "click_hyperlink_privacy_policy")
                                                    }
                                                },
                                                start,
                                                start + linkStr.length,
                                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                                            )
                                            start += linkStr.length
                                        }
                                    } while (start > 0)
                                }
                            })
                        }
                        prompt.setText(config.msg, TextView.BufferType.SPANNABLE)
                    }
                    next.setText(config.buttonText)
                }

                // Applies the theme's russell_font to the country picker dialog; failures are ignored.
                try {
                    // getValue returns false when the theme does not define the attribute, and the
                    // dialog typeface is then left unchanged. The Success or Failure value is not
                    // used.
                    Success(activity?.also { activity ->
                        activity.obtainStyledAttributes(intArrayOf(R.attr.russell_font)).also { array ->
                            TypedValue().takeIf { array.getValue(0, it) }?.also { value ->
                                countryCodePicker.setDialogTypeFace(ResourcesCompat.getFont(activity, value.resourceId))
                            }
                            array.recycle()
                        }
                    })
                } catch (e: Throwable) {
                    Failure(e)
                }

                // Only opening the dialog matters here; it gets the library's dialog background.
                // Dismiss and cancel do nothing.
                countryCodePicker.setDialogEventsListener(object : CountryCodePicker.DialogEventsListener {
                    override fun onCcpDialogOpen(dialog: Dialog) {
                        dialog.window?.setBackgroundDrawableResource(R.drawable.rs_dialog_background)
                    }

                    override fun onCcpDialogDismiss(dialogInterface: DialogInterface?) {
                    }

                    override fun onCcpDialogCancel(dialogInterface: DialogInterface?) {
                    }
                })

                // The submitted string is the picker's code with plus followed by the raw input
                // text, e.g. "+86" and "13800138000" give "+8613800138000".
                next.setOnClickListener {
                    callback?.onPhoneNumberSubmit(
                        this@PhoneNumberFragment,
                        "${countryCodePicker.selectedCountryCodeWithPlus}${input.text.toString()}"
                    )
                    tracker.trackClick(name = "click_next_button")
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Setting null disposes the composite, which unsubscribes every stream created in
        // onCreateView so none of them keeps the destroyed views.
        disposable = null
    }

    private class DisposableProperty(
        initial: Disposable? = null
    ) : ObservableProperty<Disposable?>(initial) {
        /**
         * Runs after each assignment and disposes the replaced value; a null old value is skipped.
         */
        override fun afterChange(property: KProperty<*>, oldValue: Disposable?, newValue: Disposable?) {
            oldValue?.dispose()
        }
    }

    companion object {
        /**
         * Key for the Config in the fragment arguments, used by both the getter and setter of
         * config.
         */
        const val ARG_CONFIG = "config"
    }
}
