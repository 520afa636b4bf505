package com.liulishuo.russell.ui.realName

import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import com.hbb20.CountryCodePicker
import io.reactivex.Observable

fun scaledResources(resources: Resources): Resources = resources

fun Resources.dp(value: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics)

/**
 * The picker now and after each country the user picks.
 */
fun CountryCodePicker.changes(): Observable<CountryCodePicker> = Observable.create { emitter ->
    setOnCountryChangeListener { emitter.onNext(this) }
    emitter.setCancellable { setOnCountryChangeListener(null) }
    emitter.onNext(this)
}

object RealNameRunner {
    /** Runs view updates on the main thread. */
    var runner: (() -> Unit) -> Unit = { block -> Handler(Looper.getMainLooper()).post(block) }
}
