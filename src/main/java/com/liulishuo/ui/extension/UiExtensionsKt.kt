/*
 * Extension helpers for the app's UI layer. They build and restyle alert dialogs, configure
 * toolbars, widen touch targets, look up pager fragments, swap compound drawables and padding, and
 * tint the status bar. Small null-tolerant parsing and map helpers sit alongside. The functions
 * share no state; each acts only on its receiver and arguments, and several route toasts through
 * ToastHelper.
 */
package com.liulishuo.ui.extension

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.R
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.utils.ColorParser
import com.liulishuo.ui.utils.PageStateTracker
import java.util.HashMap
import java.util.regex.Pattern

fun Activity.showSimpleViraAlert(
    title: String,
    message: String,
    positive: String,
    listener: DialogInterface.OnClickListener? = null,
    neutral: String = "",
    neutralListener: DialogInterface.OnClickListener? = null,
    cancellable: Boolean = true
): AlertDialog? {
    // Returns null rather than building a dialog for an activity that is closing, so callers must
    // handle a missing dialog.
    if (isFinishing) return null
    val dialogBuilder = AlertDialog.Builder(this)
        .setCancelable(cancellable)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(positive, listener)

    // The neutral button is added only for a non-empty label, so the default empty string gives a
    // one-button dialog.
    if (neutral.isNotEmpty()) {
        dialogBuilder.setNeutralButton(neutral, neutralListener)
    }

    val alertDialog = dialogBuilder.create()
    alertDialog.show()

    // Restyling runs after show(), because AppCompat installs the dialog's content views only
    // while it is shown; each lookup is null-safe in case a view is absent.
    alertDialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)?.run {
        setTextColor(ContextCompat.getColor(this@showSimpleViraAlert, R.color.vira_dark))
        setTypeface(null, Typeface.BOLD)
    }

    alertDialog.findViewById<TextView>(android.R.id.message)?.run {
        setTextColor(ContextCompat.getColor(this@showSimpleViraAlert, R.color.vira_alert_message_gray))
    }

    alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)?.run {
        setTextColor(ContextCompat.getColor(this@showSimpleViraAlert, R.color.vira_ocher))
    }

    alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL)?.run {
        setTextColor(ContextCompat.getColor(this@showSimpleViraAlert, R.color.vira_ocher))
    }

    return alertDialog
}

fun BaseActivity.showSimpleViraAlert(
    @StringRes title: Int,
    @StringRes message: Int,
    @StringRes positive: Int,
    listener: DialogInterface.OnClickListener? = null,
    @StringRes neutral: Int,
    neutralListener: DialogInterface.OnClickListener? = null,
    cancellable: Boolean = true
): AlertDialog? {
    // Here the neutral resource has no default, so the neutral button appears whenever that
    // resolved string is non-empty.
    return showSimpleViraAlert(
        getString(title),
        getString(message),
        getString(positive),
        listener,
        getString(neutral),
        neutralListener,
        cancellable
    )
}

fun BaseActivity.initToolbarWithoutNav(toolbar: Toolbar, manualSetToolbarTitle: Boolean) {
    setSupportActionBar(toolbar)
    // Without a support action bar nothing else is configured and the toolbar keeps its current
    // navigation state.
    val actionBar = supportActionBar ?: return

    actionBar.setDisplayHomeAsUpEnabled(false)
    actionBar.setDisplayShowHomeEnabled(false)
    toolbar.setNavigationOnClickListener(null)
    toolbar.navigationIcon = null

    // If the custom title view is missing, the action bar keeps showing its own title, because the
    // disable call happens only inside the let block.
    if (manualSetToolbarTitle) {
        toolbar.findViewById<TextView>(R.id.tv_toolbar_title)?.let {
            // Replacing the empty string inserts a space at every character boundary and trim
            // drops the outer ones, so "Home" becomes "H o m e".
            it.text = actionBar.title?.toString()?.replace("", " ")?.trim()
            actionBar.setDisplayShowTitleEnabled(false)
        }
    } else {
        actionBar.setDisplayShowTitleEnabled(false)
    }
}

