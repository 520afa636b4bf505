/*
 * Implements the word plugin contract: opening word detail, notebook and review entry points,
 * adding or removing a user's word on the server while mirroring it in the local WordDB
 * highlight-word table, and fetching word definitions. Server calls go through WordApi services
 * created by LMApiManager. Each Rx result passes through a small private Function class, and on
 * success that class also writes the database and posts a WordFavoriteEvent. Background database
 * work runs as private Runnable tasks on ThreadPools. Cache, sync-store and WSD lookups are lazily
 * built objects that forward to ExposeUtil, HighlightWordUtil or DictUtil, and every lemma is
 * lowercased with the default locale before it touches the database.
 */
package com.liulishuo.vira.word

import android.content.Context
import androidx.annotation.WorkerThread
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.PluginProxyHandler
import com.liulishuo.center.plugin.impl.IWordPlugin
import com.liulishuo.model.event.WordFavoriteEvent
import com.liulishuo.model.word.EntryType
import com.liulishuo.model.word.popup.PopupState
import com.liulishuo.model.word.universal.GetWordUniversalResponseModel
import com.liulishuo.model.word.universal.WordDetailModel
import com.liulishuo.model.word.wsd.WsdDefinition
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.api.LMApiManager
import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.sdk.runtime.ThreadPools
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.flutter.center.experiment.FlutterAbSwitch
import com.liulishuo.vira.flutter.center.utils.VocabRouter
import com.liulishuo.vira.word.api.WordApi
import com.liulishuo.vira.word.api.withPaging
import com.liulishuo.vira.word.db.WordDB
import com.liulishuo.vira.word.db.entity.UserWordEntity
import com.liulishuo.vira.word.model.WordResponseModel
import com.liulishuo.vira.word.ui.WordDetailActivity
import com.liulishuo.vira.word.util.DictUtil
import com.liulishuo.vira.word.util.ExposeUtil
import com.liulishuo.vira.word.util.HighlightWordUtil
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import java.util.Locale

class WordPlugin : PluginBase(), IWordPlugin {

    override fun init() {
        // IWordPlugin's default init body is its DefaultImpls.attach.
        IWordPlugin.DefaultImpls.attach(this)
    }

    /**
     * When the Flutter switch is on for all users, the router opens the page from the lemma alone.
     * Otherwise the server detail and the local saved flag are fetched in parallel, and the native
     * page opens only after both succeed.
     */
    override fun openWordDetail(context: Context, wordLemma: String, entryType: EntryType) {
        if (FlutterAbSwitch.isEnabledForAll()) {
            VocabRouter.openWordDetail(context, wordLemma, entryType)
        } else {
            // zip subscribes to both sources at once and emits a single pair; an error from either
            // source ends the whole chain with that error.
            Single.zip(
                fetchWordDetail(wordLemma),
                hasWordAsync(context, wordLemma),
                PairWithFlagCombiner
            )
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribe(object : SingleModalObservable<Pair<WordDetailModel, Boolean>>(context) {
                    // A null keyword in the server detail reaches showWordDetail as an empty
                    // lemma.
                    override fun onSuccess(detailPair: Pair<WordDetailModel, Boolean>) {
                        super.onSuccess(detailPair)
                        showWordDetail(
                            context,
                            detailPair.first.keyword ?: "",
                            detailPair.first,
                            detailPair.second,
                            entryType
                        )
                    }
                })
        }
    }

    /**
     * With the switch on, wordDetail and isWordSaved are ignored, because the router receives only
     * the lemma and entry type.
     */
    override fun showWordDetail(
        context: Context,
        wordLemma: String,
        wordDetail: WordDetailModel,
        isWordSaved: Boolean,
        entryType: EntryType
    ) {
        if (FlutterAbSwitch.isEnabledForAll()) {
            VocabRouter.openWordDetail(context, wordLemma, entryType)
        } else {
            WordDetailActivity.start(context, wordLemma, wordDetail, isWordSaved, entryType)
        }
    }

