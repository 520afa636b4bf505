/*
 * Lays out a word's detail page in a RecyclerView: the keyword, its US and UK phonetics, a
 * part-of-speech header and example sentences, each with its own holder type. getItemViewType maps
 * each item subtype to a type constant, onCreateViewHolder inflates the matching layout, and each
 * holder's bind fills its views. The phonetic and example holders are inner classes so their
 * clicks can reach playAudio. playAudio uses the one audio player the adapter owns, logs analytics
 * and reports listening time through ActionCallback. The owner must call release when the list is
 * done, to free the player.
 */
package com.liulishuo.vira.exercises.ui.modular.vocab.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.player.BasePlayerListener
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.logging.Logger
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.vira.exercises.ExerciseResources
import com.liulishuo.vira.exercises.model.VocabBackDetailItem
import com.liulishuo.vira.exercises.model.ExampleContent
import com.liulishuo.vira.exercises.model.VocabBackDetailHeader
import com.liulishuo.vira.exercises.model.VocabBackDetailKeyword
import com.liulishuo.vira.exercises.model.VocabBackDetailPhonetic

class VocabBackDetailAdapter(
        private val context: Context,
        private val list: List<VocabBackDetailItem>,
        private val umsContext: Map<String, String>,
        private val actionCallback: ActionCallback
) : RecyclerView.Adapter<VocabBackDetailAdapter.VH>() {

    /**
     * Implemented by the owner to receive when a playback started and how long it lasted, split
     * between word audio and sentence audio.
     */
    interface ActionCallback {
        fun reportWordPronunciation(timestamp: Long, playTime: Long)
        fun reportSentencePronunciation(timestamp: Long, playTime: Long)
    }

    /**
     * One player is shared by every row, so starting a new clip stops the one that is playing.
     */
    private val audioPlayer = ExoMediaPlayer(context).apply {
        init()
        setAudioStreamType(1)
    }

    private val inflater = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        return when (viewType) {
            // Each type constant here must match the one that getItemViewType returns for the same
            // item class, or the else branch throws.
            TYPE_HEADER -> DetailHeaderVH(
                    inflater.inflate(
                            ExerciseResources.Layout2.item_vocab_back_detail_header,
                            parent,
                            false
                    )
            )
            TYPE_PHONETIC -> DetailPhoneticVH(
                    inflater.inflate(
                            ExerciseResources.Layout2.item_vocab_back_detail_phonetic,
                            parent,
                            false
                    )
            )
            TYPE_EXAMPLE_HEADER -> DetailExampleHeaderVH(
                    inflater.inflate(
                            ExerciseResources.Layout2.item_vocab_back_detail_example_header,
                            parent,
                            false
                    )
            )
            TYPE_EXAMPLE_CONTENT -> DetailExampleContentVH(
                    inflater.inflate(
                            ExerciseResources.Layout2.item_vocab_back_detail_example_content,
                            parent,
                            false
                    )
            )
            else -> throw IllegalArgumentException("unsupported type $viewType")
        }
    }

    /**
     * This when has no else branch, so it compiles only while these four classes cover every
     * VocabBackDetailItem subtype. A new subtype needs a branch here and a holder above.
     */
    override fun getItemViewType(position: Int): Int {
        return when (list[position]) {
            is VocabBackDetailKeyword -> TYPE_HEADER
            is VocabBackDetailPhonetic -> TYPE_PHONETIC
            is VocabBackDetailHeader -> TYPE_EXAMPLE_HEADER
            is ExampleContent -> TYPE_EXAMPLE_CONTENT
        }
    }

    override fun getItemCount(): Int {
        return list.count()
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.bind(list[position])
    }

    /**
     * The base holder's bind does nothing, and each subclass casts the item to its own type.
     */
    open class VH(view: View) : RecyclerView.ViewHolder(view) {
        open fun bind(meta: VocabBackDetailItem) {
            // do nothing
        }
    }

    class DetailHeaderVH(view: View) : VH(view) {
        private val wordText = view.findViewById<TextView>(
                ExerciseResources.Id.tv_word
        )

        override fun bind(meta: VocabBackDetailItem) {
            // The safe cast means an item of another type leaves the row unchanged and does not
            // crash.
            val dataMeta = meta as? VocabBackDetailKeyword
            dataMeta?.also {
                // A null keyword shows as an empty string, so a recycled row does not keep an old
                // word.
                wordText.text = it.keyword ?: ""
            }
        }
    }

    inner class DetailPhoneticVH(view: View) : VH(view) {
        private val usPronContainer: View = view.findViewById(
                ExerciseResources.Id.ll_us_pron
        )
        private val usPhoneticText = view.findViewById<TextView>(
                ExerciseResources.Id.tv_us_phonetic
        )
        private val ukPronContainer: View = view.findViewById(
                ExerciseResources.Id.ll_uk_pron
        )
        private val ukPhoneticText = view.findViewById<TextView>(
                ExerciseResources.Id.tv_uk_phonetic
        )

        override fun bind(meta: VocabBackDetailItem) {
            val dataMeta = meta as? VocabBackDetailPhonetic
            dataMeta?.also {
                // A side with no phonetic text is hidden completely, and the container is shown
                // again when a later item has one, because holders are reused.
                if (it.usPhonetic != null) {
                    // The listener captures this item, so a recycled row plays the clip of the
                    // item it is currently bound to. If the mp3 URL is null, the click does
                    // nothing.
                    usPronContainer.setOnClickListener { _ ->
                        it.usMp3Cdn?.also { mp3 ->
                            playAudio(mp3, isWord = true)
                        }
                    }
                    usPhoneticText.text = it.usPhonetic
                    usPronContainer.visibility = View.VISIBLE
                } else {
                    usPronContainer.visibility = View.GONE
                }

                if (it.ukPhonetic != null) {
                    ukPronContainer.setOnClickListener { _ ->
                        it.ukMp3Cdn?.also { mp3 ->
                            playAudio(mp3, isWord = true)
                        }
                    }
                    ukPhoneticText.text = it.ukPhonetic
                    ukPronContainer.visibility = View.VISIBLE
                } else {
                    ukPronContainer.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Displays the parts of speech as one line. For example, kinds named n and v give "n, v", and
     * an empty list gives an empty string.
     */
    class DetailExampleHeaderVH(view: View) : VH(view) {
        private val wordKindText = view.findViewById<TextView>(
                ExerciseResources.Id.tv_word_kind
        )

        override fun bind(meta: VocabBackDetailItem) {
            (meta as? VocabBackDetailHeader)?.also {
                wordKindText.text = it.kinds
                        .joinToString(", ") { it.name }
            }
        }
    }

    /**
     * The definition is always shown, and the sentence pair with its audio icon is shown only when
     * both texts are present.
     */
    inner class DetailExampleContentVH(view: View) : VH(view) {
        private val definitionText = view.findViewById<TextView>(
                ExerciseResources.Id.tv_example_definition
        )
        private val sentencePronIcon = view.findViewById<ImageView>(
                ExerciseResources.Id.iv_sentence_pron
        )
        private val engSentenceText = view.findViewById<TextView>(
                ExerciseResources.Id.tv_eng_sentence
        )
        private val chSentenceText = view.findViewById<TextView>(
                ExerciseResources.Id.tv_ch_sentence
        )

        override fun bind(meta: VocabBackDetailItem) {
            val dataMeta = meta as? ExampleContent
            dataMeta?.also {
                definitionText.text = it.definitionCn ?: ""
                val eng = it.originText
                val ch = it.translatedText

                // If either the English or the Chinese text is missing, the whole sentence block
                // is hidden, so a half-filled pair never appears.
                if (eng != null && ch != null) {
                    sentencePronIcon.setOnClickListener { _ ->
                        it.audioUrl?.also { mp3 ->
                            playAudio(mp3, isWord = false)
                        }
                    }

                    engSentenceText.text = eng
                    chSentenceText.text = ch
                    // recycled holders may have been hidden by an earlier item
                    sentencePronIcon.visibility = View.VISIBLE
                    engSentenceText.visibility = View.VISIBLE
                    chSentenceText.visibility = View.VISIBLE
                } else {
                    sentencePronIcon.visibility = View.GONE
                    engSentenceText.visibility = View.GONE
                    chSentenceText.visibility = View.GONE
                }
            }
        }

    }

    /**
     * Logs the click as a word or a sentence event, then replaces whatever is playing with the new
     * URL. The order stop, set source, add listener and start makes sure the new clip, not the old
     * one, gets the listener.
     */
    fun playAudio(url: String, isWord: Boolean) {
        if (isWord) {
            AnalyticsTracker.trackEvent(
                    "click_pronunciation",
                    umsContext
            )
        } else {
            AnalyticsTracker.trackEvent(
                    "click_sentence_pronunciation",
                    umsContext
            )
        }

        audioPlayer.stop()
        audioPlayer.setSourceString(url)
        // A new listener is added on each call. It records the click time when it is created, and
        // it removes itself after its first report, so each playback produces one report.
        audioPlayer.addListener(object : BasePlayerListener(audioPlayer) {

            private val actionTimestamp = System.currentTimeMillis()

            // Sends the click time and the play time to the owner's callback that matches isWord.
            override fun reportPlayTime(playTime: Long) {
                if (isWord) {
                    actionCallback.reportWordPronunciation(actionTimestamp, playTime)
                } else {
                    actionCallback.reportSentencePronunciation(actionTimestamp, playTime)
                }

                Logger.d(TAG, "Duration: $playTime")
                audioPlayer.removeListener(this)
            }
        })

        audioPlayer.start()
    }

    /**
     * Frees the shared player, and the owner calls this when the list is torn down.
     */
    fun release() {
        audioPlayer.release()
    }

    private companion object {
        private const val TAG = "VocabBackDetailAdapter"

        /**
         * These values link getItemViewType and onCreateViewHolder, so they must stay distinct.
         */
        const val TYPE_HEADER = 0X00
        const val TYPE_PHONETIC = 0X01
        const val TYPE_EXAMPLE_HEADER = 0X02
        const val TYPE_EXAMPLE_CONTENT = 0X03
    }
}