fun BaseActivity.initToolbarWithNav(
    toolbar: Toolbar,
    onclickListener: View.OnClickListener,
    @DrawableRes icon: Int = R.drawable.ic_back_arrow,
    manualSetToolbarTitle: Boolean = true
) {
    setSupportActionBar(toolbar)
    // As in initToolbarWithoutNav, a missing action bar stops setup before the listener and icon
    // are attached.
    val actionBar = supportActionBar ?: return

    actionBar.setDisplayHomeAsUpEnabled(true)
    actionBar.setDisplayShowHomeEnabled(true)
    toolbar.setNavigationOnClickListener(onclickListener)
    toolbar.setNavigationIcon(icon)

    if (manualSetToolbarTitle) {
        toolbar.findViewById<TextView>(R.id.tv_toolbar_title)?.let {
            it.text = actionBar.title?.toString()?.replace("", " ")?.trim()
            actionBar.setDisplayShowTitleEnabled(false)
        }
    } else {
        actionBar.setDisplayShowTitleEnabled(false)
    }
}

fun TextView.setViraTitle(title: String?) {
    // Puts a space between every character of the title
    text = title?.replace("", " ")?.trim()
}

fun View.pulse() {
    // Clearing first makes a repeated call restart the pulse from its beginning.
    clearAnimation()
    startAnimation(AnimationUtils.loadAnimation(context, R.anim.pulse))
}

fun Context.showToast(msg: String, duration: Int = Toast.LENGTH_SHORT) {
    ToastHelper.showText(this, msg)
}

fun Context.showToast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    ToastHelper.showTextRes(this, resId)
}

fun FragmentManager.getCurrentFragment(viewPager: ViewPager): Fragment? {
    // Matches the tag FragmentPagerAdapter gives its fragments; for pager id 42 on page 1 the tag
    // is "android:switcher:42:1", and null comes back if that page has not been created.
    return findFragmentByTag("android:switcher:${viewPager.id}:${viewPager.currentItem}")
}

fun FragmentManager.getSpecificFragment(viewPager: ViewPager, index: Int): Fragment? {
    return findFragmentByTag("android:switcher:${viewPager.id}:${index}")
}

inline fun TabLayout.forEachTabIndexed(action: (tab: TabLayout.Tab?, position: Int) -> Unit) {
    // getTabAt can yield null, so the action receives a nullable tab.
    for (i in 0 until this.tabCount) {
        action(this.getTabAt(i), i)
    }
}

inline fun ViewGroup.forEachIndexed(action: (view: View, position: Int) -> Unit) {
    for (i in 0 until this.childCount) {
        action(this.getChildAt(i), i)
    }
}

inline fun <T1 : Any, T2 : Any, R : Any> runIfBothNotNull(o1: T1?, o2: T2?, block: (T1, T2) -> R): R? {
    // Because R is non-null, a null result always means at least one input was null.
    return if (o1 != null && o2 != null) {
        block(o1, o2)
    } else {
        null
    }
}

inline fun <T1 : Any, T2 : Any, T3 : Any, R : Any> runIfAllNotNull(o1: T1?, o2: T2?, o3: T3?, block: (T1, T2, T3) -> R): R? {
    return if (o1 != null && o2 != null && o3 != null) {
        block(o1, o2, o3)
    } else {
        null
    }
}

fun String.escapeDoubleQuotation(): String {
    // Only double quotes are escaped: a"b becomes a\"b, while existing backslashes are left as
    // they are.
    return this.replace("\"", "\\\"")
}

fun View.setParentTouchDelegate(rect: Rect) {
    // Throws when the view is detached (parent null) or its parent is not a View.
    if (parent !is View) {
        throw IllegalStateException("Parent is not a View instance")
    }

    val parentView = parent as View

    // A parent holds a single touch delegate, so this replaces any delegate it already had.
    parentView.touchDelegate = TouchDelegate(rect, this)
}

fun View.increaseTouchArea(expandPx: Int) {
    // Posting defers the work until after layout, when getHitRect reports real bounds in parent
    // coordinates.
    post {
        val rect = Rect()
        getHitRect(rect)
        // With expandPx 10 a hit rect (0,0,100,50) grows to (-10,-10,110,60).
        rect.top -= expandPx
        rect.left -= expandPx
        rect.right += expandPx
        rect.bottom += expandPx

        setParentTouchDelegate(rect)
    }
}

fun <T> List<T>.safeLast(): T? {
    if (this.isEmpty()) return null

    return this[this.size - 1]
}

fun getDrawableOrNull(resId: Int?, context: Context): Drawable? {
    // A null id gives no drawable, which lets setSurroundDrawables clear any side that was not
    // given.
    return if (resId == null) null else ContextCompat.getDrawable(context, resId)
}