    /**
     * No screen is opened here. The method queues FetchUserWordsTask on the common pool, which
     * pages the user's server word list into the local table.
     */
    override fun openWordNotebook(context: Context) {
        ThreadPools.getCommonPool().execute("fetch user words", FetchUserWordsTask(context))
    }

    /**
     * Builds the (detail, savedFlag) pair in zip's argument order; as an object it is a single
     * shared instance with no state.
     */
    private object PairWithFlagCombiner :
        BiFunction<WordDetailModel, Boolean, Pair<WordDetailModel, Boolean>> {
        override fun apply(t1: WordDetailModel, t2: Boolean): Pair<WordDetailModel, Boolean> =
            t1 to t2
    }

    /**
     * Sends addUserWord and maps the response through AddWordMapper, so a successful reply also
     * inserts the word locally and posts a favourite-true event. The Single emits the server's
     * success flag, and nothing is sent until it is subscribed.
     */
    override fun checkWordSaved(context: Context, wordLemma: String): Single<Boolean> {
        return LMApiManager
            .createService(WordApi::class.java, ExecutionType.RxJava2)
            .addUserWord(wordLemma)
            .map(AddWordMapper(context, wordLemma))
    }

    /**
     * Mirrors checkWordSaved but calls removeUserWord and RemoveWordMapper, which deletes the
     * local row and posts a favourite-false event only on success.
     */
    override fun checkWordFavorite(context: Context, wordLemma: String): Single<Boolean> {
        return LMApiManager
            .createService(WordApi::class.java, ExecutionType.RxJava2)
            .removeUserWord(wordLemma)
            .map(RemoveWordMapper(context, wordLemma))
    }

    /**
     * Changes only the local table on the IO pool. No server request is made, no event is posted,
     * and the caller gets no result.
     */
    override fun setWordFavorite(context: Context, wordLemma: String, add: Boolean) {
        ThreadPools.getIoPool().execute("WordDB", UpdateWordTask(add, context, wordLemma))
    }

    /**
     * The local lookup runs on the common scheduler, so callers can chain it without blocking the
     * calling thread.
     */
    fun hasWordAsync(context: Context, wordLemma: String): Single<Boolean> {
        return Single
            .create(WordExistsSource(context, wordLemma))
            .subscribeOn(DefaultRxSchedulers.getCommonScheduler())
    }

    /**
     * Uses the unpaged service with a one-element list. The mapper throws WordNotFoundException
     * when the response has no entry for this exact lemma.
     */
    fun fetchWordDetail(lemma: String): Single<WordDetailModel> {
        return LMApiManager
            .createService(WordApi::class.java, ExecutionType.RxJava2)
            .fetchUniversal(listOf(lemma))
            .map(WordDetailExtractor(lemma))
    }

    /**
     * Unlike fetchWordDetail, this call wraps the service with withPaging before requesting the
     * lemmas.
     */
    override fun fetchUniversalWord(lemmas: List<String>): Single<GetWordUniversalResponseModel> {
        return withPaging(LMApiManager.createService(WordApi::class.java, ExecutionType.RxJava2))
            .fetchUniversal(lemmas)
    }

    /**
     * Produces one entry per key in the response detail map. For example, detail {"run":
     * definitions [[cn "A","B"], …]} becomes {"run": "A"}, and a word with no definitions maps to
     * "".
     */
    override fun fetchWordTranslations(lemma: List<String>): Single<Map<String, String>> {
        return withPaging(LMApiManager.createService(WordApi::class.java, ExecutionType.RxJava2))
            .fetchUniversal(lemma)
            .map(DefinitionMapper)
    }

    /**
     * This is the same query as WordExistsSource but it runs synchronously, so it blocks on the
     * Room database and must stay off the main thread.
     */
    @WorkerThread
    override fun isWordOffline(context: Context, wordLemma: String): Boolean {
        return WordDB.getDatabase(context)
            .getHighlightWordDao()
            .findByLemma(wordLemma.lowercase(Locale.getDefault())) != null
    }

    /**
     * No class in the app has the floating music controller's members, so this hands out the
     * registry's fallback proxy, as PluginRegistry2 does for a plugin that is not there.
     */
    override fun getMusicPlugin(): IWordPlugin.MusicPlugin =
        PluginProxyHandler.newInstance(IWordPlugin.MusicPlugin::class.java)

