/*
 * Shows a word's dictionary detail as a scrolling list and measures the study time spent on it.
 * Callers launch it through the companion's start, which packs the lemma, detail model, favorite
 * flag and entry type into the intent. initData unpacks them, closes the screen if any are
 * missing, sets analytics properties and builds three study-time sessions keyed by the entry's id:
 * staying on the page, playing the word and playing a sentence. The adapter's callbacks log
 * playback spans into the two play sessions, and lifecycle methods drive the stay session.
 * inactivateSessionAt adds up a total per session, and onDestroy ends all three sessions and
 * reports the totals.
 */
package com.liulishuo.vira.word.ui

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.GoodsSkuWrapper.SessionListener
import com.liulishuo.model.studytime.InactivateReason
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.word.EntryType
import com.liulishuo.model.word.WordExampleContent
import com.liulishuo.model.word.WordExampleHeader
import com.liulishuo.model.word.WordExplain
import com.liulishuo.model.word.WordHeader
import com.liulishuo.model.word.WordItem
import com.liulishuo.model.word.WordPhonetic
import com.liulishuo.model.word.universal.WordDetailModel
import com.liulishuo.sdk.util.UiUtils
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.initToolbarWithNav
import com.liulishuo.ui.extension.toSecondsString
import com.liulishuo.vira.word.R
import com.liulishuo.vira.word.adapter.WordDetailAdapter
import kotlinx.android.synthetic.main.activity_word_detail.*

class WordDetailActivity : BaseActivity(), SessionListener {

    // Named companion, so callers can write WordDetailActivity.start(...) directly.
    companion object Launcher {

        fun start(
            context: Context,
            wordLemma: String,
            wordDetail: WordDetailModel,
            favorite: Boolean,
            entryType: EntryType
        ) {
            // These four extra keys must match the strings read in initData. Changing only one
            // side makes initData see a missing value and finish the screen.
            val intent = Intent(context, WordDetailActivity::class.java)

            intent.putExtra("key.word.lemma", wordLemma)
            intent.putExtra("key.word.entry", wordDetail)
            intent.putExtra("key.word.favorite", favorite)
            intent.putExtra("key.entry.type", entryType)

            context.startActivity(intent)
        }
    }

    // Set once in initData so that lifecycle callbacks and inactivateSessionAt can refer to the
    // same sessions. They stay null if initData finishes early, which turns the ?.let calls below
    // into no-ops.
    private var stayMeta: SessionMeta? = null
    private var playWordMeta: SessionMeta? = null
    private var playSentenceMeta: SessionMeta? = null

    override fun getLayoutId() = R.layout.activity_word_detail

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        val lemma = intent.getStringExtra("key.word.lemma")
        val detail = intent.getParcelableExtra<WordDetailModel>("key.word.entry")
        // Read back as a plain Parcelable and then cast. Anything that is not an EntryType becomes
        // null and closes the screen.
        val entryType = intent.getParcelableExtra<Parcelable>("key.entry.type") as? EntryType

        // An empty lemma is treated the same as a missing one.
        if (lemma.isNullOrEmpty() || detail == null || entryType == null) {
            finish()

            return
        }

        val props = mutableMapOf(
            Pair("word_lemma", lemma)
        )

        // entry_type codes are Book 1, Collection 2, MyVocabulary 3 and Journal 4. BookPlan and
        // JournalPlan fall to the else branch and are logged with word_lemma only.
        when (entryType) {
            is EntryType.Book -> {
                props["entry_type"] = "1"
                props["chapter_id"] = entryType.chapterId
                props["module"] = entryType.module.toString()
            }
            is EntryType.Collection -> {
                props["entry_type"] = "2"
            }
            is EntryType.MyVocabulary -> {
                props["entry_type"] = "3"
            }
            is EntryType.Journal -> {
                props["entry_type"] = "4"
                props["reading_id"] = entryType.readingId
            }
            else -> {}
        }

        initUmsContext("book", "detailed_word_explanation", props)

