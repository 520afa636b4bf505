/*
 * Implements the exercise plugin contract by wrapping the review-block and quiz network APIs,
 * opening exercise screens and recording the user's word picks in a local database. Every API
 * method builds a fresh service from ApiClientFactory, and the ExecutionType chosen there decides
 * the return shape: RxJava2 Single, RxJava 1 Observable, coroutine Deferred or a plain Call. The
 * pick and unpick methods run on the IO scheduler and fire and forget: they write the database,
 * enqueue an algorithm event and send an analytics event. Modular exercise work is delegated to
 * ModularExerciseManager, and the resulting stage picks the next screen: Flutter, native or web.
 * The class keeps no state of its own, so its methods can be called in any order, except that the
 * two callback-params getters need ModularExerciseManager to have filled those params first.
 */
package com.liulishuo.vira.exercises

import android.content.Context
import android.content.DialogInterface
import com.liulishuo.center.algoue.AlgoUserEventService
import com.liulishuo.center.plugin.PluginBase
import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.center.plugin.impl.ExercisePlugin
import com.liulishuo.logging.Logger
import com.liulishuo.model.exercises.DeleteReviewBlockWordRequestModel
import com.liulishuo.model.exercises.ExerciseMetaModel
import com.liulishuo.model.exercises.ExerciseStage
import com.liulishuo.model.exercises.ExercisesResultSimpleMeta
import com.liulishuo.model.exercises.GetReviewBlockProgressResponseModel
import com.liulishuo.model.exercises.ModularExerciseMetaModel
import com.liulishuo.model.exercises.ModularExerciseType
import com.liulishuo.model.exercises.PickWordSourceType
import com.liulishuo.model.exercises.PostReviewBlockWordsRequestModel
import com.liulishuo.model.exercises.UserExerciseResultDetailModel
import com.liulishuo.model.exercises.UserExerciseResultRspModel
import com.liulishuo.model.exercises.VocabExerciseResultPage
import com.liulishuo.model.exercises.VocabResultFromPage
import com.liulishuo.model.exercises.WordResultModel
import com.liulishuo.model.exercises.WordStatusType
import com.liulishuo.model.exercises.WrappedNextStage
import com.liulishuo.model.userevent.ActionType
import com.liulishuo.model.userevent.AlgoUserEventModel
import com.liulishuo.model.userevent.IntentType
import com.liulishuo.model.userevent.PingWordModel
import com.liulishuo.model.web.WordResultCallbackParamsModel
import com.liulishuo.model.web.WordReviewCallbackParamsModel
import com.liulishuo.net.api.ApiClientFactory
import com.liulishuo.net.api.ExecutionType
import com.liulishuo.net.config.LMConfig
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.activity.BaseActivity
import com.liulishuo.ui.extension.runIfBothNotNull
import com.liulishuo.ui.extension.showSimpleViraAlert
import com.liulishuo.ui.observer.SingleDummyObserver
import com.liulishuo.ui.observer.SingleModalObservable
import com.liulishuo.vira.exercises.db.UserPickWordDB
import com.liulishuo.vira.exercises.db.entity.UserPickModel
import com.liulishuo.vira.exercises.modular.ModularExerciseManager
import com.liulishuo.vira.exercises.review.QuizApi
import com.liulishuo.vira.exercises.review.ReviewBlockApi
import com.liulishuo.vira.exercises.ui.ExercisesDownloadActivity
import com.liulishuo.vira.exercises.ui.ExercisesLoadingActivity
import com.liulishuo.vira.exercises.ui.modular.vocab.VocabPickActivity
import com.liulishuo.vira.exercises.utils.ExerciseSyncUtil
import com.liulishuo.vira.flutter.center.experiment.FlutterAbSwitch
import com.liulishuo.vira.flutter.center.utils.VocabRouter
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.Deferred
import retrofit2.Call
import rx.Observable

