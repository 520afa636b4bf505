/*
 * Shows one oral-reading sentence, with an optional picture above it, and then the result of
 * scoring it. setup must run first, because reset, show and scoreReading read the lateinit fields
 * it fills and would throw before it. The usual flow is reset to hide the parts, show to animate
 * them back in, and scoreReading to colour each word and reveal a sentence score. Each Completable
 * runs its body only when subscribed and completes when its last animation ends. hide and finish
 * complete at once.
 */
package com.liulishuo.vira.exercises.widget.or

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.liulishuo.vira.exercises.ExerciseResources
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.OralReadingComponents
import com.liulishuo.vira.exercises.model.OnlineScorerResponseModel
import com.liulishuo.vira.exercises.model.OralReading
import com.liulishuo.vira.exercises.utils.ExerciseFiles
import com.liulishuo.vira.exercises.utils.ScoreSpanBuilder
import com.liulishuo.vira.exercises.utils.ViewAnimator
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.view_sr_or.view.*
import rx.Completable

class ORView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        private var mInteractive: Boolean = true
) : ConstraintLayout(context, attrs, defStyleAttr),
        OralReadingComponents.OralReadingComponent {
    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

    private val primaryColor =
            ContextCompat.getColor(context, ExerciseResources.Color2.label_primary)
    private val jadeColor = ContextCompat.getColor(context, ExerciseResources.Color2.vira_jade)
    private val redColor = ContextCompat.getColor(context, ExerciseResources.Color2.vira_red)
    private val blueColor = ContextCompat.getColor(context, ExerciseResources.Color2.vira_blue)
    /**
     * This radius rounds only the first two corners of the image, which pairs with the bottom-only
     * rounded text background used when a picture is present.
     */
    private val mRadius = context.resources.getDimension(ExerciseResources.Dimen.common_image_radius)

    private lateinit var mOralReading: OralReading
    private lateinit var mSpeechText: String

    init {
        LayoutInflater.from(context).inflate(ExerciseResources.Layout2.view_sr_or, this, true)
    }

    override fun setup(oralReading: OralReading) {
        this.mOralReading = oralReading
        // The trimmed text is stored because scoreReading later builds its coloured spans from
        // this exact string.
        mSpeechText = oralReading.text.trim()

        // With no picture, the text box takes the fully rounded background. With a picture, the
        // image sits on top and the text box keeps only its bottom corners rounded.
        if (oralReading.pictureId.isNullOrEmpty()) {
            scrollview.setBackgroundResource(ExerciseResources.Drawable2.exercises_bg_text_radius)
            riv_image.visibility = View.GONE
        } else {
            scrollview.setBackgroundResource(
                    ExerciseResources.Drawable2.exercises_bg_text_bottom_radius
            )
            riv_image.apply {
                setCornerRadius(mRadius, mRadius, 0f, 0f)
                Picasso.with(this@ORView.context)
                        .load(ExerciseFiles.ExerciseConfig.getPictureFile(oralReading.pictureId)).into(this)
            }
        }

        tv_speech.apply {
            text = mSpeechText
        }
    }

    override fun scoreReading(model: OnlineScorerResponseModel?): Completable {
        return Completable.create {
            riv_image.setCornerRadius(mRadius, mRadius, 0f, 0f)

            if (model != null) {
                // Word colours are picked in order, so a high score wins over isIncorrect. For
                // example, 85 gives jade, 65 gives primary, 40 with isIncorrect true gives blue,
                // and 40 otherwise gives red.
                tv_speech.text = ScoreSpanBuilder.buildScoredSpannable(mSpeechText, model) { score, isIncorrect ->
                    when {
                        score >= 80 -> ForegroundColorSpan(jadeColor)
                        score >= 60 -> ForegroundColorSpan(primaryColor)
                        isIncorrect == true -> ForegroundColorSpan(blueColor)
                        else -> ForegroundColorSpan(redColor)
                    }
                }
            } else {
                // Without a model no spans are built, so the text keeps its current content and
                // only its colour is set to primary.
                tv_speech.setTextColor(
                        ContextCompat.getColor(context, ExerciseResources.Color2.label_primary)
                )
            }

            if (model != null) {
                tv_point.text = model.sentenceScore.toString()
                // The badge threshold of 70 is separate from the word thresholds. A sentence score
                // of 65 gets a red badge, while a word scoring 65 shows in primary.
                if (model.sentenceScore >= 70) {
                    tv_point.setBackgroundResource(
                            ExerciseResources.Drawable2.exercises_bg_or_sr_point_green
                    )
                } else {
                    tv_point.setBackgroundResource(
                            ExerciseResources.Drawable2.exercises_bg_or_sr_point_red
                    )
                }
            } else {
                // A missing model shows a dash on the error background instead of a number.
                tv_point.text = "-"
                tv_point.setBackgroundResource(
                        ExerciseResources.Drawable2.exercises_bg_or_sr_point_error
                )
            }

            ViewAnimator.SlideAnimator.slideDownFadeIn(tv_point) {
                it.onCompleted()
            }

        }
    }


    override fun reset() {
        // The badge is made transparent here so that scoreReading can fade it in later.
        tv_point.alpha = 0f
        if (mOralReading.pictureId.isNullOrEmpty()) {
            alpha = 0f
        } else {
            riv_image.imageAlpha = 0
            scrollview.alpha = 0f
            // The shift is posted because measuredHeight is still zero before layout. After
            // layout, the text box sits one full height above its place, ready to slide down.
            post {
                scrollview.translationY = -scrollview.measuredHeight.toFloat()
            }
        }

    }


    override fun show(): Completable {
        return Completable.create {
            if (mOralReading.pictureId.isNullOrEmpty()) {
                // With no picture, reset faded the whole view, so the pop runs on the view itself.
                // Otherwise the image pops first, then the text box is made opaque again and slid
                // down from the offset set in reset.
                ViewAnimator.springPop(this) {
                    it.onCompleted()
                }
            } else {
                ViewAnimator.springPop(riv_image) {
                    scrollview.alpha = 1f
                    ViewAnimator.SlideAnimator.slideDownIn(scrollview) {
                        it.onCompleted()
                    }
                }
            }
        }
    }

    override fun hide(): Completable {
        return Completable.complete()
    }

    override fun finish(): Completable {
        return Completable.complete()
    }

    override fun setVisibility(visibility: Component.Visibility) {
        // The component's own visibility values are mapped one for one onto the platform View
        // constants.
        this.visibility = when (visibility) {
            Component.Visibility.VISIBLE -> View.VISIBLE
            Component.Visibility.INVISIBLE -> View.INVISIBLE
            Component.Visibility.GONE -> View.GONE
        }
    }
}
