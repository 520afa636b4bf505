/*
 * Shows one vocabulary card and moves it through front, "think again" and detail faces, then
 * reports the learner's choice to the host VocabExerciseActivity. initData reads the VocabModel
 * argument and starts a study-time session; initViews binds both faces and wires the buttons. Each
 * button moves the card through applyDisplayType, which either switches visibility at once or runs
 * the two-phase flipCard animation. The back button reads its own label to decide whether to
 * reveal the answer or to finish the session and call handleInteraction. onDestroyView cancels the
 * running animation, releases the player and adapter, and ends the session.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.ModularPlayType
import com.liulishuo.model.exercises.VocabModel
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.widget.CircleIndicator
import com.liulishuo.vira.exercises.R
import com.liulishuo.vira.exercises.model.ExampleContent
import com.liulishuo.vira.exercises.model.HighlightCandidate
import com.liulishuo.vira.exercises.model.VocabBackDetailItem
import com.liulishuo.vira.exercises.modular.ModularExerciseManager
import com.liulishuo.vira.exercises.ui.modular.vocab.VocabExerciseActivity.VocabInteractionType
import com.liulishuo.vira.exercises.ui.modular.vocab.adapter.VocabBackDetailAdapter
import com.liulishuo.vira.exercises.ui.modular.vocab.adapter.VocabBackThinkAgainAdapter

class VocabExerciseFragment : BaseFragment() {

    /**
     * Card states handled by applyDisplayType: INIT and ANSWER change visibility at once, while
     * KNEW and UNKNOWN animate through flipCard.
     */
    enum class DisplayType {
        INIT, // 初始展示正面及正面按钮
        KNEW, // 翻转到详解面
        UNKNOWN, // 翻转到再想想面
        ANSWER // 直接展示详解面并播放发音
    }

    override val layoutId: Int = R.layout.fragment_vocab

    private lateinit var mVocab: VocabModel

    private var detailAdapter: VocabBackDetailAdapter? = null
    private var flipAnimator: ViewPropertyAnimator? = null
    /**
     * Time of the last accepted "acquired" tap, used by AcquiredClickListener for a one-second
     * debounce; starting at 0 means the first tap always passes.
     */
    private var startTime: Long = 0
    private lateinit var mBaseActivity: VocabExerciseActivity

    /**
     * One player per fragment, built from the context held by ContextHolder, initialised in the
     * init block and released in onDestroyView.
     */
    private val player: ExoMediaPlayer = ExoMediaPlayer(ContextHolder.getContext())
    private var phoneticAudioUrl: String = ""

    /**
     * Starts as UNRECOGNIZED and is overwritten by the front buttons; the back button later passes
     * it to handleInteraction.
     */
    private var interactionType = VocabInteractionType.UNRECOGNIZED

    init {
        player.init()
        player.setAudioStreamType(1)
    }

    /**
     * Fails fast when the host is any other activity, so every later use of mBaseActivity can rely
     * on the cast.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is VocabExerciseActivity) {
            mBaseActivity = context
        } else {
            throw IllegalStateException("Vocab fragment must use with VocabExerciseActivity")
        }
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Throws when the argument is missing, so the fragment has to be created through
        // newInstance.
        mVocab = arguments?.getParcelable(KEY_VOCAB) ?: throw IllegalArgumentException("Please set exercise activity")
        phoneticAudioUrl = mVocab.wordDetail.getFirstUSPhoneticAudioUrl() ?: ""
        // This session ends through finishSession on "next", on a confirmed "acquired" or in
        // onDestroyView.
        ModularExerciseManager.startSession(mVocab.word, SessionType(Module.INVALID, Type.SUB_VOCAB_WORD_STAY))
    }

    override fun initViews(view: View) {
        // Applied before binding so that only the front face and its buttons are visible at first.
        applyDisplayType(DisplayType.INIT)

        // Copied into a new map so that adding "word" leaves the activity's map unchanged; every
        // listener and adapter below shares this copy.
        val ums = HashMap<String, String>(mBaseActivity.cloneUmsActionContext())
        ums["word"] = mVocab.word

        bindFrontContent()
        bindBackContent(ums)

        view.findViewById<TextView>(R.id.tv_vocab_recognized).setOnClickListener {
            doUmsAction("click_recognized", ums)
            // Front buttons are locked at once so that a second tap during the flip cannot start
            // another transition.
            disableTextButtons()
            interactionType = VocabInteractionType.RECOGNIZED
            mBaseActivity.playSoundEffect()
            applyDisplayType(DisplayType.KNEW)
        }
        view.findViewById<TextView>(R.id.tv_vocab_unrecognized).setOnClickListener {
            doUmsAction("click_unrecognized", ums)
            disableTextButtons()
            interactionType = VocabInteractionType.UNRECOGNIZED
            val pager = view.findViewById<ViewPager>(R.id.vp_vocab_think_again)
            // With no example sentences the think-again face would be empty, so the card goes
            // straight to the detail face while interactionType stays UNRECOGNIZED.
            if ((pager.adapter?.count ?: 0) <= 0) {
                applyDisplayType(DisplayType.KNEW)
            } else {
                applyDisplayType(DisplayType.UNKNOWN)
            }
        }
        view.findViewById<TextView>(R.id.tv_vocab_acquired).setOnClickListener(AcquiredClickListener(this, ums))
        view.findViewById<TextView>(R.id.tv_vocab_back_btns).setOnClickListener {
            // The single back button takes its action from its current label, which flipCard or
            // the ANSWER state set just before it became visible.
            val text = view.findViewById<TextView>(R.id.tv_vocab_back_btns).text.toString().trim()
            when (text) {
                thinkAgainText -> {
                    doUmsAction("click_show_definition", ums)
                    applyDisplayType(DisplayType.ANSWER)
                }
                detailText -> {
                    doUmsAction("click_next", ums)
                    ModularExerciseManager.finishSession()
                    mBaseActivity.handleInteraction(interactionType)
                }
                else -> {
                    Logger.logError("VocabExerciseFragment", "error state of back btns")
                }
            }
        }

        // camera distance for 3D rotation
        val distance = 12000 * resources.displayMetrics.density
        view.findViewById<LinearLayout>(R.id.ll_vocab_front).cameraDistance = distance
        view.findViewById<FrameLayout>(R.id.fl_vocab_back_think_again).cameraDistance = distance
        view.findViewById<FrameLayout>(R.id.fl_vocab_back_detail).cameraDistance = distance
    }

    private fun bindFrontContent() {
        // Formats the tip with the keyword and colours each occurrence of the keyword.
        requireView().findViewById<TextView>(R.id.tv_front_tip).apply {
            val origin = ContextHolder.getString(R.string.exercises_vocab_front_tip, mVocab.keyword)
            text = SpannableString(origin).apply {
                UiUtils.setColorSpan(this, mVocab.keyword, highlightColor)
            }
        }
        // Highlights the sentence's highlight words; when there is no sentence the text is set to
        // an empty string.
        requireView().findViewById<AppCompatTextView>(R.id.tv_front_example).text = mVocab.sentence?.content?.let { content ->
            UiUtils.highlightWords(content, mVocab.sentence?.highlightWords?.map { it.word }?.toSet() ?: emptySet(), highlightColor)
        } ?: ""
    }

    private fun bindBackContent(ums: HashMap<String, String>) {
        val word = mVocab.word
        val wordDetail = mVocab.wordDetail
        val highlights = mVocab.sentence?.highlightWords?.map { HighlightCandidate(it.kind, it.definitionCn) } ?: emptyList()
        // Null entries from the builder are dropped, and the same list feeds both the think-again
        // pager and the detail list.
        val items = VocabBackDetailItem.buildDetailItems(word, highlightColor, wordDetail, highlights).filterNotNull()
        setupThinkAgainPager(items, ums)
        setupDetailList(items, ums)
    }

    private fun setupThinkAgainPager(items: List<VocabBackDetailItem>, ums: HashMap<String, String>) {
        requireView().findViewById<ViewPager>(R.id.vp_vocab_think_again).apply {
            // Only ExampleContent items with non-null originText become pages, capped at 6; for
            // example, 8 examples give 6 pages.
            adapter = VocabBackThinkAgainAdapter(items.filterIsInstance<ExampleContent>().mapNotNull { it.originText }.take(6))
        }
        // The indicator is attached after the adapter is set, so it reflects the page count.
        requireView().findViewById<CircleIndicator>(R.id.indicator_think_again).setViewPager(requireView().findViewById<ViewPager>(R.id.vp_vocab_think_again))
        requireView().findViewById<ViewPager>(R.id.vp_vocab_think_again).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Logs on every page change, including each swipe back.
                doUmsAction("slide_example", ums)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun setupDetailList(items: List<VocabBackDetailItem>, ums: HashMap<String, String>) {
        // When no context is attached, detailAdapter stays null; the release in onDestroyView is
        // guarded with a null-safe call for this case.
        context?.let { ctx ->
            detailAdapter = VocabBackDetailAdapter(ctx, items, ums, AudioPlayListener())
            requireView().findViewById<RecyclerView>(R.id.rv_vocab_detail).apply {
                adapter = detailAdapter
                layoutManager = LinearLayoutManager(ctx)
            }
        }
    }

    /**
     * Stopping before setting the source makes a replay start from the beginning even while the
     * audio is still playing.
     */
    private fun replayPhoneticAudio() {
        player.stop()
        player.setSourceString(phoneticAudioUrl)
        player.start()
    }

    /**
     * Uses view? so that it does nothing if the view is gone, for example when called from the
     * confirm dialog callback.
     */
    private fun disableTextButtons() {
        view?.findViewById<TextView>(R.id.tv_vocab_recognized)?.isClickable = false
        view?.findViewById<TextView>(R.id.tv_vocab_unrecognized)?.isClickable = false
        view?.findViewById<TextView>(R.id.tv_vocab_acquired)?.isClickable = false
    }

    private fun applyDisplayType(type: DisplayType) {
        when (type) {
            DisplayType.INIT -> {
                requireView().findViewById<LinearLayout>(R.id.ll_vocab_front).visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_vocab_back_think_again).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_vocab_back_detail).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_vocab_front_btns).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_vocab_back_btns).visibility = View.GONE
            }
            DisplayType.KNEW -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_vocab_front_btns).visibility = View.GONE
                // With knew = true the flip ends by playing the pronunciation and labelling the
                // back button with detailText.
                flipCard(requireView().findViewById(R.id.ll_vocab_front), requireView().findViewById(R.id.fl_vocab_back_detail), true)
            }
            DisplayType.UNKNOWN -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_vocab_front_btns).visibility = View.GONE
                // With knew = false the button is labelled thinkAgainText, so tapping it later
                // leads to ANSWER.
                flipCard(requireView().findViewById(R.id.ll_vocab_front), requireView().findViewById(R.id.fl_vocab_back_think_again), false)
            }
            DisplayType.ANSWER -> {
                // Jumps from the think-again face to the detail face without animation, then plays
                // the pronunciation right away.
                requireView().findViewById<LinearLayout>(R.id.ll_vocab_front).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_vocab_back_think_again).visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_vocab_back_detail).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_vocab_front_btns).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.tv_vocab_back_btns).apply {
                    text = detailText
                    visibility = View.VISIBLE
                }
                replayPhoneticAudio()
            }
        }
    }

    /**
     * Runs two 150 ms phases, 300 ms in all: the front turns from 0 to -90 degrees, the alphas
     * swap at the edge-on midpoint, and the back turns from 90 to 0. flipAnimator always holds the
     * phase that is running, so onDestroyView cancels the current phase.
     */
    private fun flipCard(front: View, back: View, knew: Boolean) {
        flipAnimator = front.animate()
                .withStartAction(FlipSetupRunnable(front, back))
                .rotationY(-90f)
                .withEndAction {
                    front.alpha = 0f
                    back.alpha = 1f
                    // Reassigned so that a cancel during the second phase stops the back face's
                    // animation.
                    back.animate().also { flipAnimator = it }
                            .rotationY(0f)
                            .setDuration(150)
                            .withEndAction {
                                // The back face becomes clickable again only after it is fully
                                // facing the user.
                                back.isClickable = true
                                front.visibility = View.GONE
                                if (knew) {
                                    replayPhoneticAudio()
                                }
                                requireView().findViewById<TextView>(R.id.tv_vocab_back_btns).apply {
                                    text = if (knew) detailText else thinkAgainText
                                    visibility = View.VISIBLE
                                }
                            }
                            .start()
                }
                .setDuration(150)
        flipAnimator?.start()
    }

    override fun onResume() {
        super.onResume()
        ModularExerciseManager.pauseSession()
    }

    override fun onUserInteraction() {
        ModularExerciseManager.resetSession()
    }

    override fun onStop() {
        super.onStop()
        ModularExerciseManager.resumeSession()
    }

    override fun onDestroyView() {
        // Cancelled first so that the flip's end actions do not keep running after the view is
        // torn down.
        flipAnimator?.cancel()
        player.release()
        detailAdapter?.release()
        ModularExerciseManager.finishSession()
        super.onDestroyView()
    }

    companion object {
        private const val KEY_VOCAB = "key.vocab"

        /**
         * Resolved once, when the companion object is first used, and shared by every instance.
         */
        @ColorInt
        private val highlightColor = ContextCompat.getColor(ContextHolder.getContext(), R.color.vira_ocher)
        /**
         * Compared with the back button's text in the click handler, so the two string resources
         * have to differ.
         */
        private val thinkAgainText = ContextHolder.getString(R.string.exercises_vocab_think_again_btn)
        private val detailText = ContextHolder.getString(R.string.exercises_vocab_detail_btn)

        fun newInstance(vocab: VocabModel): VocabExerciseFragment {
            return VocabExerciseFragment().apply {
                val args = Bundle()
                args.putParcelable(KEY_VOCAB, vocab)
                arguments = args
            }
        }
    }

    /**
     * Sets up the start pose for a flip: both faces visible but not clickable, the front flat and
     * opaque, and the back turned edge-on at 90 degrees and transparent.
     */
    private class FlipSetupRunnable internal constructor(private val front: View, private val back: View) : Runnable {
        override fun run() {
            front.visibility = View.VISIBLE
            back.visibility = View.VISIBLE
            front.isClickable = false
            back.isClickable = false
            front.rotationY = 0f
            front.alpha = 1f
            back.alpha = 0f
            back.rotationY = 90f
        }
    }

    /**
     * Ignores taps that come within 1000 ms of the last accepted tap; for example, a second tap
     * 400 ms later returns early. Confirming locks the buttons, ends the session and reports
     * ACQUIRED. Cancelling only logs, so the front buttons stay usable.
     */
    private class AcquiredClickListener(private val fragment: VocabExerciseFragment, private val ums: HashMap<String, String>) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - fragment.startTime < 1000) {
                return
            }
            fragment.startTime = System.currentTimeMillis()
            fragment.doUmsAction("click_fully_acquired", ums)
            ConfirmDialog(fragment.mBaseActivity, {
                fragment.doUmsAction("click_fully_acquired_confirm", ums)
                fragment.disableTextButtons()
                fragment.mBaseActivity.playSoundEffect()
                ModularExerciseManager.finishSession()
                fragment.mBaseActivity.handleInteraction(VocabInteractionType.ACQUIRED)
            }, {
                fragment.doUmsAction("click_fully_acquired_cancel", ums)
            }).show()
        }
    }

    /**
     * Forwards playback progress from the detail list to the session by play type; the item id is
     * not used.
     */
    private class AudioPlayListener : VocabBackDetailAdapter.ActionCallback {
        override fun reportWordPronunciation(id: Long, progress: Long) {
            ModularExerciseManager.updatePlayProgress(ModularPlayType.PLAY_WORD, progress)
        }

        override fun reportSentencePronunciation(id: Long, progress: Long) {
            ModularExerciseManager.updatePlayProgress(ModularPlayType.PLAY_SENTENCE, progress)
        }
    }
}
