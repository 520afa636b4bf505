/*
 * Drives a study-plan reading screen. parseIntent must run first, because it stores the plan and
 * book subtask that every later call reads. loadChapter fetches the chapter, then fetches the book
 * brief, the user key and the latest word test together. It decrypts the chapter's asset key,
 * publishes the chapter and word test, and starts loading content through TetrisManager, whose
 * result ContentLoadObserver writes to chapterState. Each subscription is tagged with TAG, so
 * onCleared disposes all of them at once.
 */
package com.liulishuo.vira.book.viewmodel

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.liulishuo.center.music.musicdot.MusicType
import com.liulishuo.center.share.model.ShareContent
import com.liulishuo.center.share.plan.model.PlanContentShareData
import com.liulishuo.center.share.plan.utils.PlanShareHelper
import com.liulishuo.center.vocabulary.VocabularyHelper
import com.liulishuo.logging.Logger
import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.model.plan.CommonPlanModel
import com.liulishuo.model.response.ModelResponse
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.Base64Decoder
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.user.UserHelper
import com.liulishuo.net.user.UserPreferences
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.DisposeBag
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.vira.book.api.StudyPlanApi
import com.liulishuo.vira.book.api.UserBookApi
import com.liulishuo.vira.book.db.BookDB
import com.liulishuo.vira.book.db.dao.getChapterStatisticSingleWithDefault
import com.liulishuo.vira.book.model.BookBriefModel
import com.liulishuo.vira.book.model.BookCatalogRspModel
import com.liulishuo.vira.book.model.BookChapterModel
import com.liulishuo.vira.book.model.BookChapterModuleModel
import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.model.BookSubTaskModel
import com.liulishuo.vira.book.model.ChapterAssetModel
import com.liulishuo.vira.book.model.ChapterModuleType
import com.liulishuo.vira.book.model.ChapterType
import com.liulishuo.vira.book.model.DataLoadingState
import com.liulishuo.vira.book.model.LoadingState
import com.liulishuo.vira.book.model.SimpleChapterModel
import com.liulishuo.vira.book.model.UserKeyRspModel
import com.liulishuo.vira.book.tetris.common.TetrisWindow
import com.liulishuo.vira.book.tetris.manager.TetrisManager
import com.liulishuo.vira.book.tetris.manager.model.ChapterItem
import com.liulishuo.vira.book.tetris.manager.model.TetrisTask
import com.liulishuo.vira.book.utils.AesCipher
import com.liulishuo.vira.book.utils.ChapterTaskTracker
import com.liulishuo.vira.book.utils.IPlusSettingsUtils
import com.liulishuo.vira.book.utils.ReviewWordHelper
import io.reactivex.Single
import io.reactivex.functions.Function3

class BookReadingPlanVM(app: Application) : AndroidViewModel(app) {

    val bookApi: UserBookApi = ApiClientFactory.createDefault().createService(UserBookApi::class.java, ExecutionType.RxJava2)
    /**
     * Moves through START, then LOAD_SUCCESS with the pages or LOAD_FAILED, and is written both
     * here and by ContentLoadObserver.
     */
    val chapterState = MutableLiveData<DataLoadingState<List<ChapterItem.ChapterState>>>()

    private var commonPlan: CommonPlanModel? = null
    /**
     * The raw plan map is kept as it is, so getPerformanceParams can send it back unchanged.
     */
    private var planParams: Map<String, Any>? = null
    var subTask: BookSubTaskModel? = null
        private set

    var isTts: Boolean = false
        private set

    val wordTestState = MutableLiveData<ModelResponse<WordTestResultModel>>()

    fun parseIntent(intent: Intent) {
        // Any exception while reading or converting the plan extra leaves both the model and the
        // raw map null.
        val (plan, params) = try {
            @Suppress("UNCHECKED_CAST")
            val planMap = intent.getSerializableExtra("plan") as? Map<String, Any>
            JsonUtils.getObject(JsonUtils.toString(planMap), CommonPlanModel::class.java) to planMap
        } catch (e: Exception) {
            Logger.e("Fetcher", e.message)
            null to null
        }
        commonPlan = plan
        planParams = params
        // Parsed apart from the plan, so a bad plan extra does not stop the subtask from loading.
        // A null subtask makes loadChapter do nothing.
        subTask = try {
            JsonUtils.getObject(JsonUtils.toString(intent.getSerializableExtra("book")), BookSubTaskModel::class.java)
        } catch (e: Exception) {
            Logger.e("Fetcher", e.message)
            null
        }
    }

    val pageName: String
        get() {
            // With no subtask, or with any type other than ORIGIN_MODULE, the name is chosen as
            // shown below.
            val subTask = subTask ?: return "intro_and_text"
            return if (subTask.type == BookSubTaskModel.Type.ORIGIN_MODULE) {
                "intro_and_text"
            } else {
                "peruse_and_analysis"
            }
        }

    val bookId: String?
        get() {
            return subTask?.bookId
        }

    val musicType: MusicType
        get() {
            // Only taskType 1 counts as peruse reading. A missing plan or any other value falls
            // back to extensive reading.
            return if (commonPlan?.taskType == 1) {
                MusicType.PERUSE_READING
            } else {
                MusicType.EXTENSIVE_READING
            }
        }

