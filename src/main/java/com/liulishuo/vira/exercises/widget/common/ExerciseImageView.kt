/*
 * A rounded image view that loads an exercise picture with Picasso and pops in with a spring
 * animation. setup sets the corner radius and starts loading the picture file into this view.
 * reset sets the image alpha to zero, and show runs springPop and completes when it ends. hide and
 * finish complete at once and leave the view unchanged. Unlike the audio view, this one is
 * interactive by default.
 */
package com.liulishuo.vira.exercises.widget.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.ContentComponent
import com.liulishuo.vira.exercises.utils.ExerciseFiles
import com.liulishuo.vira.exercises.utils.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import rx.Completable

open class ExerciseImageView : RoundedImageView, ContentComponent {
    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

    private var mInteractive = false

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        mInteractive: Boolean = true
    ) : super(context, attrs, defStyleAttr) {
        // A constructor argument overrides the default of true, which applies when the view is
        // inflated from XML.
        this.mInteractive = mInteractive
    }

    init {
        scaleType = ImageView.ScaleType.FIT_XY
    }

    override fun setup(pictureId: String) {
        setCornerRadiusDimen(R.dimen.common_image_radius)
        // Picasso loads the picture asynchronously, so it may appear after setup has returned.
        Picasso.with(context)
            .load(ExerciseFiles.ExerciseConfig.getPictureFile(pictureId))
            .into(this)
    }

    override fun reset() {
        // Setting the alpha to 0 makes the drawn image fully transparent while the view keeps its
        // size and place in the layout.
        imageAlpha = 0
    }

    override fun show(): Completable {
        // The Completable finishes only when springPop's onEnd callback fires.
        return Completable.create { emitter ->
            ViewAnimator.springPop(this, onEnd = { emitter.onCompleted() })
        }
    }

    override fun hide(): Completable {
        // Nothing is animated on hide; it reports completion straight away.
        return Completable.complete()
    }

    override fun finish(): Completable {
        return Completable.complete()
    }

    override fun setVisibility(visibility: Component.Visibility) {
        this.visibility = when (visibility) {
            Component.Visibility.VISIBLE -> View.VISIBLE
            Component.Visibility.INVISIBLE -> View.INVISIBLE
            Component.Visibility.GONE -> View.GONE
        }
    }

}
