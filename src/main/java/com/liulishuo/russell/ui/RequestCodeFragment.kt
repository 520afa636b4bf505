/*
 * Shows a form for a region code and a mobile number, and enables the request-code button only
 * while both pass validation and a token is present in the fragment arguments. updateEvents is the
 * one place that checks the inputs. It either installs a click listener that sends BindMobileCode
 * through bindMobileProcessor or disables the button, and it reruns on each text change, region
 * pick and state restore. Every listener, the digit filter and each started request register a
 * release action on one CompositeDisposable per view. That CompositeDisposable becomes lifetime
 * and is invoked when the view is replaced or destroyed, and request results go to the parent
 * BindView.
 */
package com.liulishuo.russell.ui

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.liulishuo.russell.AuthConfig
import com.liulishuo.russell.BindMobileCode
import com.liulishuo.russell.api.generic.GenericApi
import com.liulishuo.russell.bindMobileProcessor
import com.liulishuo.russell.internal.AuthSuccess
import com.liulishuo.russell.internal.CompositeDisposable
import com.liulishuo.russell.internal.Left
import com.liulishuo.russell.internal.emptyAction
import kotlin.properties.Delegates

class RequestCodeFragment : Fragment() {

    /**
     * Holds updateEvents of the current view so onViewStateRestored can rerun validation once; it
     * is cleared after that single call.
     */
    private var disposeAction: (() -> Unit)? = null

    private val requestHandler = createLogger("request")

    // 替换时执行上一个生命周期的释放动作
    var lifetime: () -> Unit by Delegates.observable(emptyAction) { _, old, _ -> old() }

    inner class TokenAccessor {

        /**
         * The getter reads "token" from the arguments Bundle; the setter writes into the existing
         * arguments, or a new Bundle if none exists, and assigns it back.
         */
        var token: String?
            get() = arguments?.getString("token")
            set(value) {
                (arguments ?: Bundle()).apply {
                    putString("token", value)
                    arguments = this
                }
            }

    }

    val tokenHolder = TokenAccessor()

    private class RegionClickListener(
        private val disposable: CompositeDisposable,
        private val regionCode: TextView,
        private val regex: Regex,
        private val updateEvents: () -> Unit,
        private val fragment: RequestCodeFragment,
        private val fragmentView: View
    ) : View.OnClickListener {

        override fun onClick(view: View) {
            val pre = regionCode.text?.toString() ?: return
            // For text "+ 86" the regex captures "86"; text that doesn't match, or a code missing
            // from regionCodes, makes the click do nothing.
            val target = regex.matchEntire(pre) ?: return
            val inner = target.groupValues[1]

            val selected = regionCodes.firstOrNull { it.code.toString() == inner } ?: return
            (fragment.parentFragment as? BindView)?.let { bv ->
                bv.createSelectionSheet(
                    view.context,
                    regionCodes,
                    selected
                ) {
                    // Writes the picked code in the same "+ code" form the regex parses, then
                    // reruns validation so the button follows the new region.
                    regionCode.text = "+ ${it.code}"
                    updateEvents()
                }
            }?.let {
                // The value returned by createSelectionSheet is kept in the view's
                // CompositeDisposable.
                disposable.addOrDispose(it)
            }
        }
    }

    private object DigitOnlyFilter : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            // Always returns a replacement built from source[start, end), so pasting "138-0013"
            // inserts "1380013".
            return buildString {
                for (ch in source.subSequence(start, end)) {
                    // Only ASCII digits pass, so letters, spaces, dashes and non-ASCII digits are
                    // dropped.
                    if (ch in "0123456789") {
                        append(ch)
                    }
                }
            }
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val sharedView =
            inflater.inflate(R.layout.rs_bind_mobile_dialog_number, container, false)
        val sharedCd = CompositeDisposable()

        val regionSelector = sharedView.findViewById<View>(R.id.rs_bind_mobile_region)
        val requestCodeTrigger =
            sharedView.findViewById<Button>(R.id.bt_rs_bind_mobile_request_code)
        val regionCode = sharedView.findViewById<TextView>(R.id.tv_rs_bind_mobile_region)
        val mobileInput = sharedView.findViewById<EditText>(R.id.et_rs_bind_mobile_mobile)

