package com.liulishuo.vira.word.adapter

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.player.BasePlayerListener
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.word.WordEmptyState
import com.liulishuo.model.word.WordExampleContent
import com.liulishuo.model.word.WordExampleHeader
import com.liulishuo.model.word.WordExplain
import com.liulishuo.model.word.WordHeader
import com.liulishuo.model.word.WordItem
import com.liulishuo.model.word.WordNoneState
import com.liulishuo.model.word.WordPhonetic
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.extension.extendUms
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.ui.toast.ToastFactory
import com.liulishuo.ui.utils.TextProvider
import com.liulishuo.ui.utils.makeCopyAllowed
import com.liulishuo.vira.word.R

/**
 * Adapter over a fixed list that it never modifies; umsContext is attached to every analytics
 * event, actionCallback receives playback timings, and root is passed to ToastFactory when a
 * favorite change succeeds.
 */
class WordDetailAdapter(private val context: Context,
                        private val list: List<WordItem>,
                        private val root: ViewGroup,
                        private val umsContext: Map<String, String>,
                        private val actionCallback: ActionCallback) : RecyclerView.Adapter<WordDetailAdapter.VH>() {

    // Builds the whole word entry as plain text for "copy all".
    private val copyAllCallback = object : TextProvider {
        // Walks the list in display order, so the copied text follows the rows on screen;
        // WordEmptyState and WordNoneState rows add nothing. The copy-all event is tracked on each
        // call, not once.
        override fun getText(): String {
            AnalyticsTracker.trackEvent("click_copy_all", umsContext)
            val stringBuilder = StringBuilder()
            list.forEach {
                when (it) {
                    is WordHeader -> {
                        stringBuilder.append(it.word)
                                .appendln()
                    }
                    is WordPhonetic -> {
                        // US text is followed by a space and UK text is not; a line break is added
                        // even when both are null, which leaves an empty line.
                        it.us?.text?.let { stringBuilder.append("美${it} ") }
                        it.uk?.text?.let { stringBuilder.append("英${it}") }
                        stringBuilder.appendln()
                    }
                    is WordExplain -> {
                        // The abbreviation is joined to the text with no separator, and when text
                        // is null no line break is added, so the next item continues on the same
                        // line.
                        it.pos?.abbr?.let { stringBuilder.append(it) }
                        it.text?.let { stringBuilder.append(it).appendln() }
                    }
                    is WordExampleHeader -> {
                        // Names are joined with ", ", so parts "noun" and "verb" give "noun, verb"
                        // and a null list gives ""; the same template as WordExampleHeaderVH keeps
                        // the copied line identical to the displayed one.
                        val pos = it.pos?.joinToString(", ") { it.name }.orEmpty()
                        stringBuilder.appendln(ContextHolder.getString(R.string.word_template_with_space, pos, it.text))
                    }
                    is WordExampleContent -> {
                        // Origin and translation are joined with no separator, and the break comes
                        // only after the translation.
                        it.originText?.let { stringBuilder.append(it) }
                        it.translatedText?.let { stringBuilder.append(it).appendln() }
                    }
                }
            }
            return stringBuilder.toString()
        }
    }

    /**
     * Created and initialized once per adapter, then shared by phonetic and sentence rows;
     * release() is its only teardown.
     */
    private val player = ExoMediaPlayer(context).apply {
        init()
        setAudioStreamType(2)
    }
    private val inflater = LayoutInflater.from(context)
    /**
     * Overrides WordHeader.favorite after a successful toggle, keyed by word text, so the new
     * state survives rebinding and holder recycling without changing the list items.
     */
    private val favoriteStates = mutableMapOf<String?, Boolean>()

    /**
     * Returns null for an out-of-range position instead of throwing, unlike the list[position]
     * lookups used during binding.
     */
    fun getItemAt(position: Int): WordItem? {
        return list.getOrNull(position)
    }

    /**
     * These numbers must match the cases in onCreateViewHolder; any other WordItem subtype throws
     * here, so a new subtype needs a case in both places.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is WordEmptyState -> 0
            is WordHeader -> 1
            is WordPhonetic -> 2
            is WordExplain -> 3
            is WordExampleHeader -> 4
            is WordExampleContent -> 5
            is WordNoneState -> 6
            else -> throw IllegalArgumentException("unsupported data ${list.getOrNull(position)}")
        }
    }

    /**
     * Views are inflated without attaching them to parent, since RecyclerView attaches them
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return when (viewType) {
            0 -> WordDividerVH(inflater.inflate(R.layout.layout_divider_gray1_1dp_v_margin_25dp, parent, false))
            1 -> WordHeaderVH(inflater.inflate(R.layout.item_word_detail_header, parent, false))
            2 -> WordPhoneticVH(inflater.inflate(R.layout.item_word_detail_phonetic, parent, false))
            3 -> WordExplainVH(inflater.inflate(R.layout.item_word_explain, parent, false))
            4 -> WordExampleHeaderVH(inflater.inflate(R.layout.item_word_example_header, parent, false))
            5 -> WordExampleContentVH(inflater.inflate(R.layout.item_word_example_content, parent, false))
            6 -> WordDictCopyrightVH(inflater.inflate(R.layout.item_dict_copyright, parent, false))
            else -> throw IllegalArgumentException("unsupported type $viewType")
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The raw item is handed over untyped; each holder ignores items that are not its own type.
     */
    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(list[position])
    }

    /**
     * Frees the shared player; pronunciation clicks after this call still reach the released
     * player.
     */
    fun release() {
        player.release()
    }

    open class VH(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(wordDetail: WordItem) {}
    }

    inner class WordExampleContentVH(view: View) : VH(view) {
        private val contentLayout: LinearLayout = view.findViewById(R.id.ll_content)
        private val sentencePronIcon: ImageView = view.findViewById(R.id.iv_sentence_pron)
        private val engSentence: TextView = view.findViewById(R.id.tv_eng_sentence)
        private val chSentence: TextView = view.findViewById(R.id.tv_ch_sentence)

        init {
            // Created once per holder but reads the TextViews at copy time, so after recycling it
            // returns the currently bound sentence.
            val copyEngSentenceCallback = object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "4"))
                    return "${engSentence.text}${chSentence.text}"
                }
            }
            contentLayout.makeCopyAllowed(copyEngSentenceCallback, copyAllCallback)
        }

        override fun bind(wordDetail: WordItem) {
            if (wordDetail is WordExampleContent) {
                // The listener is replaced on every bind so it captures the current item; with a
                // null audioUrl a tap only records the analytics event.
                sentencePronIcon.setOnClickListener {
                    AnalyticsTracker.trackEvent("click_sentence_pronunciation", umsContext)
                    wordDetail.audioUrl?.let {
                        // Stopping before changing the source cuts off whatever any other row was
                        // playing.
                        player.stop()
                        player.setSourceString(it)
                        // One-shot listener that removes itself after reporting; actionTimestamp
                        // is taken when the listener is built, which is at the click, and is
                        // passed as the start value.
                        player.addListener(object : BasePlayerListener(player) {
                            private val actionTimestamp = System.currentTimeMillis()
                            override fun reportPlayTime(l: Long) {
                                actionCallback.reportSentencePronunciation(actionTimestamp, l)
                                println("Duration sentence: $l")
                                player.removeListener(this)
                            }
                        })
                        player.start()
                    }
                }
                engSentence.text = wordDetail.originText
                chSentence.text = wordDetail.translatedText
            }
        }
    }

    /**
     * Shows the example header as the joined part-of-speech names and the header text through one
     * string template.
     */
    inner class WordExampleHeaderVH(view: View) : VH(view) {
        private val headerText: TextView = view.findViewById(R.id.tv_example_header)

        init {
            val copyEngSentenceCallback = object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "4"))
                    return "${headerText.text}"
                }
            }
            headerText.makeCopyAllowed(copyEngSentenceCallback, copyAllCallback)
        }

        override fun bind(wordDetail: WordItem) {
            if (wordDetail is WordExampleHeader) {
                val pos = wordDetail.pos?.joinToString(", ") { it.name }.orEmpty()
                headerText.text = ContextHolder.getString(R.string.word_template_with_space, pos, wordDetail.text)
            }
        }
    }

    /**
     * Shows an explanation row as a part-of-speech abbreviation beside its meaning.
     */
    inner class WordExplainVH(view: View) : VH(view) {
        private val posText: TextView = view.findViewById(R.id.tv_word_pos)
        private val explainText: TextView = view.findViewById(R.id.tv_word_explain_for_pos)

        init {
            val copyCallback = object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "3"))
                    // Abbreviation and meaning are joined directly, so "n." and "apple" copy as
                    // "n.apple".
                    return posText.text.toString() + explainText.text.toString()
                }
            }
            // The whole row is copyable here, while the other holders attach copying to a single
            // view.
            itemView.makeCopyAllowed(copyCallback, copyAllCallback)
        }

        override fun bind(wordDetail: WordItem) {
            if (wordDetail is WordExplain) {
                // A null part of speech shows an empty abbreviation rather than the text "null".
                posText.text = wordDetail.pos?.abbr.orEmpty()
                explainText.text = wordDetail.text
            }
        }
    }

    /**
     * Shows the US and UK phonetic pairs, each an animated speaker icon next to its text, and
     * plays the matching audio.
     */
    inner class WordPhoneticVH(view: View) : VH(view) {
        private val usPronIcon: ImageView = view.findViewById(R.id.iv_us_pron)
        private val usPhonetic: TextView = view.findViewById(R.id.tv_us_phonetic)
        private val ukPronIcon: ImageView = view.findViewById(R.id.iv_uk_pron)
        private val ukPhonetic: TextView = view.findViewById(R.id.tv_uk_phonetic)

        init {
            val usCopyCallback = object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "2"))
                    return usPhonetic.text.toString()
                }
            }
            usPhonetic.makeCopyAllowed(usCopyCallback, copyAllCallback)
            val ukCopyCallback = object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "2"))
                    return ukPhonetic.text.toString()
                }
            }
            ukPhonetic.makeCopyAllowed(ukCopyCallback, copyAllCallback)
        }

        override fun bind(wordDetail: WordItem) {
            if (wordDetail is WordPhonetic) {
                // The lambda ends in an assignment and yields Unit, so the run branch fires only
                // when us is null; hiding both views there matters because a recycled holder may
                // still show a previous word's phonetic.
                wordDetail.us?.let {
                    usPronIcon.setOnClickListener {
                        // audioUrl is read again at click time; when it is null the icon stays
                        // visible but a tap does nothing.
                        wordDetail.us?.audioUrl?.let {
                            playAudio(it, usPronIcon)
                        }
                    }
                    usPhonetic.text = ContextHolder.getString(R.string.word_us_template, wordDetail.us?.text)
                    usPronIcon.visibility = View.VISIBLE
                    usPhonetic.visibility = View.VISIBLE
                } ?: kotlin.run {
                    usPronIcon.visibility = View.GONE
                    usPhonetic.visibility = View.GONE
                }
                wordDetail.uk?.let {
                    ukPronIcon.setOnClickListener {
                        wordDetail.uk?.audioUrl?.let {
                            playAudio(it, ukPronIcon)
                        }
                    }
                    ukPhonetic.text = ContextHolder.getString(R.string.word_uk_template, wordDetail.uk?.text)
                    ukPronIcon.visibility = View.VISIBLE
                    ukPhonetic.visibility = View.VISIBLE
                } ?: kotlin.run {
                    ukPronIcon.visibility = View.GONE
                    ukPhonetic.visibility = View.GONE
                }
            }
        }

        /**
         * The tapped icon's drawable must be an AnimationDrawable, since this cast is unchecked,
         * while the reset loop below uses a safe cast.
         */
        private fun playAudio(audioUrl: String, view: ImageView) {
            val animation = view.drawable as AnimationDrawable
            // Resets any running animation of either icon in this row to its first frame, so only
            // the tapped icon animates; animations in other rows are left as they are.
            listOf(usPronIcon, ukPronIcon).forEach { icon ->
                (icon.drawable as? AnimationDrawable)?.takeIf { it.isRunning }?.let {
                    it.stop()
                    it.selectDrawable(0)
                }
            }
            AnalyticsTracker.trackEvent("click_pronunciation", umsContext)
            player.stop()
            player.setSourceString(audioUrl)
            player.addListener(object : BasePlayerListener(player) {
                private val actionTimestamp = System.currentTimeMillis()
                override fun reportPlayTime(l: Long) {
                    actionCallback.reportPronunciation(actionTimestamp, l)
                    println("Duration: $l")
                    player.removeListener(this)
                }
            })
            // On completion the tapped icon's animation returns to its first frame; the isRunning
            // check skips the reset when a later tap has already stopped it.
            player.setCompletionListener(object : ExoMediaPlayer.PlaybackCompletionListener {
                override fun onPlaybackEnded() {
                    if (animation.isRunning) {
                        animation.stop()
                        animation.selectDrawable(0)
                    }
                }
            })
            // Playback starts before the animation, and the animation keeps running until playback
            // ends or another tap in this row resets it.
            player.start()
            animation.start()
        }
    }

    class WordDictCopyrightVH(view: View) : VH(view)

    /**
     * Shows the word itself and a favorite icon whose selected state drives adding and removing.
     */
    inner class WordHeaderVH(view: View) : VH(view) {
        private val wordText: TextView = view.findViewById(R.id.tv_word)
        private val favoriteIcon: ImageView = view.findViewById(R.id.iv_favorite)

        init {
            val singleLineCopyCallback = object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "1"))
                    return wordText.text.toString()
                }
            }
            wordText.makeCopyAllowed(singleLineCopyCallback, copyAllCallback)
        }

        override fun bind(wordDetail: WordItem) {
            if (wordDetail is WordHeader) {
                wordText.text = wordDetail.word
                // The selected state of the icon records whether the word is saved;
                // each click reads it to choose between remove and add.
                favoriteIcon.isSelected = favoriteStates[wordDetail.word] ?: wordDetail.favorite
                // A new listener is set on every bind; the branch is chosen from the icon's
                // current selected state, not from the item's favorite flag.
                favoriteIcon.setOnClickListener {
                    if (favoriteIcon.isSelected) {
                        AnalyticsTracker.trackEvent("click_uncollect", umsContext)
                        PluginRegistry2.getWordPlugin().checkWordFavorite(context, wordDetail.word)
                                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                                .subscribe(object : SingleModalObservable<Boolean>(context) {
                                    override fun onSuccess(t: Boolean) {
                                        // The super call runs before the state change, so
                                        // SingleModalObservable's own success handling comes
                                        // first.
                                        super.onSuccess(t)
                                        // A false result leaves the icon, the map and the toasts
                                        // untouched; removal errors get only the base class
                                        // handling.
                                        t.takeIf { it }?.let {
                                            favoriteIcon.isSelected = false
                                            favoriteStates[wordDetail.word] = false
                                            ToastFactory.showText(context, root, R.string.word_remove_success)
                                        }
                                    }
                                })
                    } else {
                        AnalyticsTracker.trackEvent("click_collect", umsContext)
                        PluginRegistry2.getWordPlugin().checkWordSaved(context, wordDetail.word)
                                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                                .subscribe(object : SingleModalObservable<Boolean>(context) {
                                    override fun onSuccess(t: Boolean) {
                                        super.onSuccess(t)
                                        t.takeIf { it }?.let {
                                            favoriteIcon.isSelected = true
                                            // Recording true here makes a recycled or rebound
                                            // header show the word as saved even though the item's
                                            // favorite flag is unchanged.
                                            favoriteStates[wordDetail.word] = true
                                            ToastFactory.showText(context, root, R.string.word_add_success)
                                        }
                                    }
                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        // Only the add path shows a failure toast, and it does so
                                        // after the base error handling.
                                        ToastHelper.showTextRes(context, R.string.word_word_add_failed)
                                    }
                                })
                    }
                }
            }
        }
    }

    /**
     * Divider row used for WordEmptyState, with nothing to bind.
     */
    class WordDividerVH(view: View) : VH(view)

    /**
     * start is the click time from System.currentTimeMillis and duration is the value
     * BasePlayerListener passes to reportPlayTime; word pronunciations and example sentences
     * report through separate methods.
     */
    interface ActionCallback {
        fun reportPronunciation(start: Long, duration: Long)
        fun reportSentencePronunciation(start: Long, duration: Long)
    }

    private companion object
}
