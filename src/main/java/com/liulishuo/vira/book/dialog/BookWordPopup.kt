/*
 * Shows a word popup for a tapped word in a book reader and fills it from the word and exercises
 * plugins. Showing or hiding the popup selects or deselects the tapped WordsSpan and redraws the
 * reader background. bindSpan zips a WSD definition fetch with a cached-word count; on success it
 * builds the player and binds the recite toggle, the exposure row, pronunciation, definitions and
 * detail actions, and on failure it shows a retry link that runs bindSpan again. Tapping the
 * recite icon asks the exercises plugin to add or remove the word, then toggleWordPick recolours
 * the span. The US/UK accent choice is read from and written to the "sp.audio.pron.type"
 * preference.
 */
package com.liulishuo.vira.book.dialog

import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.liulishuo.center.monitor.MonitorManager
import com.liulishuo.center.music2.model.PronTypeCallbackParamsModel
import com.liulishuo.center.player.ExoMediaPlayer
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.PickWordSourceType
import com.liulishuo.model.word.EntryType
import com.liulishuo.model.word.popup.PopupState
import com.liulishuo.model.word.popup.ReciteStatus
import com.liulishuo.model.word.universal.WordDetailModel
import com.liulishuo.model.word.wsd.Token
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.toast.ToastHelper
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.extension.extendUms
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.book.R
import com.liulishuo.vira.book.model.BookDialogWrapper
import com.liulishuo.vira.book.tetris.TetrisSpan
import com.liulishuo.vira.book.tetris.common.TetrisColor
import com.liulishuo.vira.book.tetris.common.labelPrimary
import com.liulishuo.vira.book.tetris.common.viraReview
import com.liulishuo.vira.book.utils.BookErrors
import com.liulishuo.vira.book.utils.recordBookThrowable
import io.reactivex.Single
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