        // The destructured names shadow the playWordMeta and playSentenceMeta fields. The adapter
        // callbacks below capture these locals, not the fields. Within each triple the id and
        // Module are shared and only Type differs, which is what lets inactivateSessionAt tell the
        // three apart.
        val (stayWordDetailMeta, playWordMeta, playSentenceMeta) = when (entryType) {
            is EntryType.Book -> {
                Triple(
                    SessionMeta(
                        entryType.chapterId,
                        SessionType(Module.CHAPTER, Type.CHAPTER_STAY_WORD_DETAIL)
                    ),
                    SessionMeta(
                        entryType.chapterId,
                        SessionType(Module.CHAPTER, Type.CHAPTER_STAY_PLAYING_WORD)
                    ),
                    SessionMeta(
                        entryType.chapterId,
                        SessionType(Module.CHAPTER, Type.CHAPTER_STAY_PLAYING_SENTENCE)
                    )
                )
            }
            is EntryType.BookPlan -> {
                // Plan entries use the STUDY_PLAN module with the task id, but keep the CHAPTER_*
                // or READING_* types of the content they wrap.
                Triple(
                    SessionMeta(
                        entryType.taskId.toString(),
                        SessionType(Module.STUDY_PLAN, Type.CHAPTER_STAY_WORD_DETAIL)
                    ),
                    SessionMeta(
                        entryType.taskId.toString(),
                        SessionType(Module.STUDY_PLAN, Type.CHAPTER_STAY_PLAYING_WORD)
                    ),
                    SessionMeta(
                        entryType.taskId.toString(),
                        SessionType(Module.STUDY_PLAN, Type.CHAPTER_STAY_PLAYING_SENTENCE)
                    )
                )
            }
            is EntryType.Collection -> {
                Triple(
                    SessionMeta(
                        entryType.id.toString(),
                        SessionType(Module.COLLECTION, Type.COLLECTION_STAY_WORD_DETAIL)
                    ),
                    SessionMeta(
                        entryType.id.toString(),
                        SessionType(Module.COLLECTION, Type.COLLECTION_STAY_PLAYING_WORD)
                    ),
                    SessionMeta(
                        entryType.id.toString(),
                        SessionType(Module.COLLECTION, Type.COLLECTION_STAY_PLAYING_SENTENCE)
                    )
                )
            }
            is EntryType.MyVocabulary -> {
                // MyVocabulary uses the string form of Long.MAX_VALUE as the id for all three
                // metas.
                Triple(
                    SessionMeta(
                        Long.MAX_VALUE.toString(),
                        SessionType(Module.VOCABULARY, Type.VOCABULARY_STAY_WORD_DETAIL)
                    ),
                    SessionMeta(
                        Long.MAX_VALUE.toString(),
                        SessionType(Module.VOCABULARY, Type.VOCABULARY_STAY_PLAYING_WORD)
                    ),
                    SessionMeta(
                        Long.MAX_VALUE.toString(),
                        SessionType(Module.VOCABULARY, Type.VOCABULARY_STAY_PLAYING_SENTENCE)
                    )
                )
            }
            is EntryType.Journal -> {
                Triple(
                    SessionMeta(
                        entryType.readingId,
                        SessionType(Module.READING, Type.READING_STAY_WORD_DETAIL)
                    ),
                    SessionMeta(
                        entryType.readingId,
                        SessionType(Module.READING, Type.READING_STAY_PLAYING_WORD)
                    ),
                    SessionMeta(
                        entryType.readingId,
                        SessionType(Module.READING, Type.READING_STAY_PLAYING_SENTENCE)
                    )
                )
            }
            is EntryType.JournalPlan -> {
                Triple(
                    SessionMeta(
                        entryType.taskId.toString(),
                        SessionType(Module.STUDY_PLAN, Type.READING_STAY_WORD_DETAIL)
                    ),
                    SessionMeta(
                        entryType.taskId.toString(),
                        SessionType(Module.STUDY_PLAN, Type.READING_STAY_PLAYING_WORD)
                    ),
                    SessionMeta(
                        entryType.taskId.toString(),
                        SessionType(Module.STUDY_PLAN, Type.READING_STAY_PLAYING_SENTENCE)
                    )
                )
            }
        }

        // Registering this activity as the listener is what routes inactivateSessionAt calls here.
        // onDestroy unregisters using these same metas.
        PluginRegistry2.getStudyTimePlugin()
            .startSessionWithListener(stayWordDetailMeta, this)
        PluginRegistry2.getStudyTimePlugin()
            .startSessionWithListener(playWordMeta, this)
        PluginRegistry2.getStudyTimePlugin()
            .startSessionWithListener(playSentenceMeta, this)

        // Copied into fields only after all three sessions have started, so the lifecycle methods
        // and inactivateSessionAt see either none or all of them.
        this.stayMeta = stayWordDetailMeta
        this.playWordMeta = playWordMeta
        this.playSentenceMeta = playSentenceMeta