class ExercisesPlugin(): PluginBase()
  , ExercisePlugin {

  private companion object {
    private const val TAG = "ExercisesPlugin"
  }

  override fun init() {
    // Hands this instance to the interface's default attach implementation, so init must run
    // before other code looks the plugin up through that mechanism.
    ExercisePlugin.DefaultImpls.attach(this)
  }

  /**
   * Emits true at once when the block result already has words. Otherwise it emits true only when
   * no merged word has status UNSTUDIED, STUDIED or FULL_ACQUIRED, so a block where every word is
   * in another state counts as done.
   */
  override fun checkExerciseMeta(exerciseType: Int, resourceId: String): Single<Boolean> {
    val reviewBlockService = ApiClientFactory.createDefault().createService(ReviewBlockApi::class.java,
        ExecutionType.RxJava2)

    return reviewBlockService
        .getWordBlockResult(exerciseType, resourceId)
        .map { !it.words.isNullOrEmpty() }
        .flatMap { hasResult ->
          if (hasResult) {
            Single.just(true)
          } else {
            // The DAO query is wrapped in fromCallable and moved to the IO scheduler, so the
            // database read runs off the calling thread in parallel with the getWordBlock request
            // inside zip.
            val dao = UserPickWordDB.getDatabase(ContextHolder.getContext()).getUserPickDao()
            // Merge the official block words with the user's own picks, then check their status in groups of 20
            Single.zip(
                reviewBlockService.getWordBlock(exerciseType, resourceId).map { it.words },
                Single.fromCallable { dao.getWordsByResourceAndUser(resourceId, UserHelper.userId) }
                    .subscribeOn(DefaultRxSchedulers.getIoScheduler()),
                BiFunction<List<String>, List<String>, List<String>> { officialWords, selfPickWords ->
                  val list = ArrayList<String>()
                  list.addAll(officialWords)
                  list.addAll(selfPickWords)
                  // distinct keeps the first occurrence of each word, so official words stay ahead
                  // of self-picked ones and a word in both lists is sent only once. For example,
                  // [a, b] plus [b, c] gives [a, b, c].
                  list.distinct()
                })
                .toFlowable()
                .flatMapIterable { it }
                .buffer(20)
                .concatMap({
                  Logger.e(TAG, "Group Next -> $it")
                  // The prefetch of 1 makes concatMap request one batch at a time. With 45 words
                  // the batches are 20, 20 and 5, and the status calls run one after another.
                  // Because any stops at the first batch that matches, later batches are never
                  // requested. With an empty merged list no batch is emitted, any yields false,
                  // and the final negation turns that into true.
                  reviewBlockService.getWordsStatus(it).toFlowable()
                }, 1)
                .any { wordStatusList ->
                  wordStatusList.any {
                    it.status == WordStatusType.UNSTUDIED
                        || it.status == WordStatusType.STUDIED
                        || it.status == WordStatusType.FULL_ACQUIRED
                  }
                }
                .map { !it }
          }
        }
  }

  /**
   * Sends a delete request for the word to the review-block API and emits the response's success
   * flag. It does not read any exercise state.
   */
  override fun isExerciseDone(word: String): Single<Boolean> {
    val reviewBlockService = ApiClientFactory.createDefault().createService(ReviewBlockApi::class.java,
        ExecutionType.RxJava2)

    return reviewBlockService.deleteReviewBlockWord(word,
        DeleteReviewBlockWordRequestModel(word))
        .map { it.success }

  }

  /**
   * Posts a one-element word list to the review-block words endpoint and emits that response's
   * success flag.
   */
  override fun isExerciseCached(word: String): Single<Boolean> {
    val userQuizService = ApiClientFactory.createDefault().createService(ReviewBlockApi::class.java,
        ExecutionType.RxJava2)
    return userQuizService.postReviewBlockWords(PostReviewBlockWordsRequestModel(listOf(word)))
        .map { it.success }
  }

  /**
   * Returns an unexecuted Retrofit Call, so nothing goes over the network until the caller runs
   * execute or enqueue.
   */
  override fun fetchExerciseResult(quizId: Int, resourceId: String): Call<UserExerciseResultRspModel> {
    val userQuizService = ApiClientFactory.createDefault().createService(QuizApi::class.java,
        ExecutionType.CommonType)
    return userQuizService.getUserQuizzes(quizId, resourceId)
  }

  /**
   * Uses the Coroutines execution type, so the request is represented by the returned Deferred and
   * the caller awaits the response model.
   */
  override fun getExerciseResult(quizId: Int, resourceId: String): Deferred<UserExerciseResultRspModel> {
    val userQuizService = ApiClientFactory.createDefault().
        createService(QuizApi::class.java, ExecutionType.Coroutines)
    return userQuizService.getUserQuizzesDeferred(quizId, resourceId)
  }

  override fun getExerciseResultDetail(activityInstructionId: Int,
      quizId: Int, resourceId: String): Deferred<UserExerciseResultDetailModel> {
    val detailApi = ApiClientFactory.createDefault().
        createService(QuizApi::class.java, ExecutionType.Coroutines)
    return detailApi.getQuizResultDeferred(activityInstructionId, quizId, resourceId)
  }

  override fun getExerciseMeta(quizId: Int, resourceId: String): Deferred<ExerciseMetaModel> {
    val detailApi = ApiClientFactory.createDefault().
        createService(QuizApi::class.java, ExecutionType.Coroutines)
    return detailApi.getExerciseMetaDeferred(quizId, resourceId)
  }

  /**
   * Uses the RxJava 1 execution type, so this returns an rx.Observable, unlike loadExerciseMeta
   * below, which returns an RxJava2 Single for the same endpoint.
   */
  override fun observeExerciseMeta(quizId: Int, resourceId: String): Observable<ExerciseMetaModel> {
    val quizService = ApiClientFactory.createDefault().
        createService(QuizApi::class.java, ExecutionType.RxJava)
    return quizService.getExerciseMetaObservable(quizId, resourceId)
  }

  override fun loadExerciseMeta(quizId: Int, resourceId: String): Single<ExerciseMetaModel> {
    val quizService = ApiClientFactory.createDefault().
        createService(QuizApi::class.java, ExecutionType.RxJava2)
    return quizService.getExerciseMetaSingle(quizId, resourceId)
  }

  /**
   * Loads the meta, then on success opens the download screen and only after that invokes cb. On
   * failure cb is never called. The returned Disposable lets the caller cancel the pending
   * request.
   */
  override fun startExerciseWithCallback(context: Context, quizId: Int,
      resourceId: String, cb: () -> Unit): Disposable {
    val rxSubscriber = object : SingleModalObservable<ExerciseMetaModel>(context) {
      override fun onSuccess(rspModel: ExerciseMetaModel) {
        super.onSuccess(rspModel)
        // Calls super.onSuccess first, so the observer's own success handling finishes before
        // navigation starts.
        openExercise(context, quizId, resourceId, rspModel)
        cb()
      }
    }
    return loadExerciseMeta(quizId, resourceId)
        .observeOn(DefaultRxSchedulers.getTraceScheduler())
        .subscribeWith(rxSubscriber)
  }

  override fun openExercise(context: Context, quizId: Int, resourceId: String, exerciseMetaModel: ExerciseMetaModel) {
    ExercisesDownloadActivity.start(context, quizId, resourceId, exerciseMetaModel)
  }

  /**
   * Fetches the detailed quiz result and forwards the score, plus one passed flag per result entry
   * in response order, to saveExerciseResult, which opens the web result page.
   */
  override fun startExercise(context: Context,
      userExerciseId: Int, quizType: Int,
      resourceId: String): Disposable {
    val quizService = ApiClientFactory.createDefault().
        createService(QuizApi::class.java, ExecutionType.RxJava2)
    return quizService.getQuizResultSingle(userExerciseId, quizType, resourceId)
        .observeOn(DefaultRxSchedulers.getTraceScheduler())
        .subscribeWith(object : SingleModalObservable<UserExerciseResultDetailModel>(context) {
          override fun onSuccess(rspModel: UserExerciseResultDetailModel) {
            super.onSuccess(rspModel)
            saveExerciseResult(
                context,
                userExerciseId, quizType, resourceId,
                rspModel.score,
                rspModel.result.map { it.passed })
          }
        })
  }

  /**
   * Builds the result page URL from the quiz id, resource id, quiz type, score and pass flags,
   * passed to ExercisesResultSimpleMeta in that order, and opens it through the web plugin.
   */
  override fun saveExerciseResult(context: Context,
      quizId: Int, quizType: Int,
      resourceId: String, score: Int,
      resultList: List<Boolean>) {
    val webPlugin = PluginRegistry2.getWebPlugin()
    val url = LMConfig.WebPage.Quiz
        .getResultUrl(ExercisesResultSimpleMeta(quizId, resourceId, quizType, score, resultList))
    webPlugin.launch(context, url)
  }

  override fun sync() {
    ExerciseSyncUtil.sync(ContextHolder.getContext())
  }

  /**
   * Lower bounds are inclusive and checked from the top down. A score of 85 maps to exercises_a,
   * 50 maps to exercises_c, 30 maps to exercises_d and 29 falls through to exercises_e.
   */
  override fun getExerciseTitle(context: Context, score: Int): String {
    return context.getString(when {
      score >= 90-> R.string.exercises_a_plus
      score >= 80-> R.string.exercises_a
      score >= 60-> R.string.exercises_b
      score >= 50-> R.string.exercises_c
      score >= 30-> R.string.exercises_d
      else-> R.string.exercises_e
    })
  }

  override fun getReviewBlockProgress(): Single<GetReviewBlockProgressResponseModel> {
    return ApiClientFactory.createDefault()
        .createService(ReviewBlockApi::class.java, ExecutionType.RxJava2)
        .getReviewProgress()
  }

  /**
   * Runs on the IO scheduler and is subscribed at once, with no Disposable returned. Any exception
   * inside the body is passed to onError of the dummy observer.
   */
  override fun launchPickWordSource(context: Context, map: Map<PickWordSourceType, String>, word: String, pageName: String?, tempCategory: String?) {
    Single.create<Boolean> {
      try {
        val dao = UserPickWordDB.getDatabase(context).getUserPickDao()
        // Only the first key the map yields is used, and any other entries are ignored. With an
        // empty map no event is sent and nothing is stored, but the analytics event below is still
        // tracked.
        val type = map.keys.firstOrNull()

        if (type != null) {
          if (type == PickWordSourceType.READING_ID) {
            // Reading and chapter sources enqueue a FOCUS ping for the word. Any other source type
            // gets no algorithm event but is still saved to the database below.
            AlgoUserEventService.enqueue(context,
                AlgoUserEventModel(ActionType.PING_WORDS.value,
                    readingId = map[type],
                    pingWords = listOf(PingWordModel(word, IntentType.FOCUS))))
          } else if (type == PickWordSourceType.CHAPTER_ID) {
            AlgoUserEventService.enqueue(context,
                AlgoUserEventModel(ActionType.PING_WORDS.value,
                    chapterId = map[type],
                    pingWords = listOf(PingWordModel(word, IntentType.FOCUS))))

          }

          map[type]?.apply {
            // The pick is stored under the source id from the map, and an empty string stands in
            // for the user id when none is set.
            dao.insert(UserPickModel(word, UserHelper.userId.orEmpty(), this))
          }
        }

        addPickWordUms(pageName, tempCategory, word, true)

        it.onSuccess(true)
      } catch (e: Exception) {
        it.onError(e)
      }
    }.subscribeOn(DefaultRxSchedulers.getIoScheduler()).subscribe(SingleDummyObserver<Boolean>())
  }

  override fun openWordSource(context: Context, map: Map<PickWordSourceType, String>, word: String, pageName: String?, tempCategory: String?) {
    Single.create<Boolean> {
      try {
        val dao = UserPickWordDB.getDatabase(context).getUserPickDao()
        // The user's pick for this word is deleted before the map is checked, so the removal
        // happens even when the map is empty or its key matches no branch.
        dao.deleteByWordAndUser(word, UserHelper.userId)

        val type = map.keys.firstOrNull()
        if (type != null) {
          if (type == PickWordSourceType.READING_ID) {
            AlgoUserEventService.enqueue(context,
                AlgoUserEventModel(ActionType.PING_WORDS.value,
                    map[type],
                    pingWords = listOf(PingWordModel(word, IntentType.IGNORE))))
          } else if (type == PickWordSourceType.CHAPTER_ID) {
            AlgoUserEventService.enqueue(context,
                AlgoUserEventModel(ActionType.PING_WORDS.value,
                    chapterId = map[type],
                    pingWords = listOf(PingWordModel(word, IntentType.IGNORE))))
          } else if (type == PickWordSourceType.MY_VOCAB) {
            // For MY_VOCAB there is no source id, so the IGNORE ping carries only the word and is
            // sent with the context from ContextHolder rather than the argument.
            Logger.d(TAG, "remove word with no ids")
            AlgoUserEventService.enqueue(ContextHolder.getContext(),
                AlgoUserEventModel(ActionType.PING_WORDS.value,
                    pingWords = listOf(PingWordModel(word, IntentType.IGNORE))))
          }
        }

        // The word is also removed from the word plugin's sync store, so this step runs for every
        // source type.
        PluginRegistry2.getWordPlugin().wordSyncStore.remove(word)

        addPickWordUms(pageName, tempCategory, word, false)
        it.onSuccess(true)
      } catch (e: Exception) {
        it.onError(e)
      }
    }.subscribeOn(DefaultRxSchedulers.getIoScheduler()).subscribe(SingleDummyObserver<Boolean>())
  }

  /**
   * Tracks the click only when both page name and category are non-null. remember_checked is set
   * to "1" for a pick and "2" for a removal.
   */
  private fun addPickWordUms(tempPageName: String?, tempCategory: String?, word: String, isPick: Boolean) {
    runIfBothNotNull(tempPageName, tempCategory) { tempPageName, tempCategory ->
      val event = "click_remember"
      val param = HashMap<String, String>()
      param["page_name"] = tempPageName
      param["category"] = tempCategory
      param["word_lemma"] = word
      if (isPick) param["remember_checked"] = "1" else param["remember_checked"] = "2"
      AnalyticsTracker.trackEvent(event, param)
    }
  }

  /**
   * Starts the modular exercise and routes on the resulting stage. Finished with no previous stage
   * opens the loading screen, Flutter or native depending on FlutterAbSwitch. Finished with a
   * previous stage reopens the pick screen at that stage. Unfinished opens the word result page,
   * either in Flutter or as a web URL.
   */
  override fun launchModularExercise(context: Context, meta: ModularExerciseMetaModel, previousStage: Int?, exerciseFinished: (() -> Unit)?) {
    ModularExerciseManager.startExercise(meta).observeOn(DefaultRxSchedulers.getTraceScheduler())
        .subscribe(object: SingleModalObservable<ExerciseStage>(context, true, true) {
          override fun onSuccess(stage: ExerciseStage) {
            super.onSuccess(stage)
            if (stage == ExerciseStage.Finished) {
              if (previousStage == null) {
                if (FlutterAbSwitch.isFlutterEnabled(meta)) {
                  VocabRouter.openLoading(context, meta)
                } else {
                  ExercisesLoadingActivity.start(context, meta)
                }
              } else {
                VocabPickActivity.start(context, meta, previousStage)
              }
            } else if (stage == ExerciseStage.Unfinished) {
              if (FlutterAbSwitch.isFlutterEnabled(meta)) {
                VocabRouter.openResultPage(meta, VocabExerciseResultPage.WORD_RESULT)
              } else {
                PluginRegistry2.getWebPlugin().launch(context,
                    LMConfig.WebPage.Quiz.getVocabUrl(VocabResultFromPage.READING, meta.resourceId.orEmpty()))
              }
            }
            // The callback runs after every successful stage, including stages that match neither
            // branch. It does not run when startExercise fails.
            exerciseFinished?.invoke()
          }
        })
  }

  /**
   * Behaves like the stage routing above but has no Flutter branch. Its errors reach only a dummy
   * observer, so the caller gets no result and no way to cancel.
   */
  override fun launchExerciseType(context: Context, exerciseToAppend: ModularExerciseType) {
    ModularExerciseManager.attachExercise(exerciseToAppend)
        .observeOn(DefaultRxSchedulers.getTraceScheduler())
        .subscribe(object : SingleDummyObserver<WrappedNextStage>() {
          override fun onSuccess(wrappedStage: WrappedNextStage) {
            super.onSuccess(wrappedStage)
            val nextStage = wrappedStage.nextStage
            if (nextStage == ExerciseStage.Finished) {
              ExercisesLoadingActivity.start(context, wrappedStage.meta)
            } else if (nextStage == ExerciseStage.Unfinished) {
              PluginRegistry2.getWebPlugin().launch(context,
                  LMConfig.WebPage.Quiz.getVocabUrl(VocabResultFromPage.READING, wrappedStage.meta.resourceId.orEmpty()))
            }
          }
        })
  }

  /**
   * Delegates to ModularExerciseManager.prepareResultData with the words first and the meta
   * second.
   */
  override fun filterExerciseWords(neoMeta: ModularExerciseMetaModel, wordsTodo: List<String>):
      Single<List<String>> {
    return ModularExerciseManager.prepareResultData(wordsTodo, neoMeta)
  }

  override fun uploadWordResults(wordResult: List<WordResultModel>):
      Single<ModularExerciseMetaModel> {
    return ModularExerciseManager.submitWordResults(wordResult)
  }

  /**
   * Throws a NullPointerException if ModularExerciseManager has not set wordResultParams yet.
   */
  override fun getWordResultParams(): WordResultCallbackParamsModel {
    return ModularExerciseManager.wordResultParams!!
  }

  /**
   * Throws a NullPointerException if ModularExerciseManager has not set wordReviewParams yet.
   */
  override fun getWordReviewParams(): WordReviewCallbackParamsModel {
    return ModularExerciseManager.wordReviewParams!!
  }

  /**
   * The positive button dismisses the dialog before it calls posCb. The negative listener only
   * calls negCb and does not dismiss the dialog itself.
   */
  override fun showExerciseDialog(baseActivity: BaseActivity, posCb: () -> Unit, negCb: () -> Unit) {
    baseActivity.showSimpleViraAlert(
        R.string.exercises_modular_dialog_title, R.string.exercises_modular_vocab_failed_dialog_title,
        R.string.exercises_modular_vocab_failed_dialog_pos, DialogInterface.OnClickListener { dialog,
                                                                                              which ->
      dialog.dismiss()
      posCb()
    },
        R.string.exercises_modular_vocab_failed_dialog_neg, DialogInterface.OnClickListener { dialog,
                                                                                              which ->
      negCb()
    },
        false
    )
  }
}
