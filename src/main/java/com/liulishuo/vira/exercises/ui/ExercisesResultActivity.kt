/*
 * Shows the result of an exercise attempt. The score picks a comment and a rank image, the screen
 * counts wrong answers, and a five-column grid shows one cell per answer. Both start methods pass
 * a parcelable Result, which initView requires. start also passes the whole Exercise, while
 * startWithReading passes only a reading id. The retry button uses whichever is present: it
 * restarts the exercise directly, or it fetches meta for the reading and opens the download
 * screen. Either way this screen closes afterwards. The analytics context records the reading id,
 * rank, wrong count and total count.
 */
package com.liulishuo.vira.exercises.ui

import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.support.v4.view.ViewCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.plugin.CenterManager
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.ExerciseMetaModel
import com.liulishuo.sdk.runtime.AppSchedulers
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.observer.ProgressSubscriber
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.model.Exercise

class ExercisesResultActivity : BaseActivity() {

    companion object {
        /**
         * Because the Exercise extra is set here, a retry restarts the exercise directly without
         * any network fetch.
         */
        fun start(context: Context, userExerciseId: Int, exercise: Exercise, result: Result) {
            val intent = Intent(context, ExercisesResultActivity::class.java)
            intent.putExtra("key.user_exercise_id", userExerciseId)
            intent.putExtra("key.exercise", exercise)
            intent.putExtra("key.results", result)
            context.startActivity(intent)
        }

        /**
         * No Exercise extra is set here, so a retry must fetch the exercise meta for readingId
         * first. The Result is built here from score and resultList.
         */
        fun startWithReading(
            context: Context,
            userExerciseId: Int,
            readingId: String,
            score: Int,
            resultList: List<Boolean>) {
            val intent = Intent(context, ExercisesResultActivity::class.java)
            intent.putExtra("key.user_exercise_id", userExerciseId)
            intent.putExtra("key.reading.id", readingId)
            intent.putExtra("key.results", Result(score, resultList))
            context.startActivity(intent)
        }
    }

    override fun getLayoutId() = R.layout.activity_exercises_result

    override fun initView() {
        val result = intent.getParcelableExtra<Result?>("key.results")
        // Without a Result there is nothing to show, so the screen closes and none of its views
        // are bound.
        if (result == null) {
            finish()
            return
        }
        val exercise = intent.getParcelableExtra<Exercise?>("key.exercise")
        val targetReadingId = intent.getStringExtra("key.reading.id")

        // The reading id comes from the exercise first, then from the extra. For answers [true,
        // false, false], need_to_grasp is "2" and activity_count is "3". user_exercise_id is "-1"
        // when the extra is absent.
        initUmsContext("exercise", "result",
                UmsKeyValue("reading_id", exercise?.readingId ?: targetReadingId),
                UmsKeyValue("score_rank", getScoreRankText(result.score)),
                UmsKeyValue("need_to_grasp", result.answers.filter { !it }.count().toString()),
                UmsKeyValue("activity_count", result.answers.size.toString()),
                UmsKeyValue("user_exercise_id", intent.getIntExtra("key.user_exercise_id", -1).toString())
                )

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<Button>(R.id.btn_do_it_again)
                .setOnClickListener(RetryClickListener(exercise, targetReadingId))

        val (textRes, rankRes) = getScoreResources(result.score)
        val tvComment = findViewById<TextView>(R.id.tv_comment)
        tvComment.text = getString(textRes)
        findViewById<ImageView>(R.id.iv_rank).setImageResource(rankRes)
        // This repeats the false-answer count that was sent to analytics, so the number shown and
        // the number logged match.
        findViewById<TextView>(R.id.tv_counts).text = result.answers.filter { !it }.count().toString()

        // The 5 columns here must match the span count of 5 given to the divider decoration, which
        // also gets 15dp converted to pixels.
        findViewById<RecyclerView>(R.id.recycler_exercises_result)
                .layoutManager = GridLayoutManager(this, 5)
        findViewById<RecyclerView>(R.id.recycler_exercises_result)
                .addItemDecoration(
                        com.liulishuo.vira.exercises.widget.decoration.GridDividerItemDecoration(UiUtils.dpToPxInt(15), 5))
        findViewById<RecyclerView>(R.id.recycler_exercises_result)
                .adapter = com.liulishuo.vira.exercises.adapter.ExercisesResultAdapter(this, result.answers)
        // With nested scrolling off, the grid moves with the surrounding scroll container instead
        // of scrolling on its own.
        ViewCompat.setNestedScrollingEnabled(findViewById<RecyclerView>(R.id.recycler_exercises_result), false)
    }

