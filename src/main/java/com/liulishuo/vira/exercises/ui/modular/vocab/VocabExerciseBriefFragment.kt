/*
 * Shows one vocabulary word as a two-sided card. The front lists the word, any extra
 * pronunciations with tap-to-play audio, and short explanations; the back is a list of word
 * details shown through VocabDetailAdapter. initData reads the arguments written by newInstance
 * and starts a ModularExerciseManager session for the word. initViews then binds both faces, and
 * the session is finished by the next button or by onDestroyView. A flip runs two chained 150 ms
 * rotations, and turning to the back plays the word audio through the single ExoMediaPlayer this
 * fragment owns.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewPropertyAnimator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.brick.ums.UmsKeyValue
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.model.exercises.ModularPlayType
import com.liulishuo.model.exercises.VocabModel
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.word.WordEmptyState
import com.liulishuo.model.word.WordExampleContent
import com.liulishuo.model.word.WordExampleHeader
import com.liulishuo.model.word.WordExplain
import com.liulishuo.model.word.WordHeader
import com.liulishuo.model.word.WordItem
import com.liulishuo.model.word.WordNoneState
import com.liulishuo.model.word.WordPhonetic
import com.liulishuo.model.word.universal.PronunciationInfoModel
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.fragment.BaseFragment
import com.liulishuo.ui.widget.CustomFontTextView
import com.liulishuo.vira.exercises.ExerciseResources
import com.liulishuo.vira.exercises.modular.ModularExerciseManager
import com.liulishuo.vira.exercises.ui.modular.vocab.adapter.VocabDetailAdapter
import kotlinx.android.synthetic.main.fragment_vocab_brief.*

class VocabExerciseBriefFragment : BaseFragment() {

    // Created together with the fragment from the context holder. Both the pronunciation rows and
    // the flip to the back play through it, and each of them calls stop before setting a new
    // source, so only one clip sounds at a time. It is released in onDestroyView.
    private val audioPlayer = ExoMediaPlayer(ContextHolder.getContext()).apply {
        init()
        setAudioStreamType(1)
    }

    // Assigned only in initData; as a lateinit it throws if read earlier.
    private lateinit var mVocab: VocabModel
    // Chooses the next button's label and its analytics event name; it stays false when the
    // argument is absent.
    private var isLast: Boolean = false

    // Left empty when the word detail has no US phonetic audio; flipCard still passes it to the
    // player.
    private var audioUrl: String = ""
    // Keeps only the first half of the latest flip, so onDestroyView can cancel it; the second
    // rotation, started in its end action, is not stored.
    private var flipAnimator: ViewPropertyAnimator? = null

    private lateinit var mBaseActivity: VocabExerciseActivity
    private var detailAdapter: VocabDetailAdapter? = null

    override val layoutId = ExerciseResources.Layout2.fragment_vocab_brief

    // Fails fast unless hosted by VocabExerciseActivity, because the fragment later calls that
    // activity's handleInteraction and cloneUmsActionContext.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mBaseActivity = when (context) {
            is VocabExerciseActivity -> context
            else -> throw IllegalStateException("Vocab fragment must use with VocabExerciseActivity")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // When the parcelable vocab is missing, the block is skipped and the elvis branch throws,
        // so the fragment cannot start without these arguments.
        arguments?.getParcelable<VocabModel>(KEY_VOCAB)?.let {
            mVocab = it
            isLast = arguments?.getBoolean(KEY_LAST_EXERCISES, false) ?: false
            audioUrl = mVocab.wordDetail.getFirstUSPhoneticAudioUrl() ?: ""

            // Opens the stay-time session keyed by the word; both the next button and
            // onDestroyView call finishSession on it.
            ModularExerciseManager.startSession(mVocab.word, SessionType(Module.INVALID, Type.SUB_VOCAB_WORD_STAY))
        } ?: throw IllegalArgumentException("Please set exercise activity")
    }

    override fun initViews(view: View) {
        // Copies the activity's analytics context into a new map, so adding the word key leaves
        // the activity's own map unchanged.
        val contextMap = HashMap(mBaseActivity.cloneUmsActionContext())
        contextMap["word"] = mVocab.word

        bindFront()
        bindBack()
        // Move the camera far away so the card flip is not distorted
        val newDistance = resources.displayMetrics.density * 12_000

        fl_vocab_front.cameraDistance = newDistance
        fl_vocab_back.cameraDistance = newDistance
        // Sends click_brief_finish on the last exercise and click_next otherwise. It then marks
        // the button unclickable and finishes the session before handing the NEXT interaction to
        // the activity.
        tv_vocab_next.setOnClickListener {
            if (isLast) {
                doUmsAction("click_brief_finish", contextMap)
            } else {
                doUmsAction("click_next", contextMap)
            }
            disableNext()
            ModularExerciseManager.finishSession()
            mBaseActivity.handleInteraction(VocabExerciseActivity.VocabInteractionType.NEXT)
        }
    }

    private fun bindFront() {
        tv_front_word.text = mVocab.word

        // When the word detail has no pronunciation list, the pronunciation row stays empty.
        mVocab.wordDetail.pronunciation
                ?.run {
                    // Pronunciations are only shown when the word is the keyword itself
                    val realPronunciationList = if (mVocab.word == mVocab.keyword) {
                        this
                    } else {
                        null
                    }

                    // Skips the first entry. Each remaining entry is split by toSeparatedList, and
                    // every resulting item becomes its own text view. For example, with three
                    // entries only the second and third are split and added to fbl_pronunciation.
                    realPronunciationList
                            ?.drop(1)
                            ?.forEach {
                                it.toSeparatedList().forEach {
                                    // Inside this apply, type, phonetic and mp3Cdn resolve to the
                                    // separated pronunciation item, while getString and context
                                    // still come from the fragment.
                                    it.apply {
                                        val textView = CustomFontTextView(context).apply {
                                            setTypeface(ContextHolder.getString(ExerciseResources.StringRes2.ui_source_han_sans_sc_regular))
                                            // Re-applies the typeface just set, now with the bold
                                            // style.
                                            setTypeface(typeface, Typeface.BOLD)
                                            setTextColor(ContextCompat.getColor(ContextHolder.getContext(), ExerciseResources.Color2.vira_dark1_40p))
                                            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)

                                            // US items use the US label format and any other type
                                            // uses the UK one; both are filled with the phonetic
                                            // text.
                                            text = getString(
                                                    if (type == PronunciationInfoModel.Type.US) {
                                                        ExerciseResources.StringRes2.exercises_modular_vocab_us
                                                    } else {
                                                        ExerciseResources.StringRes2.exercises_modular_vocab_uk
                                                    },
                                                    phonetic
                                            )
                                        }

                                        run {

                                            textView.gravity = Gravity.CENTER
                                            // The left compound drawable also serves as the
                                            // playing indicator; the click handler reads it back
                                            // to animate it.
                                            textView.setCompoundDrawablesWithIntrinsicBounds(ExerciseResources.Drawable2.play_audio_list, 0, 0, 0)
                                            textView.compoundDrawablePadding = UiUtils.dpToPxInt(5)
                                            textView.setOnClickListener {
                                                var animationDrawable: AnimationDrawable? = null
                                                // compoundDrawables is ordered left, top, right,
                                                // bottom, so the first element is the drawable set
                                                // on the left just above.
                                                val data = textView.compoundDrawables.firstOrNull()
                                                if (data != null) {
                                                    animationDrawable = data as AnimationDrawable
                                                }
                                                val mp3Url = mp3Cdn

                                                // Nothing plays and nothing animates when the item
                                                // has no mp3 URL.
                                                mp3Url?.let {
                                                    audioPlayer.stop()
                                                    audioPlayer.setSourceString(mp3Url)
                                                    audioPlayer.start()
                                                    animationDrawable?.start()
                                                    // The completion listener is replaced on every tap,
                                                    // so it only stops the drawable of the row tapped
                                                    // last. selectDrawable(0) puts that drawable back on
                                                    // its first frame.
                                                    audioPlayer.setCompletionListener(object : ExoMediaPlayer.PlaybackCompletionListener {
                                                        override fun onPlaybackEnded() {
                                                            if (animationDrawable?.isRunning == true) {
                                                                animationDrawable?.stop()
                                                                animationDrawable?.selectDrawable(0)
                                                            }
                                                        }
                                                    })
                                                }
                                            }
                                        }

                                        fbl_pronunciation.addView(textView, ViewGroup.LayoutParams(
                                            ViewGroup.LayoutParams.WRAP_CONTENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT))
                                    }
                                }

                            }
                }

        // Each explanation string becomes a bold 14 sp view in fbl_explanations, in list order.
        mVocab.explanations.forEach {
            val explanationView = CustomFontTextView(context).apply {
                setTypeface(typeface, Typeface.BOLD)
                setTextColor(ContextCompat.getColor(ContextHolder.getContext(), ExerciseResources.Color2.text_primary_light))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)

                text = it
            }

            fbl_explanations.addView(explanationView, ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // button_state 1 marks the switch from front to back; the reverse switch on
        // tv_reveal_brief sends 2.
        tv_reveal_detail.setOnClickListener {
            doUmsActionWithActivityContext("click_switch_explanation", UmsKeyValue("button_state", "1"))
            // With playAudio false the front turns to -90° and the back comes in from 90°.
            // flipToRight true makes the word audio play once the back is fully shown.
            flipCard(fl_vocab_front, fl_vocab_back, false, true)
        }

        // The label is chosen once, at bind time, from isLast.
        tv_vocab_next.setText(if (isLast) {
            ExerciseResources.StringRes2.exercises_modular_last
        } else {
            ExerciseResources.StringRes2.exercises_modular_next
        })
    }

    private fun bindBack() {
        // Skipped when there is no context, which leaves the back list without an adapter or
        // layout manager. The items from WordItem.buildItems lose none-state, empty-state and
        // example-header entries. Items whose toString matches an earlier item are then dropped,
        // keeping the first.
        context?.let { ctx ->
            val dataList = WordItem.buildItems(mVocab.wordDetail, false, 3, 1)
                    .filter { it !is WordNoneState && it !is WordEmptyState && it !is WordExampleHeader }
                    .distinctBy { it.toString() }

            // Through the callback, each played pronunciation or sentence reports its duration in
            // seconds as word or sentence play progress; the id is ignored.
            detailAdapter = VocabDetailAdapter(ctx,
                    dataList,
                    hashMapOf(),
                    object : VocabDetailAdapter.ActionCallback {
                        override fun onPronunciationPlayed(id: Long, durationSecond: Long) {
                            ModularExerciseManager.updatePlayProgress(ModularPlayType.PLAY_WORD, durationSecond)
                        }

                        override fun onSentencePlayed(id: Long, durationSecond: Long) {
                            ModularExerciseManager.updatePlayProgress(ModularPlayType.PLAY_SENTENCE, durationSecond)
                        }
                    })
            rv_vocab_detail.adapter = detailAdapter


            // The space below an item depends on its type and the next item's type. For example, a
            // phonetic gets 10 dp when another phonetic follows and 20 dp when an explanation
            // follows. Any pair not listed falls back to the default offsets.
            rv_vocab_detail.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // Leaves the offsets untouched when the RecyclerView has no layout manager.
                    val nowIndex = parent.layoutManager?.getPosition(view) ?: return


                    val now = (parent.adapter as? VocabDetailAdapter)?.getItem(nowIndex)
                    val next = (parent.adapter as? VocabDetailAdapter)?.getItem(nowIndex + 1)

                    // When the item cannot be read from a VocabDetailAdapter, the default offsets
                    // apply.
                    if (now == null) {
                        super.getItemOffsets(outRect, view, parent, state)
                        return
                    }

                    // Cleared first, so each branch below only sets the bottom edge and every
                    // other edge stays at zero.
                    outRect.setEmpty()
                    when (now) {
                        is WordHeader -> outRect.bottom = UiUtils.dpToPxInt(2)
                        is WordPhonetic -> when (next) {
                            is WordPhonetic -> outRect.bottom = UiUtils.dpToPxInt(10)
                            is WordExplain -> outRect.bottom = UiUtils.dpToPxInt(20)
                            else -> super.getItemOffsets(outRect, view, parent, state)
                        }
                        is WordExplain -> when (next) {
                            is WordExplain -> outRect.bottom = UiUtils.dpToPxInt(15)
                            is WordExampleContent -> outRect.bottom = UiUtils.dpToPxInt(25)
                            else -> super.getItemOffsets(outRect, view, parent, state)
                        }
                        is WordExampleContent -> when (next) {
                            is WordExampleContent -> outRect.bottom = UiUtils.dpToPxInt(15)
                            else -> super.getItemOffsets(outRect, view, parent, state)
                        }
                        else -> super.getItemOffsets(outRect, view, parent, state)
                    }
                }

            })
            rv_vocab_detail.layoutManager = LinearLayoutManager(ctx)
        }

        tv_reveal_brief.setOnClickListener {
            doUmsActionWithActivityContext("click_switch_explanation", UmsKeyValue("button_state", "2"))
            flipCard(fl_vocab_back, fl_vocab_front, true, false)
        }

    }

    // Turns targetView from 0° to ±90° over 150 ms. It then swaps the alphas and turns backView
    // from the opposite ±90° to 0° over another 150 ms. Example: back to front (playAudio true)
    // turns the back 0→90 while the front starts at -90 and goes -90→0. Both views are unclickable
    // during the turn; only backView is made clickable at the end.
    private fun flipCard(targetView: View,
                         backView: View,
                         playAudio: Boolean,
                         flipToRight: Boolean) {
        flipAnimator = targetView.animate()
                .withStartAction {
                    targetView.isClickable = false
                    backView.isClickable = false

                    // Sets the starting rotation and alpha of both views, so each flip begins from
                    // the same state even if an earlier one stopped midway.
                    targetView.rotationY = 0F
                    targetView.alpha = 1F
                    backView.alpha = 0F
                    backView.rotationY = if (playAudio) -90F else 90F
                }
                .rotationY(if (playAudio) 90F else -90F)
                .withEndAction {
                    targetView.alpha = 0F
                    backView.alpha = 1F

                    backView.animate()
                            .rotationY(0F)
                            .setDuration(150L)
                            .withEndAction {
                                backView.isClickable = true
                                // Only the front-to-back flip passes true, so the word audio plays
                                // only when the details are revealed.
                                if (flipToRight) {
                                    audioPlayer.stop()
                                    audioPlayer.setSourceString(audioUrl)
                                    audioPlayer.start()
                                }
                            }.start()
                }
                .setDuration(150L)

        flipAnimator?.start()
    }

    private fun disableNext() {
        // The safe call makes this a no-op when the view is not available.
        tv_vocab_next?.isClickable = false
    }

    // Each resume pauses the session, onUserInteraction resets it, and onStop resumes it.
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

    // Cancels the stored flip and releases the player and the detail adapter. It also finishes the
    // session, which the next button may already have finished.
    override fun onDestroyView() {
        flipAnimator?.cancel()
        audioPlayer.release()
        detailAdapter?.release()
        ModularExerciseManager.finishSession()
        super.onDestroyView()
    }

    companion object {
        private const val KEY_VOCAB = "key.vocab"
        private const val KEY_LAST_EXERCISES = "key.is.last"

        /**
         * Stores the vocab and the last-exercise flag under the keys that initData reads back.
         */
        fun newInstance(vocab: VocabModel,
                        isLastExercises: Boolean): VocabExerciseBriefFragment = VocabExerciseBriefFragment()
                .apply {
                    arguments = Bundle()
                            .apply {
                                putParcelable(KEY_VOCAB, vocab)
                                putBoolean(KEY_LAST_EXERCISES, isLastExercises)
                            }
                }
    }
}
