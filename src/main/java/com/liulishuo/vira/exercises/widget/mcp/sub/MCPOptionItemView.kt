/*
 * A clickable frame that inflates an image layout, loads a picture chosen by id into its main
 * image, and can show a cover image marking the option right or wrong. animateResult reveals the
 * cover, swaps in the right or wrong drawables, then plays a scale animation on the whole view and
 * reports the end through a Completable. hideCover hides that cover again.
 */
package com.liulishuo.vira.exercises.widget.mcp.sub

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.utils.ExerciseFiles
import com.liulishuo.vira.exercises.utils.ViewAnimator
import com.makeramen.roundedimageview.RoundedImageView
import com.squareup.picasso.Picasso
import rx.Completable

class MCPOptionItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // Passing true attaches the inflated layout to this frame, which is why riv_image and
        // riv_cover can be found with findViewById on this view.
        LayoutInflater.from(context).inflate(R.layout.view_question_image, this, true)

        isClickable = true
        isFocusable = true
    }

    fun setupWithPictureId(pictureId: String) {
        Picasso.with(context)
                .load(ExerciseFiles.ExerciseConfig.getPictureFile(pictureId))
                .into(findViewById<RoundedImageView>(R.id.riv_image))
    }

    fun hideCover() {
        findViewById<RoundedImageView>(R.id.riv_cover).visibility = View.GONE
    }

    /**
     * Nothing happens until the returned Completable is subscribed. It completes only from the
     * animator's end callback, so callers chained after it run once the spring (right) or bounce
     * (wrong) animation has finished.
     */
    fun animateResult(correct: Boolean): Completable = Completable.create { subscriber ->
        findViewById<RoundedImageView>(R.id.riv_cover).visibility = View.VISIBLE
        if (correct) {
            findViewById<RoundedImageView>(R.id.riv_cover).setBackgroundResource(R.drawable.exercises_bg_mcp_right)
            findViewById<RoundedImageView>(R.id.riv_cover).setImageResource(R.drawable.exercises_right)

            ViewAnimator.ScaleAnimator.springIn(this@MCPOptionItemView, {
                subscriber.onCompleted()
            })
        } else {
            findViewById<RoundedImageView>(R.id.riv_cover).setBackgroundResource(R.drawable.exercises_bg_mcp_wrong)
            findViewById<RoundedImageView>(R.id.riv_cover).setImageResource(R.drawable.exercises_wrong)

            ViewAnimator.ScaleAnimator.bounceIn(this@MCPOptionItemView, {
                subscriber.onCompleted()
            })
        }
    }
}
