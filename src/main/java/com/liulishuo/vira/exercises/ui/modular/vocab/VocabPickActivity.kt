/*
 * Shows a list of words for the user to choose for training and then starts the training flow with
 * the chosen words. Intent extras are read in initData before initView checks them, wires the
 * buttons and asks the view model to load words. Each FilteredWordsItem state rebuilds pickItems
 * as a flat list of section headers and word rows, and that list is shared with the adapter, the
 * click listener and the divider decoration. The continue button enforces the lower limit, posts
 * any selected official words to the review block API, and only then calls startTraining. A finish
 * handler is registered in initView and unregistered in onDestroy, so other screens can close this
 * one.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.algoue.AlgoUserEventService
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.ContentResourceType
import com.liulishuo.model.exercises.ModularExerciseEntryType
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.model.exercises.PostResultResponseModel
import com.liulishuo.model.exercises.PostReviewBlockWordsRequestModel
import com.liulishuo.model.exercises.StudyPlanMeta
import com.liulishuo.model.userevent.ActionType
import com.liulishuo.model.userevent.AlgoUserEventModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.prefs.SharedPrefs
import com.liulishuo.sdk.handler.ConditionalHandler
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.handler.Request2
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.dialog.PlanGuideDialog
import com.liulishuo.ui.dialog.PlanGuideInfo
import com.liulishuo.ui.dialog.PlanGuideType
import com.liulishuo.ui.dialog.StudyPlanGuideDot
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.model.FilteredWordsItem
import com.liulishuo.vira.exercises.model.RetryEvent
import com.liulishuo.vira.exercises.model.SkippedEvent
import com.liulishuo.vira.exercises.model.VocabPickItem
import com.liulishuo.vira.exercises.model.WrappedPickWord
import com.liulishuo.vira.exercises.review.ReviewBlockApi
import com.liulishuo.vira.exercises.review.reviewApiPagingSupport
import com.liulishuo.vira.exercises.ui.ExercisesLoadingActivity
import com.liulishuo.vira.exercises.ui.modular.vocab.adapter.VocabPickAdapter
import com.liulishuo.vira.exercises.utils.getEntryStr
import com.liulishuo.vira.exercises.utils.getSelectedCount
import com.liulishuo.vira.exercises.utils.getSelectedResult
import com.liulishuo.vira.exercises.utils.getTotalCount
import com.liulishuo.vira.exercises.viewmodel.VocabPickVM
import com.liulishuo.vira.flutter.center.experiment.FlutterAbSwitch
import com.liulishuo.vira.flutter.center.utils.VocabRouter
import kotlinx.android.synthetic.main.activity_vocab_pick.*

class VocabPickActivity : BaseActivity(), ConditionalHandler.Condition {

    // Keys "extra_meta" and "extra_lower_limit" must match the ones read back in initData.
    companion object {
        fun start(context: Context, meta: ModularExerciseMetaModel, lowerLimit: Int) {
            val intent = Intent(context, VocabPickActivity::class.java).apply {
                putExtra("extra_meta", meta)
                putExtra("extra_lower_limit", lowerLimit)
            }
            context.startActivity(intent)

            // The slide-in transition can only be applied when the caller is an Activity; other
            // contexts start the screen with the default animation.
            if (context is Activity) {
                context.overridePendingTransition(
                    R.anim.right_in,
                    R.anim.stand_still
                )
            }
        }
    }

    // Wraps this activity as a ConditionalHandler.Condition, so requests on the default chain
    // reach test(); it is registered in initView and unregistered in onDestroy.
    private val eventSubscriber = ConditionalHandler(this)

    // Holds header rows (VocabDividerModel) and word rows (VocabPickModel) in display order. The
    // adapter, the click handler and VocabDividerDecoration all index into it by position, so its
    // order must match the adapter's.
    private val pickItems = mutableListOf<VocabPickItem>()

    // Int.MIN_VALUE marks a missing extra and is rejected in initView, so a real lower limit can
    // never be that value.
    private var lowerLimit = Int.MIN_VALUE
    private var metaModel: ModularExerciseMetaModel? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_vocab_pick
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        metaModel = intent.getParcelableExtra("extra_meta")
        // Falls back to Int.MIN_VALUE when the extra is absent, which initView treats as an
        // illegal launch.
        lowerLimit = intent.getIntExtra("extra_lower_limit", Int.MIN_VALUE)
    }

    override fun initView() {
        // Both extras must be present; otherwise the screen closes before any handler is
        // registered or any load starts.
        if (metaModel == null || lowerLimit == Int.MIN_VALUE) {
            Logger.logError(
                "VocabPickActivity",
                "Intent Params illegal"
            )
            finish()
            return
        }
        HandlerRegistry.defaultChain.register(
            "event.finish.modular",
            eventSubscriber
        )

        initUmsContext(
            "modular_training",
            "word_filter",
            mapOf(
                "reading_id" to metaModel?.resourceId.orEmpty(),
                "book_id" to metaModel?.bookId.orEmpty(),
                "entrance" to metaModel?.getEntryStr().orEmpty()
            )
        )

        // RetryEvent shows the loading group, FilteredWordsItem shows the result list, and
        // SkippedEvent hides everything and closes the screen.
        viewModel.viewState.observe(
            this,
            Observer { state ->
                when (state) {
                    is RetryEvent -> {
                        group_loading.visibility = View.VISIBLE
                        group_empty.visibility = View.GONE
                        group_result.visibility = View.GONE
                    }
                    is FilteredWordsItem -> {
                        group_loading.visibility = View.GONE
                        group_empty.visibility = View.GONE
                        group_result.visibility = View.VISIBLE

                        // loadItems may switch to the empty group when no words came back,
                        // overriding the visibility set just above.
                        loadItems(state.filteredWords)
                        // The initial label and the logged total count only the rows that start
                        // out selected, not every row loaded.
                        val selectedCount = pickItems.getSelectedCount()
                        tv_vocab_continue.text = getString(
                            R.string.exercises_pick_words_pick_count,
                            selectedCount
                        )
                        doUmsAction(
                            "filtered_words_fetched",
                            UmsKeyValue("total_number", selectedCount.toString())
                        )
                        // Runs on every FilteredWordsItem, so each emission builds a new adapter
                        // over the refreshed pickItems.
                        initRecyclerView()
                    }
                    is SkippedEvent -> {
                        group_loading.visibility = View.GONE
                        group_empty.visibility = View.GONE
                        group_result.visibility = View.GONE
                        finish()
                    }
                }
            }
        )
        iv_click_back.setOnClickListener { onBackPressed() }
        tv_vocab_continue.setOnClickListener {
            val selected = pickItems.getSelectedResult()
            val allItems = pickItems.getTotalCount()

            doUmsAction(
                "start_word_training",
                UmsKeyValue("total_number", selected.size.toString())
            )

            // The limit applies only when enough words exist to meet it. With lowerLimit 5,
            // picking 3 of 10 shows the toast, but picking 3 when only 4 words exist continues.
            if (selected.size < lowerLimit && allItems.size > lowerLimit) {
                ToastHelper.showText(ContextHolder.getContext(), getString(
                    R.string.exercises_pick_words_pick_lower_limit,
                    lowerLimit
                ))
                doUmsAction("show_lowlimited_toast")
            } else {
                // With no official word selected, training starts at once. Otherwise the official
                // words are first posted to the review block API.
                if (selected.none { it.isOfficial }) {
                    startTraining(selected)
                } else {
                    val reviewApi = ApiClientFactory.createDefault()
                        .createService(ReviewBlockApi::class.java, ExecutionType.RxJava2)
                        .reviewApiPagingSupport()
                    // 已选的官方词加入词库后上报
                    val selectedOnly = selected.filter { it.isOfficial }.map {
                        // Each official word is marked synced in the word plugin's store as a side
                        // effect of building the request list, before the request is sent.
                        PluginRegistry2.getWordPlugin().wordSyncStore.markSynced(it.word)
                        it.word
                    }
                    addDisposable(
                        reviewApi.postReviewBlockWords(PostReviewBlockWordsRequestModel(selectedOnly))
                            .subscribeOn(DefaultRxSchedulers.getTraceScheduler())
                            .subscribeWith(object : SingleModalObservable<PostResultResponseModel>(this) {
                                // startTraining runs only from onSuccess, so training does not
                                // start from this code when the post does not succeed.
                                override fun onSuccess(t: PostResultResponseModel) {
                                    super.onSuccess(t)
                                    startTraining(selected)
                                }
                            })
                    )
                }
            }
        }

        tv_empty_btn.setOnClickListener {
            // 此处统计按钮点击
            doUmsAction("click_add_word")
            finish()
        }

        // metaModel is non-null by this point because of the earlier check, so the fallbacks only
        // satisfy the nullable type.
        viewModel.loadWords(metaModel?.resourceId ?: "", metaModel?.resourceType ?:
        ContentResourceType.UNKNOWN)

        // The plan guide is requested while the word list may still be loading.
        showPlanGuideIfNeeded()
    }

    private fun showPlanGuideIfNeeded() {
        // Only a study plan entry with the CONSOLIDATE exercise type shows a guide; every other
        // combination does nothing.
        if (metaModel?.entryType == ModularExerciseEntryType.STUDY_PLAN) {
            when (metaModel?.exerciseType) {
                ModularExerciseType.CONSOLIDATE -> {
                    showPlanGuide(PlanGuideType.INTENSIVE_SPECIAL, metaModel?.studyPlanMeta)
                }
                else -> {}
            }
        }
    }

    // 未记录过该引导类型时显示计划引导
    private fun showPlanGuide(type: PlanGuideType, meta: StudyPlanMeta?, isSkip: Boolean = false) {
        // The guide is skipped once a true flag is stored under the guide type's name; this code
        // only reads that flag and never writes it.
        if (!SharedPrefs.getInstance().getBoolean(type.name, false)) {
            // The dot carries 3 when isSkip is true and 1 otherwise; the only caller here omits
            // isSkip, so it always passes 1.
            val guideInfo = PlanGuideInfo(
                type,
                StudyPlanGuideDot(
                    meta?.taskSetId,
                    if (isSkip) 3 else 1,
                    meta?.subtaskId,
                    meta?.subtaskType
                )
            )
            PlanGuideDialog(guideInfo, this).show()
        }
    }

    private fun initRecyclerView() {
        rv_vocab_pick.adapter = VocabPickAdapter(
            this,
            pickItems,
            lowerLimit,
            object : VocabPickAdapter.OnItemClickListener {
                override fun onItemClick(index: Int) {
                    // Header rows and out-of-range indexes are ignored, so only word rows can be
                    // toggled.
                    val item = pickItems.getOrNull(index)
                    if (item !is VocabPickItem.VocabPickModel) {
                        return
                    }
                    // The category is 1 for official and 2 for self-picked words, and the status
                    // reflects the state before the toggle: 2 means the row was selected and is
                    // being unselected.
                    doUmsAction("word_selected", hashMapOf(
                        "word_category" to if (item.isOfficial) "1" else "2",
                        "word_status" to if (item.isSelected) "2" else "1"
                    ))

                    // 若此次为取消选择, 则需要检查是否小于 lowerLimit
                    if (pickItems.getSelectedCount() <= lowerLimit && item.isSelected) {
                        ToastHelper.showText(ContextHolder.getContext(), getString(
                            R.string.exercises_pick_words_pick_lower_limit,
                            lowerLimit
                        ))
                        doUmsAction("show_lowlimited_toast")
                        return
                    }

                    item.isSelected = !item.isSelected
                    // A full refresh redraws every row after the single flag change.
                    rv_vocab_pick.adapter?.notifyDataSetChanged()

                    tv_vocab_continue.text = getString(
                        R.string.exercises_pick_words_pick_count,
                        pickItems.getSelectedCount()
                    )
                }
            })
        rv_vocab_pick.layoutManager = LinearLayoutManager(this)
        // The decoration reads pickItems directly to decide where section dividers go.
        rv_vocab_pick.addItemDecoration(VocabDividerDecoration(this))
    }

    private fun loadItems(filteredWords: List<WrappedPickWord>) {
        // Rebuilt from scratch on each call, so repeated results replace the list rather than
        // append to it.
        pickItems.clear()
        // Official words come first and self-picked words second, each group under its own header
        // whose count is the group size. For example, 3 official and 2 self-picked words give 7
        // rows: header, 3 words, header, 2 words.
        val officialWords = filteredWords.filter { it.isOfficial }.map {
            VocabPickItem.VocabPickModel(it.word, it.isOfficial)
        }
        val selfPickWords = filteredWords.filter { !it.isOfficial }.map {
            VocabPickItem.VocabPickModel(it.word, it.isOfficial)
        }
        if (officialWords.isNotEmpty()) {
            // The official section uses study-plan-specific header texts when entered from a study
            // plan.
            val header = if (metaModel?.entryType == ModularExerciseEntryType.STUDY_PLAN) {
                VocabPickItem.VocabDividerModel(
                    getString(
                        R.string.exercises_pick_words_official_words_title_study_plan
                    ),
                    getString(
                        R.string.exercises_pick_words_official_words_subtitle_study_plan
                    ),
                    officialWords.size
                )
            } else {
                VocabPickItem.VocabDividerModel(
                    getString(R.string.exercises_pick_words_official_words_title),
                    getString(R.string.exercises_pick_words_official_words_subtitle),
                    officialWords.size
                )
            }

            pickItems.add(header)
            pickItems.addAll(officialWords)
        }
        if (selfPickWords.isNotEmpty()) {
            pickItems.add(
                VocabPickItem.VocabDividerModel(
                    getString(
                        R.string.exercises_pick_words_self_pick_words_title
                    ),
                    getString(
                        R.string.exercises_pick_words_self_pick_words_subtitle
                    ),
                    selfPickWords.size
                )
            )
            pickItems.addAll(selfPickWords)
        }

        // No words in either group leaves the list empty, so the empty state is shown instead of
        // the result group.
        if (pickItems.isEmpty()) {
            group_loading.visibility = View.GONE
            group_empty.visibility = View.VISIBLE
            group_result.visibility = View.GONE
        }
    }

    private fun startTraining(list: List<VocabPickItem.VocabPickModel>) {
        // Only the word values are passed on; selection flags are dropped.
        val words = list.map { it.word }
        AlgoUserEventService.enqueue(
            this@VocabPickActivity,
            when {
                metaModel?.exerciseType == ModularExerciseType.VOCAB_REVIEW -> {
                    AlgoUserEventModel(actionType = ActionType.BEGIN_VOCAB_TEST.value, words = words)
                }
                metaModel?.resourceType == ContentResourceType.BOOK -> {
                    AlgoUserEventModel(
                        actionType = ActionType.BEGIN_VOCAB_TEST.value,
                        chapterId = metaModel?.resourceId,
                        words = words
                    )
                }
                metaModel?.resourceType == ContentResourceType.JOURNAL -> {
                    AlgoUserEventModel(
                        actionType = ActionType.BEGIN_VOCAB_TEST.value,
                        readingId = metaModel?.resourceId,
                        words = words
                    )
                }
                else -> {
                    AlgoUserEventModel(actionType = ActionType.BEGIN_VOCAB_TEST.value, words = words)
                }
            }

        )
        metaModel?.apply {
            // The A/B switch decides, per meta, whether the Flutter loading page or the native
            // ExercisesLoadingActivity opens; the native path needs an ArrayList for the extra.
            if (FlutterAbSwitch.isFlutterEnabled(this)) {
                VocabRouter.openLoading(this@VocabPickActivity, this, words)
            } else {
                ExercisesLoadingActivity.start(this@VocabPickActivity, this, ArrayList(words))
            }
            // Only study plan entries close this screen after launching training; other entries
            // keep it in the back stack.
            if (entryType == ModularExerciseEntryType.STUDY_PLAN) {
                finish()
            }
        }
    }

    // Finishes on "event.finish.modular" and returns false for every request, including that one.
    override fun test(request: Request2?): Boolean {
        when (request?.id) {
            "event.finish.modular" -> {
                finish()
            }
        }
        return false
    }

    override fun onBackPressed() {
        // Logs the current selected count before the default back handling closes the screen.
        doUmsAction("click_word_filter_back",
            UmsKeyValue("total_number", pickItems.getSelectedCount().toString())
        )
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Must mirror the registration in initView so the chain does not keep a reference to a
        // destroyed activity.
        HandlerRegistry.defaultChain.unregister(
            "event.finish.modular",
            eventSubscriber
        )
        super.onDestroy()
    }

    // Created on first access, which is the observe call in initView.
    private val viewModel: VocabPickVM by lazy {
        ViewModelProviders.of(this).get(VocabPickVM::class.java)
    }

    private class VocabDividerDecoration(private val activity: VocabPickActivity) : RecyclerView.ItemDecoration() {
        private val divider by lazy {
            ContextCompat.getDrawable(activity, R.drawable.exercise_divider_vocab_pick)
        }

        /**
         * Draws a divider 25dp below each word row that is directly followed by a header, marking
         * the end of a section. The drawable's intrinsic height sets the divider thickness, or 0
         * if the drawable is missing.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            super.onDraw(c, parent, state)
            val left = parent.paddingLeft
            val right = parent.width - parent.paddingRight

            val childCount = parent.childCount

            for (i in 0 until childCount) {
                val child = parent.getChildAt(i)
                // A child not yet bound to a position gets RecyclerView.NO_POSITION (-1);
                // getOrNull then yields null for current, so no divider is drawn for it.
                val pos = parent.getChildAdapterPosition(child)

                val current = activity.pickItems.getOrNull(pos)
                val next = activity.pickItems.getOrNull(pos + 1)

                val top = child.bottom + UiUtils.dpToPxInt(25)
                val bottom = top + (divider?.intrinsicHeight ?: 0)

                if (current is VocabPickItem.VocabPickModel && next is VocabPickItem.VocabDividerModel) {
                    divider?.setBounds(left, top, right, bottom)
                    divider?.draw(c)
                }
            }
        }

        /**
         * Reserves space below rows so the dividers have room. A word row followed by a header
         * gets 35dp, which holds the divider drawn 25dp below it. The last row gets 15dp, and
         * every other row gets the default offset.
         */
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val layoutManager = parent.layoutManager
            if (layoutManager != null) {
                // Uses the layout manager's position for the view, which indexes pickItems the
                // same way onDraw does.
                val position = layoutManager.getPosition(view)

                val current = activity.pickItems.getOrNull(position)
                val next = activity.pickItems.getOrNull(position + 1)

                // A position outside pickItems falls back to the default offset instead of taking
                // the last-row branch.
                if (current == null) {
                    super.getItemOffsets(outRect, view, parent, state)
                } else if (current is VocabPickItem.VocabPickModel && next is VocabPickItem.VocabDividerModel) {
                    outRect.bottom = UiUtils.dpToPxInt(35)
                } else if (next == null) {
                    outRect.bottom = UiUtils.dpToPxInt(15)
                } else {
                    super.getItemOffsets(outRect, view, parent, state)
                }
            }
        }
    }
}