    /**
     * Set inside the flatMap before the parallel fetches finish, so the getters below can return
     * values even when a later step fails.
     */
    private var chapter: SimpleChapterModel? = null

    private val chapterLiveData = MutableLiveData<SimpleChapterModel?>()
    val chapterData: LiveData<SimpleChapterModel?>
        get() = chapterLiveData

    fun loadChapter() {
        val subTask = subTask ?: return

        val disposable = ApiClientFactory.createDefault().createService(StudyPlanApi::class.java, ExecutionType.RxJava2)
                .getChapter(subTask.chapterId)
                .flatMap {
                    chapter = it
                    // zip waits for all three requests, and any one failing sends the whole chain
                    // to onError.
                    Single.zip(
                            bookApi.getBookBrief(it.bookRef.id),
                            bookApi.getUserKey(it.bookRef.id),
                            VocabularyHelper.getLatestWordTestSingle(),
                            Function3<BookBriefModel, UserKeyRspModel, ModelResponse<WordTestResultModel>, Triple<SimpleChapterModel, String, ModelResponse<WordTestResultModel>>> { t1, t2, t3 ->
                                isTts = t1.isTts
                                // A null result from the decryption throws, which also ends in
                                // onError and LOAD_FAILED.
                                val userKeyHex = t2.userKey
                                // the first 16 characters of the user key serve as the IV
                                val iv = userKeyHex.substring(0, 16)
                                val encryptedBytes = Base64Decoder.decode(it.bookRef.encryptedAssetKey)
                                val keyBytes = AesCipher.decryptAes(userKeyHex, iv, encryptedBytes)
                                                ?: throw IllegalStateException("decrypt key failed!")
                                // The decrypted key bytes become the string later passed on as
                                // md5.
                                Triple(it, String(keyBytes), t3)
                            }
                    )
                }
                .observeOn(DefaultRxSchedulers.getTraceScheduler())
                .subscribeWith(object : SingleDummyObserver<Triple<SimpleChapterModel, String, ModelResponse<WordTestResultModel>>>() {
                    override fun onStart() {
                        super.onStart()
                        // Reports START when the subscription begins, before any request
                        // completes.
                        chapterState.value = DataLoadingState(LoadingState.START)
                    }

                    override fun onSuccess(chapterKeyTriple: Triple<SimpleChapterModel, String, ModelResponse<WordTestResultModel>>) {
                        super.onSuccess(chapterKeyTriple)
                        val chapter = chapterKeyTriple.first
                        val md5 = chapterKeyTriple.second
                        val wordTestResult = chapterKeyTriple.third
                        // Runs first, so i plus settings are switched off before the chapter
                        // reaches observers.
                        onWordTestResult(wordTestResult)
                        chapterLiveData.value = chapter
                        val chapters = listOf(ChapterAssetModel(chapter.id, chapter.assetUrl))
                        // Wraps the single loaded chapter in a one-entry catalog, because the
                        // content loader works on whole catalogs.
                        loadTetrisContent(chapter.bookRef.id, md5, chapters, BookCatalogRspModel(
                                listOf(BookChapterModel(chapter.id, ChapterType.NORMAL, chapter.title, chapter.engTitle, chapter.modules.toMutableList())),
                                BookPageType.PLAN_BOOK
                        ))
                        wordTestState.value = wordTestResult
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        chapterState.value = DataLoadingState(LoadingState.LOAD_FAILED)
                    }
                })
        // Registered under TAG so that onCleared cancels the request if the screen goes away.
        DisposeBag.shared.add(disposable, TAG)
    }

    // 记录章节在 app 中是否进行了高难度阅读
    val isDifficultyRead: Boolean
        get() = UserPreferences.getInstance().getBoolean("sp.difficulty${subTask?.chapterId}", false)

    /**
     * With no subtask the key has "null" where the chapter id would be, so every such call shares
     * one flag.
     */
    fun markDifficultyRead() {
        UserPreferences.getInstance().putBoolean("sp.difficulty${subTask?.chapterId}", true)
    }