    /**
     * Each call returns the same lazily created forwarding object.
     */
    override fun getWordCache(): IWordPlugin.WordCache = getExposeDelegate()

    override fun getWordSyncStore(): IWordPlugin.WordSyncStore = getHighlightDelegate()

    override fun getWsdFetcher(): IWordPlugin.WsdFetcher = getDictDelegate()

    /**
     * The whole highlight-word table is cleared on the common pool, and no screen is opened here.
     */
    override fun openWordReview(context: Context) {
        ThreadPools.getCommonPool().execute("clear table", ClearTableTask(context))
    }

    private class WordExistsSource(
        private val context: Context,
        private val wordLemma: String
    ) : SingleOnSubscribe<Boolean> {
        /**
         * The catch routes database exceptions into the Single's error path instead of throwing on
         * the scheduler thread.
         */
        override fun subscribe(emitter: SingleEmitter<Boolean>) {
            try {
                val wordInDb = WordDB.getDatabase(context)
                    .getHighlightWordDao()
                    .findByLemma(wordLemma.lowercase(Locale.getDefault())) != null
                emitter.onSuccess(wordInDb)
            } catch (e: Exception) {
                emitter.onError(e)
            }
        }
    }

    private class FetchUserWordsTask(
        private val context: Context
    ) : Runnable {
        /**
         * Requests pages of 20 starting at page 1 and loops while the server reports hasMore. If
         * pages 1 and 2 say true and page 3 says false, three requests are made. execute() is
         * synchronous, so the pool thread blocks for each page. Any exception ends the loop, and
         * rows inserted before it remain.
         */
        override fun run() {
            val apiService = LMApiManager
                .createService(WordApi::class.java, ExecutionType.CommonType)
            var hasMore = true
            var currentPage = 1

            val highlightWordDao = WordDB.getDatabase(context).getHighlightWordDao()

            while (hasMore) {
                try {
                    // A null body makes !! throw, which the catch below turns into the end of the
                    // loop.
                    val response = apiService.fetchUserWords(currentPage, 20).execute().body()!!
                    response.items.forEach {
                        highlightWordDao.insert(UserWordEntity(it.lowercase(Locale.getDefault())))
                    }
                    hasMore = response.hasMore
                    currentPage += 1
                } catch (ex: Exception) {
                    break
                }
            }
        }
    }

    private class RemoveWordMapper(
        private val context: Context,
        private val lemma: String
    ) : Function<WordResponseModel, Boolean> {
        /**
         * This runs inside map, so the database delete happens on whichever thread delivers the
         * response. The server flag is returned unchanged whether or not the local row was
         * removed.
         */
        override fun apply(t: WordResponseModel): Boolean {
            if (t.success) {
                WordDB.getDatabase(context)
                    .getHighlightWordDao()
                    .remove(lemma.lowercase(Locale.getDefault()))
                HandlerRegistry.getDefaultChain().post(WordFavoriteEvent(lemma, false))
            }
            return t.success
        }
    }

    private class AddWordMapper(
        private val context: Context,
        private val lemma: String
    ) : Function<WordResponseModel, Boolean> {
        /**
         * Same shape as RemoveWordMapper: only a successful reply inserts the lowercased lemma and
         * posts an event with true.
         */
        override fun apply(t: WordResponseModel): Boolean {
            if (t.success) {
                WordDB.getDatabase(context)
                    .getHighlightWordDao()
                    .insert(UserWordEntity(lemma.lowercase(Locale.getDefault())))
                HandlerRegistry.getDefaultChain().post(WordFavoriteEvent(lemma, true))
            }
            return t.success
        }
    }

    private class UpdateWordTask(
        private val add: Boolean,
        private val context: Context,
        private val wordLemma: String
    ) : Runnable {
        /**
         * add chooses insert or remove; both paths lowercase the lemma so the rows match the ones
         * written by the mappers.
         */
        override fun run() {
            if (add) {
                WordDB.getDatabase(context)
                    .getHighlightWordDao()
                    .insert(UserWordEntity(wordLemma.lowercase(Locale.getDefault())))
            } else {
                WordDB.getDatabase(context)
                    .getHighlightWordDao()
                    .remove(wordLemma.lowercase(Locale.getDefault()))
            }
        }
    }

