/*
 * Shows one word's details in a RecyclerView. Each WordItem subtype maps to a view type number,
 * and each number maps to a layout and a holder. The word, phonetic, explanation and example
 * holders let the user copy their own line, or the whole entry through the shared copyCallback,
 * which rebuilds the text from list. The phonetic and example holders share one ExoMediaPlayer and
 * one playingDrawable slot. Each play resets the last icon animation, stops the player, loads the
 * new URL, starts it, and reports the played duration once to actionCallback; the owner calls
 * release() when done.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab.adapter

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
import com.liulishuo.ui.extension.extendUms
import com.liulishuo.ui.utils.makeCopyAllowed
import com.liulishuo.ui.utils.TextProvider
import com.liulishuo.vira.exercises.R

class VocabDetailAdapter(
    private val context: Context,
    private val list: List<WordItem>,
    private val umsContext: Map<String, String>,
    private val actionCallback: ActionCallback // 统计数据用
) : RecyclerView.Adapter<VocabDetailAdapter.VH>() {

    /**
     * One player is shared by every holder of this adapter and is created with it, so starting any
     * clip stops the one before.
     */
    private val player = ExoMediaPlayer(context).apply {
        init()
        setAudioStreamType(1)
    }

    /**
     * The adapter never calls this itself; the owner must call it once the list is no longer
     * shown.
     */
    fun release() {
        player.release()
    }

    /**
     * The pronunciation icon animation that is currently running, at most one at a time; null when
     * none is marked.
     */
    private var playingDrawable: AnimationDrawable? = null

    /**
     * Stops the last animated icon and rewinds it to its first frame, so only the newly tapped
     * icon animates; with nothing stored it just leaves the field null.
     */
    private fun resetPlayingDrawable() {
        playingDrawable?.run {
            stop()
            selectDrawable(0)
        }
        playingDrawable = null
    }

    private val inflater = LayoutInflater.from(context)

    /**
     * The whole-entry provider passed as the second argument of every makeCopyAllowed call. Each
     * getText logs click_copy_all and walks list in order, skipping empty-state, example-header
     * and none-state items. A header "apple" and a phonetic with US "/a/" and UK "/b/" give
     * "apple\n美/a/ 英/b/\n".
     */
    private val copyCallback = object : TextProvider {
        override fun getText(): String {
            AnalyticsTracker.trackEvent("click_copy_all", umsContext)
            val builder = StringBuilder()
            for (data in list) {
                when (data) {
                    is WordHeader -> {
                        builder.append(data.word)
                        builder.appendln()
                    }
                    is WordPhonetic -> {
                        data.us?.text?.let {
                            // The trailing space keeps the US and UK readings apart on one line.
                            builder.append("美$it ") // need space
                        }
                        data.uk?.text?.let {
                            builder.append("英$it")
                        }
                        builder.appendln()
                    }
                    is WordExplain -> {
                        // The abbreviation is joined to the text with no space, and the line ends
                        // only when text is present, so an abbreviation alone runs into the next
                        // item.
                        data.pos?.abbr?.let { builder.append(it) }
                        data.text?.let {
                            builder.append(it)
                            builder.appendln()
                        }
                    }
                    is WordExampleContent -> {
                        // Source and translation are joined with no separator; the line break
                        // comes only after a translation.
                        data.originText?.let { builder.append(it) } // source
                        data.translatedText?.let {
                            builder.append(it)
                            builder.appendln()
                        } // translation
                    }
                }
            }
            return builder.toString()
        }
    }

    override fun onBindViewHolder(holder: VH, position: Int) =
        holder.bind(list[position])

    /**
     * Returns null instead of throwing for a position outside the list.
     */
    fun getItem(position: Int): WordItem? =
        list.getOrNull(position)

    /**
     * These numbers must match the branches of onCreateViewHolder; for example, WordExplain gives
     * 3, which inflates item_vocab_explain into a WordExplainVH. Any other item type throws.
     */
    @Suppress("USELESS_CAST")
    override fun getItemViewType(position: Int): Int =
        when (list[position] as Any) {
            is WordEmptyState -> 0
            is WordHeader -> 1
            is WordPhonetic -> 2
            is WordExplain -> 3
            is WordExampleHeader -> 4
            is WordExampleContent -> 5
            is WordNoneState -> 6
            else -> throw IllegalArgumentException("unsupported data ${list[position]}")
        }

    /**
     * Inverse of getItemViewType; a number with no branch throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            0 -> WordDividerVH(inflater.inflate(R.layout.layout_divider_gray1_1dp_v_margin_25dp, parent, false))
            1 -> WordHeaderVH(inflater.inflate(R.layout.item_vocab_detail_header, parent, false))
            2 -> WordPhoneticVH(inflater.inflate(R.layout.item_vocab_detail_phonetic, parent, false))
            3 -> WordExplainVH(inflater.inflate(R.layout.item_vocab_explain, parent, false))
            4 -> WordExampleHeaderVH(inflater.inflate(R.layout.item_vocab_example_header, parent, false))
            5 -> WordExampleContentVH(inflater.inflate(R.layout.item_vocab_example_content, parent, false))
            6 -> WordDictCopyrightVH(inflater.inflate(R.layout.item_vocab_dict_copyright, parent, false))
            else -> throw IllegalArgumentException("unsupported type $viewType")
        }

    override fun getItemCount(): Int = list.size

    /**
     * Both methods get the tap time in milliseconds and the value the player listener passes to
     * reportPlayTime.
     */
    interface ActionCallback {
        fun onPronunciationPlayed(timestamp: Long, duration: Long)
        fun onSentencePlayed(timestamp: Long, duration: Long)
    }

    open class VH(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(wordDetail: WordItem) = Unit
    }

    inner class WordHeaderVH(view: View) : VH(view) {

        private val wordText: TextView = view.findViewById(R.id.tv_word)

        /**
         * Registered once per holder rather than per bind; getText reads the view's current text,
         * so a recycled holder copies whatever it shows now. The analytics type is "1".
         */
        init {
            // 注册复制功能，getText 提供要复制的文本
            wordText.makeCopyAllowed(object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "1"))
                    return wordText.text.toString()
                }
            }, copyCallback)
        }

        /**
         * A mismatched item is ignored and leaves the previous text in place.
         */
        override fun bind(wordDetail: WordItem) {
            (wordDetail as? WordHeader)?.run {
                wordText.text = word
            }
        }
    }

    inner class WordPhoneticVH(view: View) : VH(view) {

        private val usPronIcon: ImageView = view.findViewById(R.id.iv_us_pron)
        private val usPhoneticText: TextView = view.findViewById(R.id.tv_us_phonetic)
        private val ukPronIcon: ImageView = view.findViewById(R.id.iv_uk_pron)
        private val ukPhoneticText: TextView = view.findViewById(R.id.tv_uk_phonetic)

        init {
            // Both phonetic lines log analytics type "2".
            usPhoneticText.makeCopyAllowed(object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "2"))
                    return usPhoneticText.text.toString()
                }
            }, copyCallback)
            ukPhoneticText.makeCopyAllowed(object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "2"))
                    return ukPhoneticText.text.toString()
                }
            }, copyCallback)
        }

        /**
         * The click listener and the text are set again on every bind because holders are
         * recycled. A missing US or UK reading hides both its icon and its text.
         */
        override fun bind(wordDetail: WordItem) {
            (wordDetail as? WordPhonetic)?.run {
                if (this.us != null) {
                    usPronIcon.setOnClickListener {
                        us?.audioUrl?.let { playPronunciation(it, usPronIcon) }
                    }
                    // The formatted string takes the reading's text, which may be null.
                    usPhoneticText.text = ContextHolder.getString(R.string.exercises_modular_vocab_us, us?.text)
                    usPronIcon.visibility = View.VISIBLE
                    usPhoneticText.visibility = View.VISIBLE
                } else {
                    usPronIcon.visibility = View.GONE
                    usPhoneticText.visibility = View.GONE
                }
                if (this.uk != null) {
                    ukPronIcon.setOnClickListener {
                        uk?.audioUrl?.let { playPronunciation(it, ukPronIcon) }
                    }
                    ukPhoneticText.text = ContextHolder.getString(R.string.exercises_modular_vocab_uk, uk?.text)
                    ukPronIcon.visibility = View.VISIBLE
                    ukPhoneticText.visibility = View.VISIBLE
                } else {
                    ukPronIcon.visibility = View.GONE
                    ukPhoneticText.visibility = View.GONE
                }
            }
        }

        /**
         * The icon's drawable must be an AnimationDrawable, or the cast throws. The order is: log,
         * reset the previous animation, stop the player, load the URL, add a one-shot listener,
         * set the completion handler, and start. Only then is the animation started and stored, so
         * that the next tap can rewind it.
         */
        private fun playPronunciation(audioUrl: String, view: ImageView) {
            val drawable = view.drawable as AnimationDrawable
            AnalyticsTracker.trackEvent("click_pronunciation", umsContext)
            resetPlayingDrawable()
            player.apply {
                stop()
                setSourceString(audioUrl)
                // The tap time is captured when the listener is made. The listener removes itself
                // after its first report, so each play reports once.
                addListener(object : BasePlayerListener(this@VocabDetailAdapter.player) {

                    private val actionTimestamp = System.currentTimeMillis()

                    override fun reportPlayTime(l: Long) {
                        actionCallback.onPronunciationPlayed(actionTimestamp, l)
                        println("Duration: $l")
                        this@VocabDetailAdapter.player.removeListener(this)
                    }
                })
                // 播放结束后停止动画并回到第一帧
                setCompletionListener(object : ExoMediaPlayer.PlaybackCompletionListener {
                    // The animation is rewound only if it is still running; a later tap may
                    // already have stopped it through resetPlayingDrawable.
                    override fun onPlaybackEnded() {
                        if (drawable.isRunning) {
                            drawable.stop()
                            drawable.selectDrawable(0)
                        }
                    }
                })
                start()
            }
            drawable.start()
            playingDrawable = drawable
        }
    }

    inner class WordExplainVH(view: View) : VH(view) {

        /**
         * Copying one explanation logs analytics type "3".
         */
        private val explainText: TextView = view.findViewById(R.id.tv_word_explain_for_pos)

        init {
            explainText.makeCopyAllowed(object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "3"))
                    return explainText.text.toString()
                }
            }, copyCallback)
        }

        override fun bind(wordDetail: WordItem) {
            (wordDetail as? WordExplain)?.run {
                // A missing part becomes empty, so the space always stays. For example,
                // abbreviation "n." with text "apple" gives "n. apple", and no abbreviation gives
                // " apple".
                explainText.text = "${this.pos?.abbr ?: ""} ${this.text ?: ""}"

            }
        }
    }

    /**
     * Static holders with nothing to bind.
     */
    class WordDividerVH(view: View) : VH(view)

    class WordDictCopyrightVH(view: View) : VH(view)

    class WordExampleHeaderVH(view: View) : VH(view)

    inner class WordExampleContentVH(view: View) : VH(view) {

        private val contentLayout: LinearLayout = view.findViewById(R.id.ll_content)
        private val sentencePronIcon: ImageView = view.findViewById(R.id.iv_sentence_pron)
        private val exampleTitle: TextView = view.findViewById(R.id.tv_example_title)
        private val engSentence: TextView = view.findViewById(R.id.tv_eng_sentence)
        private val chSentence: TextView = view.findViewById(R.id.tv_ch_sentence)

        /**
         * The single-line copy joins the English and Chinese sentences with no separator and logs
         * analytics type "4".
         */
        init {
            contentLayout.makeCopyAllowed(object : TextProvider {
                override fun getText(): String {
                    AnalyticsTracker.trackEvent("click_copy_single_line", umsContext.extendUms("type", "4"))
                    return (engSentence.text.toString() + chSentence.text.toString())
                }
            }, copyCallback)
        }

        override fun bind(wordDetail: WordItem) {
            (wordDetail as? WordExampleContent)?.run {
                // Only the first example content in list shows the title. find compares with ==,
                // so any item equal to that first one shows it too.
                if (list.find { it is WordExampleContent } == this) {
                    exampleTitle.visibility = View.VISIBLE
                } else exampleTitle.visibility = View.GONE

                // The tap is logged even when audioUrl is null, and then nothing plays. A sentence
                // stops any running pronunciation animation but starts none of its own and sets no
                // completion handler.
                sentencePronIcon.setOnClickListener {
                    AnalyticsTracker.trackEvent("click_sentence_pronunciation", umsContext)
                    audioUrl?.let { id ->
                        resetPlayingDrawable()
                        player.apply {
                            stop()
                            setSourceString(id)
                            // Works like the pronunciation listener but reports through
                            // onSentencePlayed, then removes itself after the first report.
                            addListener(object : BasePlayerListener(this@VocabDetailAdapter.player) {

                                private val actionTimestamp = System.currentTimeMillis()

                                override fun reportPlayTime(l: Long) {
                                    actionCallback.onSentencePlayed(actionTimestamp, l)
                                    println("Duration sentence: $l")
                                    this@VocabDetailAdapter.player.removeListener(this)
                                }
                            })
                            start()
                        }
                    }
                }
                // Null texts leave the sentence views empty.
                engSentence.text = originText
                chSentence.text = translatedText
            }
        }
    }
}