    /**
     * 拿到测力计, 停用 i plus 功能
     */
    private fun onWordTestResult(wordTestResult: ModelResponse<WordTestResultModel>) {
        // Only a successful test response switches the features off. Any other response leaves
        // them as they are.
        if (wordTestResult is ModelResponse.Success) {
            IPlusSettingsUtils.disableAll()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels both the chapter request and the content load, since both were added under TAG.
        DisposeBag.shared.clear(TAG)
        ReviewWordHelper.clear()
    }

    private fun loadTetrisContent(
        bookId: String,
        md5: String,
        chapters: List<ChapterAssetModel>,
        model: BookCatalogRspModel) {
        // Without a subtask type there is nothing to filter by, so no content load starts and
        // chapterState is not updated.
        val subTaskType = getSubTaskType() ?: return

        // Changes the catalog in place before it is handed to TetrisManager.
        filterModules(subTaskType, model)

        val manager = TetrisManager.create(getApplication<Application>(),
            TetrisTask(bookId, md5, chapters, model, false)
        )

        // Reads the chapter stored during loadChapter's flatMap.
        val chapterId = getChapterId() ?: return
        ChapterTaskTracker.pushRunningChapter(chapterId)
        // Loads on the IO scheduler and delivers on the trace scheduler, where ContentLoadObserver
        // writes to chapterState.
        val disposable = manager.getChapter(getApplication<Application>(), chapterId,
            TetrisWindow.INSTANCE.contentWindow)
            .subscribeOn(DefaultRxSchedulers.getIoScheduler())
            .observeOn(DefaultRxSchedulers.getTraceScheduler())
            .subscribeWith(ContentLoadObserver(manager, this, model, bookId,
                md5, chapters))
        DisposeBag.shared.add(disposable, TAG)
    }

    /**
     * Keeps only the modules that belong to the subtask. ORIGIN_MODULE keeps TEXT and INTRO, and
     * ANALYSIS_MODULE keeps PERUSE and ANALYSIS. For example, modules INTRO, TEXT and PERUSE under
     * ANALYSIS_MODULE become just PERUSE. Any other type, or a chapter with null modules, ends
     * with an empty list.
     */
    private fun filterModules(subTaskType: BookSubTaskModel.Type, model: BookCatalogRspModel) {
        model.chapters.forEach {
            val filterModules = mutableListOf<BookChapterModuleModel>()
            it.modules?.let { modules ->
                modules.forEach { module ->
                    when(subTaskType) {
                        BookSubTaskModel.Type.ORIGIN_MODULE -> {
                            if (module.type == ChapterModuleType.TEXT
                                    || module.type == ChapterModuleType.INTRO) {
                                filterModules.add(module)
                            }
                        }
                        BookSubTaskModel.Type.ANALYSIS_MODULE -> {
                            if (module.type == ChapterModuleType.PERUSE
                                    || module.type == ChapterModuleType.ANALYSIS) {
                                filterModules.add(module)
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
            it.modules = filterModules
        }

        // Set again here even though loadChapter already builds the catalog with PLAN_BOOK.
        model.bookPageType = BookPageType.PLAN_BOOK
    }

    val commonPlanModel: CommonPlanModel?
        get() = commonPlan

    fun getBookTitle(): String? {
        return chapter?.bookRef?.title
    }

    fun getBookCoverUrl(): String? {
        return chapter?.bookRef?.coverUrl
    }

    fun getChapterId(): String? {
        return chapter?.id
    }

    private fun getSubTaskType(): BookSubTaskModel.Type? {
        return subTask?.type
    }

    fun getUniqueKey(): String {
        // Each null part is written as the text "null" inside the string.
        return "${subTask?.type}${subTask?.bookId}${subTask?.chapterId}"
    }

    /**
     * 从本地统计拿用户在某个章节的数据
     */
    fun getPerformanceValue2(context: Context): Single<Int> {
        // If no chapter has been loaded, the lookup uses an empty id. The count read depends on
        // the subtask type, and a missing or other type gives 0.
        return BookDB
                .getInstance(context)
                .getChapterStatisticDao()
                .getChapterStatisticSingleWithDefault(getChapterId() ?: "")
                .map {
                    when (getSubTaskType()) {
                        // 阅读: 读了多少个单词, 回写参数字段 textWordsCount
                        BookSubTaskModel.Type.ORIGIN_MODULE -> it.textWordsCount
                        // 精读: 精读了多少个句子, 回写参数字段 knowledgePointCount
                        BookSubTaskModel.Type.ANALYSIS_MODULE -> it.knowledgePointCount
                        else -> 0
                    }
                }
                .subscribeOn(DefaultRxSchedulers.getIoScheduler())
    }

    fun getPerformanceParams(context: Context): Single<Map<String, Any>> {
        // Wraps the count with the plan sent back. For example, 120 read words give plan set to
        // the raw map and performance set to value 120. A missing plan is sent as an empty map.
        return getPerformanceValue2(context).map {
            mapOf(
                    "plan" to (planParams ?: emptyMap()),
                    "performance" to mapOf<String, Any>("value" to it)
            )
        }
    }

    fun getPlanShareData(): Single<Pair<ShareContent, String>> {
        // taskType 1 maps to share type 1 and anything else to 2. Before a chapter has loaded, the
        // Single fails at once instead of fetching.
        return chapter?.let {
            val shareData = PlanContentShareData(
                    it.bookRef.title, it.title, 2,
                    it.id, if (commonPlan?.taskType == 1) 1 else 2,
                    UserHelper.login
            )
            PlanShareHelper.fetchShareContent(shareData, it.bookRef.coverUrl)
        } ?: Single.error(IllegalStateException("chapter model is null"))
    }

    fun recordPerformance(start: Int?, end: Int?) {
        // The page name is fixed at intro_and_text whatever pageName returns, and the start and
        // end bounds are passed through as given.
        ReviewWordHelper.checkExposure(getChapterId(), start, end, mutableMapOf(
                "page_name" to "intro_and_text",
                "category" to "study_plan"
        ))
    }

    companion object {
        private const val TAG = "BookReadingPlanVM"
    }
}