    private class ClearTableTask(
        private val context: Context
    ) : Runnable {
        /**
         * Removes every row, including words saved through the mappers or the notebook fetch.
         */
        override fun run() {
            WordDB.getDatabase(context)
                .getHighlightWordDao()
                .clear()
        }
    }

    private class WordDetailExtractor(
        private val lemma: String
    ) : Function<GetWordUniversalResponseModel, WordDetailModel> {

        override fun apply(t: GetWordUniversalResponseModel): WordDetailModel {
            return extractDetail(t)
        }

        private fun extractDetail(universal: GetWordUniversalResponseModel): WordDetailModel {
            // The detail map is looked up with the lemma as passed, not lowercased, so a key that
            // differs only in case still counts as not found.
            return universal.detail[lemma]
                ?: throw IWordPlugin.WordNotFoundException.INSTANCE
        }
    }

    private object DefinitionMapper : Function<GetWordUniversalResponseModel, Map<String, String>> {

        override fun apply(t: GetWordUniversalResponseModel): Map<String, String> {
            return toDefinitionCnMap(t)
        }

        private fun toDefinitionCnMap(universal: GetWordUniversalResponseModel): Map<String, String> {
            // mapValues keeps every key. Missing definition lists at either level fall back to ""
            // through the safe calls.
            return universal.detail.mapValues {
                it.value.definition?.firstOrNull()?.definitionCn?.firstOrNull() ?: ""
            }
        }
    }

    /**
     * The lazy delegate is built on the first getWordCache call, and Kotlin's default lazy
     * synchronizes that first build. Each member forwards directly to ExposeUtil; for example,
     * hasWordAt returns whatever increaseCount returns.
     */
    private val exposeLazy = lazy {
        object : IWordPlugin.WordCache {
            override fun setCacheEnabled(enabled: Boolean) =
                ExposeUtil.setVisible(enabled)

            override fun hasWordAt(word: String, id: Int): Boolean =
                ExposeUtil.increaseCount(word, id)

            override fun saveWordPairs(items: List<Pair<String, Int>>): Boolean =
                ExposeUtil.increaseCounts(items)

            override fun countCachedWord(word: String): Single<Int> =
                ExposeUtil.fetchExposedCount(word)

            override fun evictWord(word: String) =
                ExposeUtil.clearExposedCount(word)

            override fun flush() =
                ExposeUtil.flush()
        }
    }

    private fun getExposeDelegate(): IWordPlugin.WordCache {
        return exposeLazy.value
    }

    /**
     * Built on the first getWordSyncStore call. isSameEntry passes the arguments as a (word,
     * lemma) pair to hasWordPair.
     */
    private val highlightLazy = lazy {
        object : IWordPlugin.WordSyncStore {
            override fun sync() = HighlightWordUtil.sync()

            override fun markSynced(word: String) = HighlightWordUtil.addWord(word)

            override fun remove(word: String) = HighlightWordUtil.remove(word)

            override fun filterSyncedWords(words: Set<String>): Single<Set<String>> = HighlightWordUtil.fetchWords(words)

            override fun isSameEntry(word: String, lemma: String): Boolean = HighlightWordUtil.hasWordPair(word to lemma)
        }
    }

    private fun getHighlightDelegate(): IWordPlugin.WordSyncStore {
        return highlightLazy.value
    }

    /**
     * Built on the first getWsdFetcher call. The nullable definition is passed unchanged to
     * DictUtil.lookupWord along with the lemma.
     */
    private val dictLazy = lazy {
        object : IWordPlugin.WsdFetcher {
            override fun fetchWsdDefinition(
                lemma: String,
                definition: WsdDefinition?
            ): Single<PopupState> = DictUtil.lookupWord(lemma, definition)
        }
    }

    private fun getDictDelegate(): IWordPlugin.WsdFetcher {
        return dictLazy.value
    }
}
