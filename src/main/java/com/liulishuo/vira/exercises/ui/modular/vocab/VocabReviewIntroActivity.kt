/*
 * Shows an intro screen before a vocabulary review, with the number of words capped for display,
 * and leads to either the review exercise or a web results page. Callers open it through launch,
 * which puts the review count and a resource id into the intent extras. initView reads them back,
 * tags analytics with the resource id, and sets two click handlers. Each handler logs an action,
 * opens its target and finishes this screen.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.model.exercises.VocabResultFromPage
import com.liulishuo.net.config.LMConfig
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.vira.exercises.ExerciseResources
import kotlinx.android.synthetic.main.activity_vocab_review_intro.*
import kotlin.math.min

class VocabReviewIntroActivity : BaseActivity() {

    override fun getLayoutId() =
            ExerciseResources.Layout2.activity_vocab_review_intro

    private var reviewCount = 0
    private var resourceId = ""

    override fun initView() {
        // A missing extra gives 0, so the title shows zero words.
        reviewCount = intent.getIntExtra(KEY_TO_REVIEW, 0)
        // If there is no resource id, the analytics key and the skip URL both get an empty string.
        resourceId = intent.getStringExtra(KEY_RES_ID) ?: ""

        initUmsContext(
                "modular_training",
                "review_intro",
                UmsKeyValue("reading_id", resourceId)
        )

        // The title never shows more than 10: a count of 25 shows 10, and a count of 4 shows 4.
        val minCount = min(reviewCount, 10)
        tv_intro_title1.apply {
            text = getString(ExerciseResources.StringRes2.exercises_modular_vocab_review_intro_title, minCount)
        }

        btn_start.apply {
            setOnClickListener {
                doUmsAction("click_start_review")

                PluginRegistry2.getExercisesPlugin().launchExerciseType(
                        this@VocabReviewIntroActivity,
                        ModularExerciseType.VOCAB_REVIEW
                )

                // Finishing here takes this screen off the back stack, so pressing back in the
                // review does not return to the intro.
                finish()
            }
        }

        tv_review_skip.apply {
            setOnClickListener {
                doUmsAction("click_skip")

                // Skipping opens the vocabulary result web page for this resource and marks
                // training as the page it came from.
                val url = LMConfig.WebPage.Quiz.getVocabUrl(VocabResultFromPage.TRAINING, resourceId)
                PluginRegistry2.getWebPlugin().launch(
                        this@VocabReviewIntroActivity,
                        url
                )

                finish()
            }
        }

    }

    companion object {
        private const val KEY_TO_REVIEW = "key.to.review"
        private const val KEY_RES_ID = "key.res.id"

        /**
         * Builds the intent with both extras and starts the screen, so this is the way to open it
         * with the values initView expects.
         */
        fun launch(context: Context, reviewCount: Int, resourceId: String) {
            val intent = Intent(context, VocabReviewIntroActivity::class.java).apply {
                putExtra(KEY_TO_REVIEW, reviewCount)
                putExtra(KEY_RES_ID, resourceId)
            }
            context.startActivity(intent)

            // Only an Activity can override its transition, so a plain Context starts the screen
            // with the default animation.
            if (context is Activity) {
                context.overridePendingTransition(
                        ExerciseResources.AnimRes.effect_fade_in_dr_500,
                        ExerciseResources.AnimRes.effect_fade_out_dr_500
                )
            }
        }
    }

}