        recycler_view.adapter = WordDetailAdapter(
            this,
            WordItem.buildItems(
                detail,
                intent.getBooleanExtra("key.word.favorite", false)
            ),
            ll_root,
            cloneUmsActionContext(),
            object : WordDetailAdapter.ActionCallback {

                // The adapter supplies startTime and duration. The plugin records them as one
                // finished span on the word-play session, apart from the lifecycle-driven stay
                // session.
                override fun reportPronunciation(startTime: Long, duration: Long) {
                    PluginRegistry2.getStudyTimePlugin()
                        .addSimpleSession(startTime, duration, playWordMeta, null)
                }

                // Same as above, but for sentence playback, recorded against the sentence-play
                // meta.
                override fun reportSentencePronunciation(startTime: Long, duration: Long) {
                    PluginRegistry2.getStudyTimePlugin()
                        .addSimpleSession(startTime, duration, playSentenceMeta, null)
                }
            }
        )
    }

    override fun initView() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)

        // The toolbar's navigation icon behaves like the system back button.
        initToolbarWithNav(toolbar, View.OnClickListener {
            onBackPressed()
        })

        initRecyclerView()
    }

    // Sets up a vertical list and decides each row's bottom gap from its item type and the item at
    // the next position.
    private fun initRecyclerView() {
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                parent.layoutManager?.let { layoutManager ->
                    val position = layoutManager.getPosition(view)

                    // getItemAt looks up the bound item. If the adapter is not a
                    // WordDetailAdapter, or there is no item, currentItem is null and the default
                    // offsets are used.
                    val currentItem = (parent.adapter as? WordDetailAdapter)?.getItemAt(position)
                    val itemAfterNext =
                        (parent.adapter as? WordDetailAdapter)?.getItemAt(position + 1)

                    if (currentItem == null) {
                        super.getItemOffsets(outRect, view, parent, state)

                        return
                    }

                    // Cleared first so each branch sets only the bottom gap and the other edges
                    // stay zero.
                    outRect.setEmpty()

                    when (currentItem) {
                        is WordHeader -> {
                            outRect.bottom = UiUtils.dpToPxInt(25)
                        }
                        is WordPhonetic -> {
                            outRect.bottom = UiUtils.dpToPxInt(20)
                        }
                        is WordExplain -> {
                            // An explanation followed by another explanation gets 15dp. The last
                            // one in a run goes through super, which leaves the offsets empty.
                            if (itemAfterNext is WordExplain) {
                                outRect.bottom = UiUtils.dpToPxInt(15)
                            } else {
                                super.getItemOffsets(outRect, view, parent, state)
                            }
                        }
                        is WordExampleHeader -> {
                            outRect.bottom = UiUtils.dpToPxInt(15)
                        }
                        is WordExampleContent -> {
                            // For example, example content at position 5 followed by content at 6
                            // gets 15dp. If the next item is a WordExampleHeader, which starts a
                            // new example group, it gets 25dp. Any other next item, or none, gets
                            // no gap.
                            when (itemAfterNext) {
                                is WordExampleContent -> {
                                    outRect.bottom = UiUtils.dpToPxInt(15)
                                }
                                is WordExampleHeader -> {
                                    outRect.bottom = UiUtils.dpToPxInt(25)
                                }
                                else -> {
                                    super.getItemOffsets(outRect, view, parent, state)
                                }
                            }
                        }
                        else -> {
                            super.getItemOffsets(outRect, view, parent, state)
                        }
                    }
                }
            }
        })
    }

    // The stay session restarts on every resume and onStop finishes it, so only time while the
    // screen is visible is tracked.
    override fun onResume() {
        super.onResume()

        stayMeta?.let {
            PluginRegistry2.getStudyTimePlugin().startSession(it)
        }
    }

    // Runs on every touch, key or trackball event and calls resumeSession on the stay session.
    override fun onUserInteraction() {
        super.onUserInteraction()

        stayMeta?.let {
            PluginRegistry2.getStudyTimePlugin().resumeSession(it)
        }
    }

    override fun onStop() {
        super.onStop()

        stayMeta?.let {
            PluginRegistry2.getStudyTimePlugin().finishSession(it)
        }
    }

    // Running totals filled by inactivateSessionAt and reported once in onDestroy. They start at
    // zero for each activity instance.
    private var stayDuration: Long = 0
    private var playWordDuration: Long = 0
    private var playSentenceDuration: Long = 0

    override fun inactivateSessionAt(
        meta: SessionMeta,
        atMillis: Long,
        reason: InactivateReason
    ) {
        // Compared with the stored metas using equals. A meta that matches none of them is
        // ignored, and before initData sets the fields nothing matches. Each matching call adds
        // atMillis to that session's total.
        when (meta) {
            stayMeta -> {
                stayDuration += atMillis
            }
            playWordMeta -> {

                playWordDuration += atMillis
            }
            playSentenceMeta -> {
                playSentenceDuration += atMillis
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Unregisters with the same meta objects that initData passed to startSessionWithListener.
        PluginRegistry2.getStudyTimePlugin().endSessionWithListener(stayMeta, this)
        PluginRegistry2.getStudyTimePlugin().endSessionWithListener(playWordMeta, this)
        PluginRegistry2.getStudyTimePlugin().endSessionWithListener(playSentenceMeta, this)

        // Each total goes through toSecondsString to match the _sec keys. The adapter is then
        // released, and the safe cast skips this when no adapter was set because initData finished
        // early.
        doUmsAction(
            "click_exit",
            mapOf(
                "stay_duration_sec" to stayDuration.toSecondsString(),
                "play_word_duration_sec" to playWordDuration.toSecondsString(),
                "play_sentence_duration_sec" to playSentenceDuration.toSecondsString()
            )
        )

        (recycler_view.adapter as? WordDetailAdapter)?.release()
    }
}