        // 手机号输入框仅允许数字，并确保退出时复位过滤器
        val f = mobileInput.filters
        // Registered before the filter is added; it removes DigitOnlyFilter from whatever filters
        // are current and keeps any others.
        sharedCd.addOrDispose {
            mobileInput.filters = mobileInput.filters.filter {
                it != DigitOnlyFilter
            }.toTypedArray()
        }
        // Appends to the existing filters, so filters already set on the field stay active.
        mobileInput.filters = f + DigitOnlyFilter

        // Allows spaces around the plus sign and the number, so " + 852 " captures "852".
        val regexRegionCode = Regex("""\s*\+\s*(\d+)\s*""")

        // Removing the listener as well as disabling the button keeps a listener built from an
        // older region or number from sending it.
        fun disableTrigger() {
            requestCodeTrigger.setOnClickListener(null)
            requestCodeTrigger.isEnabled = false
        }

        fun updateEvents() {
            val regionText = regionCode.text
            if (regionText == null) {
                disableTrigger()
                return
            }
            val regionMatchResult =
                regexRegionCode.matchEntire(regionText.toString())
            if (regionMatchResult == null) {
                disableTrigger()
                return
            }
            val safeRegion = regionMatchResult.groupValues[1]

            // 更新请求 clickListener
            val mobileText = mobileInput.text
            if (mobileText == null) {
                disableTrigger()
                return
            }
            val safeMobile = mobileText.toString()
                .let {
                    it.trim()
                }
                .takeIf {
                    // With region "86", "13800138000" (11 digits) passes and "1380013800" (10
                    // digits) fails; other regions accept any non-empty digit string.
                    it.matches(Regex("\\d+")) && (safeRegion != "86" || it.length == 11)
                }
            if (safeMobile == null) {
                disableTrigger()
                return
            }
            // Read on every update, so a token set later through tokenHolder is picked up at the
            // next text change.
            val safeToken = tokenHolder.token // nullable
            if (safeToken == null) {
                disableTrigger()
                return
            }
            // Region and number are joined with no separator: "86" + "13800138000" gives
            // "8613800138000".
            val pack = safeRegion + safeMobile
            requestCodeTrigger.isEnabled = true
            requestCodeTrigger.setOnClickListener { v ->
                val api = object : GenericApi, AuthConfig by BindMobileFragment.env {}
                // 根据选定的区码以及手机号尝试获取手机验证码
                (parentFragment as? BindView)?.dismissLoading()
                val request = with(api) {
                    // Left goes to onError and AuthSuccess to onMobileSessionBound; any other
                    // result, or a parent that isn't a BindView, is ignored.
                    bindMobileProcessor.genericApi1 { result ->
                        (parentFragment as? BindView)?.let {
                            when (result) {
                                is Left -> {
                                    it.onError(result.value)
                                }
                                is AuthSuccess -> {
                                    it.onMobileSessionBound(result.value)
                                }
                            }
                        }
                    }
                }
                request.step1(BindMobileCode(pack, safeToken, false), v.context)
                // Each click starts a new request and ties its cancel to this view's
                // CompositeDisposable.
                sharedCd.addOrDispose(request::cancel)
            }
        }

        regionSelector.setOnClickListener(
            RegionClickListener(
                sharedCd,
                regionCode,
                regexRegionCode,
                ::updateEvents,
                this,
                sharedView
            )
        )

        sharedCd.addOrDispose {
            requestCodeTrigger.setOnClickListener(null)
        }

        sharedCd.addOrDispose {
            regionSelector.setOnClickListener(null)
        }

        disposeAction = ::updateEvents

        val textWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateEvents()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        }
        sharedCd.addOrDispose {
            mobileInput.removeTextChangedListener(textWatcher)
        }
        mobileInput.addTextChangedListener(textWatcher)

        // Assigning through the observable delegate first invokes the previous lifetime, such as
        // an earlier view's CompositeDisposable.
        lifetime = sharedCd
        return sharedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Swapping in emptyAction invokes this view's CompositeDisposable, running the release
        // actions registered in onCreateView.
        lifetime = emptyAction
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Reruns validation after the framework puts back saved text, so the button matches the
        // restored input.
        disposeAction?.invoke()
        disposeAction = null
    }
}
