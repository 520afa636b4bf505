/*
 * A sentence-repetition exercise view that shows a picture and a sentence, then colors the
 * sentence by score and shows a sentence score badge. setup must run before scoreRepetition,
 * because it fills the lateinit fields the scoring reads. reset hides the view, the text panel and
 * the badge, and moves the panel and badge up by their own heights. The Completables from show and
 * scoreRepetition complete only in the animation end callbacks, so callers can chain steps in
 * order.
 */
package com.liulishuo.vira.exercises.widget.sr

import android.content.Context
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.liulishuo.ui.widget.CustomFontTextView
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.SentenceRepetitionComponents
import com.liulishuo.vira.exercises.model.OnlineScorerResponseModel
import com.liulishuo.vira.exercises.model.SentenceRepetition
import com.liulishuo.vira.exercises.utils.ExerciseFiles
import com.liulishuo.vira.exercises.utils.ScoreSpanBuilder
import com.liulishuo.vira.exercises.utils.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import rx.Completable
import rx.CompletableSubscriber

/**
 * The shorter constructors all pass true for mInteractive.
 */
class SRView(context: Context, attrs: AttributeSet?, defStyleAttr: Int, private var mInteractive: Boolean) :
        ConstraintLayout(context, attrs, defStyleAttr), SentenceRepetitionComponents.SentenceRepetitionComponent {
    override fun getMInteractive() = mInteractive

    override fun setMInteractive(interactive: Boolean) {
        mInteractive = interactive
    }

    private val mRadius = context.resources.getDimension(R.dimen.common_image_radius)
    private val labelPrimaryColor = ContextCompat.getColor(context, R.color.label_primary)

    private val jadeColor: Int = ContextCompat.getColor(context, R.color.vira_jade)
    private val redColor: Int = ContextCompat.getColor(context, R.color.vira_red)
    private val blueColor: Int = ContextCompat.getColor(context, R.color.vira_blue)


    constructor(context: Context) : this(context, null, 0, true)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, true)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : this(context, attrs, defStyleAttr, true)

    init {
        // Attaching to this lets the findViewById calls below find the inflated children.
        LayoutInflater.from(context).inflate(R.layout.view_sr_or, this, true)
    }

    /**
     * Set only in setup; scoring before setup throws UninitializedPropertyAccessException.
     */
    private lateinit var sentenceRepetition: SentenceRepetition
    private lateinit var speechText: String

    override fun setup(sentenceRepetition: SentenceRepetition) {
        this.sentenceRepetition = sentenceRepetition
        // The trimmed text is both displayed and passed to the span builder, so spans line up with
        // the shown string.
        speechText = sentenceRepetition.text.trim()

        val rivExerciseImage = findViewById<RoundedImageView>(R.id.riv_image)
        // All four corners are rounded here; scoring later sets the bottom two to zero, where the
        // text panel with its bottom-radius background slides in below.
        rivExerciseImage.cornerRadius = mRadius
        val mScrollView = findViewById<ScrollView>(R.id.scrollview)
        mScrollView.setBackgroundResource(R.drawable.exercises_bg_text_bottom_radius)

        Picasso.with(context)
                .load(ExerciseFiles.ExerciseConfig.getPictureFile(sentenceRepetition.pictureId))
                .into(rivExerciseImage)
        // text
        val mTvExerciseSpeech = findViewById<CustomFontTextView>(R.id.tv_speech)
        mTvExerciseSpeech.text = speechText

    }


    override fun scoreRepetition(rsp: OnlineScorerResponseModel?): Completable {
        return Completable.create(ScoreSubscriber(this, rsp))
    }

    /**
     * The work runs on each subscription, so nothing changes until the Completable is subscribed,
     * and subscribing twice repeats it.
     */
    private class ScoreSubscriber internal constructor(private val srView: SRView, private val rsp: OnlineScorerResponseModel?) : Completable.OnSubscribe {

        override fun call(completableSubscriber: CompletableSubscriber) {
            srView.findViewById<RoundedImageView>(R.id.riv_image)
                    .setCornerRadius(srView.mRadius, srView.mRadius, 0f, 0f)

            if (rsp != null) {
                srView.findViewById<CustomFontTextView>(R.id.tv_speech)
                        .text = ScoreSpanBuilder.buildScoredSpannable(srView.speechText, rsp) { score, correct ->
                    when {
                        score >= 80 -> ForegroundColorSpan(srView.jadeColor)
                        score >= 60 -> ForegroundColorSpan(srView.labelPrimaryColor)
                        correct == true -> ForegroundColorSpan(srView.blueColor)
                        else -> ForegroundColorSpan(srView.redColor)
                    }
                }

            } else {
                // Without a response, no spans are built and the whole sentence uses the primary
                // label color.
                srView.findViewById<CustomFontTextView>(R.id.tv_speech).setTextColor(ContextCompat.getColor(srView.context, R.color.label_primary))
            }

            ViewAnimator.SlideAnimator.slideDownIn(srView.findViewById<ScrollView>(R.id.scrollview))

            if (rsp != null) {
                srView.findViewById<CustomFontTextView>(R.id.tv_point).text = rsp.sentenceScore.toString()
                // The badge uses its own cutoff: 70 gives the green background and 69 the red.
                if (rsp.sentenceScore >= 70) {
                    srView.findViewById<CustomFontTextView>(R.id.tv_point).setBackgroundResource(R.drawable.exercises_bg_or_sr_point_green)
                } else {
                    srView.findViewById<CustomFontTextView>(R.id.tv_point).setBackgroundResource(R.drawable.exercises_bg_or_sr_point_red)
                }
            } else {
                // A null response shows a dash on the error background, and the animations below
                // still run so the Completable still completes.
                srView.findViewById<CustomFontTextView>(R.id.tv_point).text = "-"
                srView.findViewById<CustomFontTextView>(R.id.tv_point).setBackgroundResource(R.drawable.exercises_bg_or_sr_point_error)
            }
            // onCompleted is called only from the animation callback, so anything chained after
            // scoring waits for the badge animation.
            ViewAnimator.SlideAnimator.slideDownFadeIn(srView.findViewById<CustomFontTextView>(R.id.tv_point), 300) { completableSubscriber.onCompleted() }
        }
    }

    override fun reset() {
        // All three start fully transparent; the animations in show and scoring make them visible
        // again.
        alpha = 0f
        findViewById<ScrollView>(R.id.scrollview).alpha = 0f
        findViewById<CustomFontTextView>(R.id.tv_point).alpha = 0f

        // Posting defers the reads until after layout, so measuredHeight is real. A 200-pixel
        // panel is moved to translationY -200, a full height above its place.
        post {
            findViewById<ScrollView>(R.id.scrollview)
                    .translationY = -findViewById<ScrollView>(R.id.scrollview).measuredHeight.toFloat()
            findViewById<CustomFontTextView>(R.id.tv_point)
                    .translationY = -findViewById<CustomFontTextView>(R.id.tv_point).measuredHeight.toFloat()
        }
    }

    override fun show(): Completable = Completable.create { done ->
        ViewAnimator.springPop(this) {
            done.onCompleted()
        }
    }

    /**
     * hide and finish complete at once, with no animation.
     */
    override fun hide(): Completable = Completable.complete()

    override fun finish(): Completable = Completable.complete()

    override fun setVisibility(visibility: Component.Visibility) {
        // The when is exhaustive over the three component states, each mapped to the matching View
        // constant.
        this.visibility = when (visibility) {
            Component.Visibility.VISIBLE -> View.VISIBLE
            Component.Visibility.INVISIBLE -> View.INVISIBLE
            Component.Visibility.GONE -> View.GONE
        }
    }

}
