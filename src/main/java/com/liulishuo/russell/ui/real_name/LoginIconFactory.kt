/*
 * Builds each login icon as a square ImageView of 44.17dp, rounded to whole pixels, then appends
 * it to the layout and adds a weighted spacer after it, so icons and spacers alternate. Clicks
 * pass through throttleFirst, so the first tap goes through and further taps within three seconds
 * are dropped; the taps that pass reach IconClickObserver on the main thread. The subscription is
 * added to outer.disposable, which owns its lifetime.
 */
package com.liulishuo.russell.ui.real_name

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt

class LoginIconFactory(
    private val layout: LinearLayout,
    private val spacer: SpacerAdder,
    val outer: LoginInvoke,
    val eulaCb: CheckBox,
    val huaweiClicked: PublishSubject<Unit>
) : (Int, Login.NextType) -> View {
    override fun invoke(@DrawableRes iconRes: Int, next: Login.NextType): View {
        return with(ImageView(layout.context)) {
            setImageResource(iconRes)
            val dimens = context.resources.dimensions()
            layoutParams = LinearLayout.LayoutParams(
                dimens.dp(44.17f).roundToInt(),
                dimens.dp(44.17f).roundToInt()
            )
            layout.addView(this)
            spacer()
            val disposable = clicks()
                .throttleFirst(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(IconClickObserver(this@LoginIconFactory, next))
            outer.disposable.add(disposable)
            this
        }
    }
}