class BookWordPopup(bookDialogWrapper: BookDialogWrapper) :
        DialogBase(bookDialogWrapper, object : DialogBase.EmptyDialogCallback() {
            /**
             * Marks the tapped WordsSpan as selected and asks the reader view to redraw its
             * background so the highlight appears while the popup is open.
             */
            override fun onShow(wrapper: BookDialogWrapper) {
                val tetrisSpan = wrapper.tetrisSpan
                if (tetrisSpan is TetrisSpan.WordsSpan) {
                    tetrisSpan.selected = true
                }
                // Each wrapper subtype has its own interactView type, so the redraw call is
                // written once per branch.
                when (wrapper) {
                    is BookDialogWrapper.BookPlanDialogModel -> {
                        wrapper.interactView.invalidateBackground()
                    }
                    is BookDialogWrapper.BookDialogModel -> {
                        wrapper.interactView.invalidateBackground()
                    }
                }
            }

            /**
             * Mirrors onShow: clears the span's selected flag and redraws so the highlight goes
             * away when the popup closes.
             */
            override fun onHide(wrapper: BookDialogWrapper) {
                val tetrisSpan = wrapper.tetrisSpan
                if (tetrisSpan is TetrisSpan.WordsSpan) {
                    tetrisSpan.selected = false
                }
                when (wrapper) {
                    is BookDialogWrapper.BookPlanDialogModel -> {
                        wrapper.interactView.invalidateBackground()
                    }
                    is BookDialogWrapper.BookDialogModel -> {
                        wrapper.interactView.invalidateBackground()
                    }
                }
            }
        }) {
    // Null until a word lookup succeeds; each successful bind builds a new player and replaces
    // this reference.
    private var player: ExoMediaPlayer? = null
    // True plays and shows the US pronunciation, false the UK one; init sets it from preferences
    // and the switch in bindPronunciation flips it.
    private var usAccent = true

    // region wsd and word network request related object

    private object WordExposureCombiner : BiFunction<PopupState, Int, Pair<PopupState, Int>> {
        /**
         * Zip combiner that pairs the popup state with the cached-word count, so onSuccess gets
         * both at once; if either source fails, zip fails and onError runs.
         */
        override fun apply(popupWordWrapper: PopupState, expose: Int): Pair<PopupState, Int> =
                Pair(popupWordWrapper, expose)
    }

    // endregion

    //region pick word related object
    private object RemoveWordStatusMapper : Function<Boolean, Pair<Boolean, Boolean>> {
        /**
         * Tags a removal result with false as the second flag, so onSuccess knows the word was
         * removed.
         */
        override fun apply(status: Boolean): Pair<Boolean, Boolean> {
            return Pair(status, false)
        }
    }

    private class RemoveWordConsumer(val status: ReciteStatus) : Consumer<Pair<Boolean, Boolean>> {
        override fun accept(t: Pair<Boolean, Boolean>) {
            // The cast holds because the click handler builds this consumer only for a Taken
            // status; on a successful check the word is dropped from the sync store.
            PluginRegistry2.getWordPlugin().wordSyncStore.remove((status as ReciteStatus.Taken).word)
        }
    }

    private object AddWordStatusMapper : Function<Boolean, Pair<Boolean, Boolean>> {
        /**
         * Tags an add result with true as the second flag, so onSuccess knows the word was added.
         */
        override fun apply(status: Boolean): Pair<Boolean, Boolean> {
            return Pair(status, true)
        }
    }

    private class AddWordConsumer(val status: ReciteStatus) : Consumer<Pair<Boolean, Boolean>> {
        override fun accept(t: Pair<Boolean, Boolean>) {
            (status as ReciteStatus.NotTaken).word.let {
                // Built only for a NotTaken status, so the cast holds; the word is marked synced
                // in the sync store.
                PluginRegistry2.getWordPlugin().wordSyncStore.markSynced(it)
            }
        }
    }

    //endregion

    init {
        // A missing preference falls back to the US name; valueOf throws if the stored string is
        // not a PronType name.
        val pronTypeName = UserPreferences.getInstance().getString("sp.audio.pron.type", PronTypeCallbackParamsModel.PronType.US.name)!!
        val pronType = PronTypeCallbackParamsModel.PronType.valueOf(pronTypeName)
        if (pronType == PronTypeCallbackParamsModel.PronType.US) {
            usAccent = false
        }
        // This when sets the final value: a stored UK gives false, any other type gives true.
        usAccent = when (pronType) {
            PronTypeCallbackParamsModel.PronType.UK -> false
            else -> true
        }
    }

    // Book models place the popup from the vertical offset, content window and touch event; plan
    // models use only offsetY and the touch event.
    override fun computeOffset(bookDialogWrapper: BookDialogWrapper): IntArray = when (bookDialogWrapper) {
        is BookDialogWrapper.BookDialogModel -> computePositionWithWindow(
                bookDialogWrapper.verticalOffset,
                bookDialogWrapper.contentWindow,
                bookDialogWrapper.motionEvent)
        is BookDialogWrapper.BookPlanDialogModel -> computePosition(
                bookDialogWrapper.offsetY,
                bookDialogWrapper.motionEvent
        )
    }

    // Only WordsSpan spans load content; any other span leaves the view as inflated.
    override fun bindSpan(tetrisSpan: TetrisSpan, view: View, bookDialogWrapper: BookDialogWrapper) {
        if (tetrisSpan is TetrisSpan.WordsSpan) {
            // One map shared by every analytics event of this binding, retries included; lemma and
            // type are added per event.
            val umsContext = HashMap<String, String>()

            // Without a token or lemma no request starts and the popup keeps its loading state.
            tetrisSpan
                    .token
                    ?.lemma
                    ?.let { lemma ->
                        val disposable = Single.zip(
                                PluginRegistry2.getWordPlugin().wsdFetcher
                                        .fetchWsdDefinition(lemma, tetrisSpan.token?.wsdDefinition),
                                PluginRegistry2.getWordPlugin().wordCache
                                        .countCachedWord(tetrisSpan.rawText.orEmpty()),
                                WordExposureCombiner)
                                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                                .subscribeWith(object : SingleDummyObserver<Pair<PopupState, Int>>() {
                                    override fun onError(e: Throwable) {
                                        super.onError(e)
                                        // Logs the failure with the search error message before
                                        // showing the retry link.
                                        MonitorManager.recordBookThrowable(BookErrors.INSTANCE.searchErrorMessage, e)

                                        view.findViewById<TextView>(R.id.tv_retry).apply {
                                            visibility = View.VISIBLE
                                            setOnClickListener {
                                                AnalyticsTracker.trackEvent("click_retry", umsContext)
                                                // Re-runs the whole zip with the same span, view and
                                                // wrapper, so a later success takes the normal path.
                                                bindSpan(tetrisSpan, view, bookDialogWrapper)
                                            }
                                        }
                                    }

                                    override fun onSuccess(popupWordWrapper: Pair<PopupState, Int>) {
                                        val (popupWord, exposure) = popupWordWrapper
                                        AnalyticsTracker.trackEvent("words_floating_window", umsContext.extendUms("word_lemma", lemma))
                                        // Hides the retry link, which matters when this success
                                        // follows a failed attempt.
                                        view.findViewById<TextView>(R.id.tv_retry).visibility = View.GONE

                                        when (popupWord) {
                                            is PopupState.PopupWord -> {
                                                view.findViewById<LinearLayout>(R.id.ll_word_detail).visibility = View.VISIBLE
                                                view.findViewById<ProgressBar>(R.id.loading_content_pb).visibility = View.GONE

                                                // The player must exist before bindPronunciation,
                                                // whose click handler plays through it.
                                                player = ExoMediaPlayer(context).apply {
                                                    init()
                                                    setAudioStreamType(2)
                                                }

                                                bindReciteStatus(popupWord, view, tetrisSpan, bookDialogWrapper)
                                                updateExposure(exposure, view, tetrisSpan)

                                                // Called once the detail layout, status row and
                                                // exposure row have their visibility set.
                                                postPositionUpdate()

                                                bindPronunciation(popupWord, view, umsContext, lemma)
                                                bindExplanations(view, popupWord)
                                                bindDetailActions(popupWord, view, tetrisSpan, bookDialogWrapper)
                                            }
                                            is PopupState.Hidden -> {
                                                // Hidden means no word to show: the miss is tracked
                                                // and the not-included text replaces the spinner.
                                                AnalyticsTracker.trackEvent("words_unfound", umsContext.extendUms("word_lemma", lemma))

                                                view.findViewById<TextView>(R.id.tv_not_included).visibility = View.VISIBLE
                                                view.findViewById<ProgressBar>(R.id.loading_content_pb).visibility = View.GONE
                                            }
                                        }
                                    }
                                })
                        // The subscription is added to the shared DisposeBag under dialogText; if
                        // dialogText is null it is not registered.
                        dialogText?.let { DisposeBag.shared.add(disposable, it) }
                    }
        }
    }

    private fun bindReciteStatus(popupWord: PopupState.PopupWord,
                                 view: View,
                                 tetrisSpan: TetrisSpan.WordsSpan,
                                 bookDialogWrapper: BookDialogWrapper) {
        view.findViewById<TextView>(R.id.word_txt)
                .text = popupWord.displayWord

        val wordStatusImg = view.findViewById<ImageView>(R.id.word_status_img)
        val wordStatusTxt = view.findViewById<TextView>(R.id.word_status_txt)
        val loadingPb = view.findViewById<ProgressBar>(R.id.loading_pb)

        // Unknown hides both the icon and label, so the toggle cannot be tapped for such words.
        if (popupWord.reciteStatus is ReciteStatus.Unknown) {
            wordStatusTxt.visibility = View.GONE
            wordStatusImg.visibility = View.GONE
        } else {
            wordStatusTxt.visibility = View.VISIBLE
            wordStatusImg.visibility = View.VISIBLE

            // Selected icon means the word is Taken; the click handler flips this after a
            // successful add or remove.
            wordStatusImg.isSelected = popupWord.reciteStatus is ReciteStatus.Taken
        }
        wordStatusImg.setOnClickListener {
            // While the request runs, the spinner replaces the icon so it cannot be tapped again.
            loadingPb.visibility = View.VISIBLE
            wordStatusImg.visibility = View.GONE
            // Taken checks isExerciseDone and maps to (status, false); NotTaken checks
            // isExerciseCached and maps to (status, true). Any other status exits the listener
            // without a request.
            val disposable = when (val reciteStatus = popupWord.reciteStatus) {
                is ReciteStatus.Taken -> PluginRegistry2.getExercisesPlugin()
                        .isExerciseDone(reciteStatus.word)
                        .map(RemoveWordStatusMapper)
                        .doOnSuccess(RemoveWordConsumer(reciteStatus))
                is ReciteStatus.NotTaken -> PluginRegistry2.getExercisesPlugin()
                        .isExerciseCached(reciteStatus.word)
                        .map(AddWordStatusMapper)
                        .doOnSuccess(AddWordConsumer(reciteStatus))
                else -> return@setOnClickListener
            }.observeOn(DefaultRxSchedulers.getTraceScheduler())
                    .subscribeWith(object : SingleDummyObserver<Pair<Boolean, Boolean>>() {
                        // On failure the icon comes back unchanged, so the user can retry.
                        override fun onError(throwable: Throwable) {
                            super.onError(throwable)
                            loadingPb.visibility = View.GONE
                            wordStatusImg.visibility = View.VISIBLE
                        }

                        override fun onSuccess(t: Pair<Boolean, Boolean>) {
                            // The icon flips, the span is recoloured and the pick state changes
                            // only when the server reports success; a false result leaves them as
                            // they were.
                            if (t.first) {
                                wordStatusImg.isSelected = !wordStatusImg.isSelected
                                // The second flag comes from which mapper ran: true after adding,
                                // false after removing. Pick state and markAsTaken/markAsNotTaken
                                // follow that direction.
                                if (t.second) {
                                    toggleWordPick(true, tetrisSpan, bookDialogWrapper)
                                    popupWord.markAsTaken()

                                } else {
                                    toggleWordPick(false, tetrisSpan, bookDialogWrapper)
                                    popupWord.markAsNotTaken()
                                }
                            }
                            // Restores the icon whether the result was true or false.
                            loadingPb.visibility = View.GONE
                            wordStatusImg.visibility = View.VISIBLE
                        }
                    })
            // Tied to dialogText like the lookup subscription; skipped when dialogText is null.
            dialogText?.let { DisposeBag.shared.add(disposable, it) }
        }
    }

    // Inflates one row per definition, in list order, showing its kind and text, and appends it to
    // the explanation container.
    private fun bindExplanations(view: View, popupWord: PopupState.PopupWord) {
        val explainContainer = view.findViewById<LinearLayout>(R.id.ll_explain_container)
        val inflater = LayoutInflater.from(context)
        // An empty definition list leaves the container with no rows.
        for (definition in popupWord.definitions) {
            val view = inflater.inflate(R.layout.item_popup_book_word_description, explainContainer, false)
            view.findViewById<TextView>(R.id.tv_pos)?.text = definition.kind
            view.findViewById<TextView>(R.id.tv_explain)?.text = definition.text
            explainContainer.addView(view)
        }
    }

    // Sets up the phonetic text, play button and accent switch; refresh redraws them for the
    // current usAccent.
    private fun bindPronunciation(popupWord: PopupState.PopupWord, view: View, umsContext: HashMap<String, String>, lemma: String) {
        val pronInfo = popupWord.pronunciation
        val ivPlayAudio = view.findViewById<ImageView>(R.id.iv_word_pron)
        val tvPhonetic = view.findViewById<TextView>(R.id.tv_word_phonetic)
        val tvPronUs = view.findViewById<TextView>(R.id.tv_pron_us)
        val tvPronUk = view.findViewById<TextView>(R.id.tv_pron_uk)
        val uksSwitchHint = view.findViewById<LinearLayout>(R.id.ll_us_uk_switch)

        // Chooses the pronunciation for the current accent and rebinds the play listener, so audio
        // always matches the accent on screen.
        fun refresh() {
            tvPronUs.isSelected = usAccent
            tvPronUk.isSelected = !usAccent

            val pron = if (usAccent) pronInfo.us else pronInfo.uk
            val type = if (usAccent) "us" else "uk"

            // A missing pronunciation for that accent shows an empty phonetic and leaves audioUrl
            // null, so a tap only sends the analytics event.
            val text = pron?.text ?: ""
            val audioUrl = pron?.audioUrl

            tvPhonetic.text = text

            ivPlayAudio.setOnClickListener {
                AnalyticsTracker.trackEvent("click_pronunciation", HashMap(umsContext).apply {
                    put("type", type)
                    put("word_lemma", lemma)
                })

                // The play icon must hold an AnimationDrawable or this cast throws when tapped.
                val drawable = ivPlayAudio.drawable as android.graphics.drawable.AnimationDrawable

                audioUrl?.let { soundUrl ->
                    val endCallback = object : ExoMediaPlayer.PlaybackCompletionListener {
                        override fun onPlaybackEnded() {
                            // When playback ends, the animation stops and goes back to frame 0,
                            // the idle icon.
                            if (drawable.isRunning) {
                                drawable.stop()
                                drawable.selectDrawable(0)
                            }
                        }
                    }
                    // Listener and source are set each tap before start; while player is still
                    // null the safe calls do nothing but the animation still starts.
                    player?.setCompletionListener(endCallback)
                    player?.setSourceString(soundUrl)
                    player?.start()
                    drawable.start()
                }
            }
        }
        uksSwitchHint.setOnClickListener {
            // Stores the other accent: with usAccent true it writes UK, flips usAccent to false,
            // and refresh selects the UK label and audio.
            val pronName = if (usAccent) PronTypeCallbackParamsModel.PronType.UK.name else PronTypeCallbackParamsModel.PronType.US.name
            UserPreferences.getInstance().putString("sp.audio.pron.type", pronName)
            usAccent = !usAccent

            AnalyticsTracker.trackEvent("click_switch_pronunciation", HashMap(umsContext).apply {
                put("type", pronName.toLowerCase())
                put("word_lemma", lemma)
            })
            refresh()
        }
        // First draw with the accent read in init.
        refresh()
    }

    private fun bindDetailActions(popupWord: PopupState.PopupWord,
                                  view: View,
                                  tetrisSpan: TetrisSpan.WordsSpan,
                                  bookDialogWrapper: BookDialogWrapper) {
        // Without a detail model the link turns invisible, keeping its layout space, and its
        // listener is removed.
        val detailModel = popupWord.cambridgeWord
        if (detailModel == null) {
            view.findViewById<TextView>(R.id.tv_goto_detail).visibility = View.INVISIBLE
            view.findViewById<TextView>(R.id.tv_goto_detail).setOnClickListener(null)
        } else {
            view.findViewById<TextView>(R.id.tv_goto_detail).setOnClickListener {
                // The token and lemma were non-null when the lookup began, which this double-bang
                // assumes still holds.
                showMoreExplanation(tetrisSpan.favorite, detailModel, tetrisSpan.token!!.lemma!!, bookDialogWrapper)
            }
        }
        // The report link is bound for every found word, whether or not a detail model exists.
        view.findViewById<TextView>(R.id.report_error_txt).setOnClickListener { reportError(it, tetrisSpan.token!!, bookDialogWrapper) }
    }

    // Shows the review row only for review words with a positive count: 0 hides it, 42 shows the
    // count string with 42, and 150 shows the 100-plus string.
    private fun updateExposure(exposure: Int, view: View, tetrisSpan: TetrisSpan.WordsSpan) {
        val container = view.findViewById<LinearLayout>(R.id.review_word_container)
        val exposureTxt = view.findViewById<TextView>(R.id.exposure_txt)

        if (!tetrisSpan.isReviewWord) {
            container.visibility = View.GONE
            return
        }

        if (exposure > 0) {
            container.visibility = View.VISIBLE
            if (exposure > 100) {
                exposureTxt.text = ContextHolder.getString(R.string.exposure_content_100_plus)
            } else {
                exposureTxt.text = ContextHolder.getString(R.string.exposure_content, exposure)
            }
        } else {
            container.visibility = View.GONE
        }
    }

    private fun reportError(view: View, token: Token, bookDialogWrapper: BookDialogWrapper) {
        // Plan models pass chapterType as is; book models turn it into a string, so the module
        // value is always a string.
        val (bookId, chapterId, module) = when (bookDialogWrapper) {
            is BookDialogWrapper.BookPlanDialogModel ->
                Triple(bookDialogWrapper.interactView.bookId, bookDialogWrapper.interactView.chapterId, bookDialogWrapper.interactView.chapterType)
            is BookDialogWrapper.BookDialogModel ->
                Triple(bookDialogWrapper.interactView.bookId, bookDialogWrapper.interactView.chapterId, bookDialogWrapper.interactView.chapterType.toString())
        }
        // The token is sent as JSON with the book, chapter and module ids.
        AnalyticsTracker.trackEvent("book_word_error", mapOf(
                "book_id" to bookId,
                "chapter_id" to chapterId,
                "module" to module,
                "token" to JsonUtils.toString(token)
        ))
        // The link is disabled and shows the reported text, so each popup sends at most one
        // report.
        view.isEnabled = false
        view.isClickable = false
        (view as TextView).text = bookDialogWrapper.context.resources.getString(R.string.book_popup_reported_error)
    }

    // Opens the plugin's word detail screen with an entry type that records where it came from.
    private fun showMoreExplanation(favorite: Boolean, model: WordDetailModel, lemma: String, bookDialogWrapper: BookDialogWrapper) {
        val entryType = when (bookDialogWrapper) {
            is BookDialogWrapper.BookPlanDialogModel -> EntryType.BookPlan(bookDialogWrapper.interactView.commonPlanModel?.taskId
                    ?: 0)
            is BookDialogWrapper.BookDialogModel -> EntryType.Book(bookDialogWrapper.interactView.chapterId, bookDialogWrapper.interactView.chapterType)
        }
        AnalyticsTracker.trackEvent("show_more_explanation", HashMap<String, String>().extendUms("word_lemma", lemma))
        // A null keyword is passed as an empty string.
        PluginRegistry2.getWordPlugin()
                .showWordDetail(context, model.keyword ?: "", model, favorite, entryType)
    }

    // Called only after a successful add or remove; picking calls launchPickWordSource, toasts and
    // recolours the span with the review colour, and removing calls openWordSource, toasts and
    // restores the primary label colour.
    private fun toggleWordPick(pick: Boolean, tetrisSpan: TetrisSpan.WordsSpan, bookDialogWrapper: BookDialogWrapper) {
        // Without a lemma there is no word to send, so nothing changes.
        val word = tetrisSpan.token?.lemma ?: return
        when (bookDialogWrapper) {
            is BookDialogWrapper.BookPlanDialogModel -> {
                val interactView = bookDialogWrapper.interactView
                if (pick) {
                    PluginRegistry2.getExercisesPlugin().apply {
                        // Plan readers send the view's page name and "study_plan" as source
                        // labels.
                        launchPickWordSource(context, mapOf(PickWordSourceType.CHAPTER_ID to interactView.chapterId), word, interactView.pageName, "study_plan")
                    }

                    ToastHelper.showTextRes(context, R.string.book_pick_word)
                    interactView.updateWordSpan(TetrisColor.viraReview(), tetrisSpan, true)
                } else {
                    PluginRegistry2.getExercisesPlugin().apply {
                        openWordSource(context, mapOf(PickWordSourceType.CHAPTER_ID to interactView.chapterId), word, interactView.pageName, "study_plan")
                    }
                    ToastHelper.showTextRes(context, R.string.book_remove_pick_word)
                    interactView.updateWordSpan(TetrisColor.labelPrimary(), tetrisSpan, false)
                }
            }
            is BookDialogWrapper.BookDialogModel -> {
                if (pick) {
                    PluginRegistry2.getExercisesPlugin().apply {
                        // Book readers send the fixed labels "content_book" and "book" instead of
                        // a page name.
                        launchPickWordSource(context, mapOf(PickWordSourceType.CHAPTER_ID to bookDialogWrapper.interactView.chapterId), word, "content_book", "book")
                    }

                    ToastHelper.showTextRes(context, R.string.book_pick_word)
                    bookDialogWrapper.interactView.updateWordSpan(TetrisColor.viraReview(), tetrisSpan, true)
                } else {
                    PluginRegistry2.getExercisesPlugin().apply {
                        openWordSource(context, mapOf(PickWordSourceType.CHAPTER_ID to bookDialogWrapper.interactView.chapterId), word, "content_book", "book")
                    }
                    ToastHelper.showTextRes(context, R.string.book_remove_pick_word)
                    bookDialogWrapper.interactView.updateWordSpan(TetrisColor.labelPrimary(), tetrisSpan, false)
                }
            }
        }
    }
}