fun TextView.clearSurroundDrawables() {
    setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
}

fun TextView.setSurroundDrawables(
    context: Context,
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    setCompoundDrawablesWithIntrinsicBounds(
        getDrawableOrNull(left, context),
        getDrawableOrNull(top, context),
        getDrawableOrNull(right, context),
        getDrawableOrNull(bottom, context)
    )
}

fun TextView.setSurroundDrawables(
    left: Drawable? = null,
    top: Drawable? = null,
    right: Drawable? = null,
    bottom: Drawable? = null
) {
    setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
}

/**
 * Integer division truncates toward zero: 1999 gives "1", -1500 gives "-1".
 */
fun Long.toSecondsString(): String = (this / 1000).toString()

fun Map<String, String>.extendUms(key: String, value: String): Map<String, String> {
    // The receiver is copied, so the original map is never changed; an existing key is
    // overwritten.
    val data = HashMap(this)
    data[key] = value
    return data
}

fun Map<String, String>.extendUms(params: Map<String, String>): Map<String, String> {
    val data = HashMap(this)
    // Entries from params win over the receiver's on key collisions.
    data.putAll(params)
    return data
}

fun Context.ViraDialog(): AlertDialog.Builder =
    AlertDialog.Builder(this, R.style.ViraDefaultAlertDialogTheme)

fun EditText.showKeyboard() {
    // Focus is requested first because the input method shows for the focused view; the safe cast
    // makes the call do nothing if the service is unavailable.
    requestFocus()
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
        ?.showSoftInput(this, 0)
}

fun String.safeToLong(): Long {
    return try {
        this.toLong()
    } catch (e: Exception) {
        // Any parse failure, such as "12a" or a value beyond the Long range, yields 0, which is
        // indistinguishable from parsing "0".
        0
    }
}

fun View.overridePadding(
    left: Int? = null,
    top: Int? = null,
    right: Int? = null,
    bottom: Int? = null
) {
    // A null argument keeps that side's current padding.
    setPadding(
        left ?: paddingLeft,
        top ?: paddingTop,
        right ?: paddingRight,
        bottom ?: paddingBottom
    )
}

fun BaseActivity.setStatusBarColor(@ColorInt color: Int) {
    // Below API 23 the function returns without changing the window.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return

    // Luminance below 0.5 clears the light-status-bar flag, so icons draw light; black (0.0)
    // clears it and white (1.0) sets it.
    val isTransparentColor = ColorUtils.calculateLuminance(color) < 0.5

    with(window) {
        // Drawing system bar backgrounds and clearing translucency are both needed for
        // statusBarColor to take effect.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        statusBarColor = color

        val newSystemUiVisibility = if (isTransparentColor) {
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }

        decorView.systemUiVisibility = newSystemUiVisibility
    }
}

fun parseColorOrNull(colorText: String?): Int? {
    val checkedColor = colorText ?: return null

    // Only bare hex digits are accepted, with no leading '#'; eight digits are read as AARRGGBB.
    return if (Pattern.matches("^([0-9a-fA-F]{8}|[0-9a-fA-F]{6}|[0-9a-fA-F]{3})$", checkedColor)) {
        // Color.parseColor has no #RGB form, so the short form is expanded to #RRGGBB
        val fullColor = if (checkedColor.length == 3) {
            // "f0a" expands to "ff00aa" before parsing.
            checkedColor.map { "$it$it" }.joinToString("")
        } else {
            checkedColor
        }
        Color.parseColor("#$fullColor")
    } else {
        null
    }
}

fun parseIntSafely(value: String?): Int? {
    return try {
        // Null input returns null directly, and any exception from ColorParser also becomes null.
        value?.let { ColorParser.parseColor(value) }
    } catch (e: Exception) {
        null
    }
}

fun ViewPager.addPagerScrollManager(pagerScrollManager: PageStateTracker) {
    addOnPageChangeListener(
        object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                pagerScrollManager.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // The pixel offset is dropped; only position and fractional offset are forwarded.
                pagerScrollManager.onPageScrolled(position, positionOffset)
            }

            override fun onPageSelected(position: Int) {
                pagerScrollManager.onPageSelected(position)
            }
        }
    )
}

fun showViraAlertByResId(context: Context, @StringRes resId: Int) {
    // Shows the string resource through ToastHelper, the same path as Context.showToast(resId).
    ToastHelper.showTextRes(context, resId)
}