    /**
     * The thresholds are inclusive lower bounds checked from the top down. 85 gives exercises_a
     * with the 80_90 image, 50 gives exercises_c, and 29 or any negative score gives the try-again
     * image. A score above 100 still maps to A+.
     */
    private fun getScoreResources(score: Int): Pair<Int, Int> {
        val commentRes: Int
        val rankRes: Int
        if (score >= 90) {
            commentRes = R.string.exercises_a_plus
            rankRes = R.drawable.exercises_result_90_100
        } else if (score >= 80) {
            commentRes = R.string.exercises_a
            rankRes = R.drawable.exercises_result_80_90
        } else if (score >= 60) {
            commentRes = R.string.exercises_b
            rankRes = R.drawable.exercises_result_60_80
        } else if (score >= 50) {
            commentRes = R.string.exercises_c
            rankRes = R.drawable.exercises_result_50_60
        } else if (score >= 30) {
            commentRes = R.string.exercises_d
            rankRes = R.drawable.exercises_result_30_50
        } else {
            commentRes = R.string.exercises_e
            rankRes = R.drawable.exercises_result_try_again
        }
        return Pair(commentRes, rankRes)
    }

    /**
     * The cut-offs here must stay the same as in getScoreResources, so the logged rank matches the
     * image the user sees.
     */
    private fun getScoreRankText(score: Int): String {
        return when {
            score >= 90 -> getString(R.string.exercises_rank_a_plus)
            score >= 80 -> getString(R.string.exercises_rank_a)
            score >= 60 -> getString(R.string.exercises_rank_b)
            score >= 50 -> getString(R.string.exercises_rank_c)
            score >= 30 -> getString(R.string.exercises_rank_d)
            else -> getString(R.string.exercises_rank_e)
        }
    }

    inner class RetryClickListener(
            private val exercise: Exercise?,
            private val readingId: String?) : View.OnClickListener {

        override fun onClick(v: View?) {
            doUmsAction("click_retry")

            // When both an exercise and a reading id are present, the exercise wins. The lambda
            // passed to ExercisesActivity.start finishes this screen.
            if (exercise != null) {
                addSubscription(ExercisesActivity.start(this@ExercisesResultActivity,
                        exercise) { finish() })
            } else if (readingId != null && readingId.isNotEmpty()) {
                // The subscription is added to the activity's subscriptions, and results are
                // delivered on the main thread. The screen only closes in onNext, after the
                // download screen has been started with the fetched meta.
                addSubscription(CenterManager
                        .getExercisePlugin()
                        .fetchExerciseMeta(readingId)
                        .observeOn(AppSchedulers.getMainThreadScheduler())
                        .subscribe(object : ProgressSubscriber<ExerciseMetaModel>(this@ExercisesResultActivity) {
                            override fun onNext(t: ExerciseMetaModel) {
                                // The ProgressSubscriber base is called first, before this screen
                                // starts the next one and finishes.
                                super.onNext(t)

                                ExercisesDownloadActivity.startWithMeta(this@ExercisesResultActivity,
                                        readingId, t)
                                finish()
                            }
                        }))
            } else {
                // With neither an exercise nor a non-empty reading id, a retry can only log and
                // close.
                Logger.debug(this@ExercisesResultActivity, "lack of necessary argument")
                finish()
            }

        }
    }

    /**
     * The parcel layout is score, then answer count, then one int per answer, 1 for true and 0 for
     * false. For example, Result(72, [true, false]) is written as 72, 2, 1, 0.
     */
    data class Result(val score: Int, val answers: List<Boolean>) : Parcelable {

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.apply {
                writeInt(score)
                writeInt(answers.size)
                for (answer in answers) {
                    writeInt((if (answer) 1 else 0))
                }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun toString(): String {
            return "Result(score=$score, answers=$answers)"
        }

        object ResultParcelCreator : Parcelable.Creator<Result> {
            override fun newArray(size: Int): Array<Result?> {
                return arrayOfNulls(size)
            }

            /**
             * Fields must be read in the same order writeToParcel wrote them. Any non-zero int
             * reads as true, and a count of 0 gives an empty list.
             */
            override fun createFromParcel(parcel: Parcel): Result {
                return parcel.run {
                    val score = readInt()
                    val size = readInt()
                    val answers = ArrayList<Boolean>(size)
                    var i = size
                    while (i != 0) {
                        answers.add(readInt() != 0)
                        i--
                    }
                    Result(score, answers)
                }

            }
        }

        companion object {
            @JvmField
            val CREATOR = ResultParcelCreator
        }

    }
}
