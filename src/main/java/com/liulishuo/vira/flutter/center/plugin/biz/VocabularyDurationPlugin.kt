/*
 * Relays Flutter's vocabulary study-time events on "method.channel.vocabulary.duration" to the
 * study-time plugin. The companion holds one SessionMeta, shared by every instance.
 * startDurationStatistics maps exerciseType and entryType to a resource id and SessionType, starts
 * that session and stores it; stopDurationStatistics finishes the stored session and clears it.
 * The per-word calls build a SessionMeta keyed by the word and call discard, update, pause or save
 * on it. uploadDataEvent replies with a success and errorMessage map, and every other branch
 * replies null whether or not its arguments were present.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.logging.Logger
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.sdk.runtime.ContextHolder
import com.liulishuo.sdk.runtime.DefaultRxSchedulers
import com.liulishuo.ui.extension.runIfAllNotNull
import com.liulishuo.ui.extension.runIfBothNotNull
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.PluginRegistry
import io.reactivex.functions.Consumer

/**
 * 统计有效时长插件
 */
class VocabularyDurationPlugin : MethodChannel.MethodCallHandler {

  companion object {
    /**
     * Holds only the most recently started session, and stopDurationStatistics acts on that one
     * alone.
     */
    private var currentSession: SessionMeta? = null

    fun registerWith(registrar: PluginRegistry.Registrar) {
      val channel = MethodChannel(registrar.messenger(), "method.channel.vocabulary.duration")
      channel.setMethodCallHandler(VocabularyDurationPlugin())
    }
  }

  override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
    with(call) {
      when (method) {
        "startDurationStatistics" -> {
          // If any of the three arguments is missing, no session starts, but the reply below is
          // still sent.
          runIfAllNotNull(
              argument<String>("resourceId"),
              argument<Int>("entryType"),
              argument<Int>("exerciseType")) { resourceId, entryType, exerciseType ->
            Logger.logDebug("DurationStatisticsVocabularyPlugin", "startDurationStatistics: $resourceId, $entryType, $exerciseType")

            // Picks the resource id and SessionType from exerciseType, then from entryType. For
            // example, exerciseType 0 keeps the given resourceId with
            // READING_STAY_EXPLANATION_NEW_WORD. exerciseType 1 with entryType 0 replaces the id
            // with "9223372036854775807" and uses REVIEW_MODULE_STAY_WORD. Any unlisted
            // combination gives "0" with SessionType.defaultType().
            val (realResourceId, module) = when (exerciseType) {
              // 阅读
              0 -> resourceId to SessionType(Module.READING, Type.READING_STAY_EXPLANATION_NEW_WORD)

              // 单元复习
              1 -> when (entryType) {
                // Entry types 0 and 1 ignore the resourceId they were given and use Long.MAX_VALUE
                // as text instead.
                0 -> Long.MAX_VALUE.toString() to SessionType(Module.REVIEW, Type.REVIEW_MODULE_STAY_WORD)
                1 -> Long.MAX_VALUE.toString() to SessionType(Module.VOCABULARY, Type.VOCABULARY_STAY_REVIEW_WORD)
                2 -> resourceId to SessionType(Module.READING, Type.READING_STAY_EXPLANATION_REVIEW_WORD)

                // 学习计划复习
                3 -> resourceId to SessionType(Module.STUDY_PLAN, Type.REVIEW_MODULE_STAY_WORD)

                else -> "0" to SessionType.defaultType()
              }

              // 学习计划新词
              2 -> resourceId to SessionType(Module.STUDY_PLAN, Type.STUDY_PLAN_NEW_WORD)

              // 课前新词
              3 -> resourceId to SessionType(Module.STUDY_PLAN, Type.STUDY_PLAN_WARMUP_WORD)

              else -> "0" to SessionType.defaultType()
            }

            val session = SessionMeta(realResourceId, module)
            // The session is stored before startSession, so a later stop can find it.
            currentSession = session
            PluginRegistry2.getStudyTimePlugin().startSession(session)
          }
          result.success(null)
        }
        "stopDurationStatistics" -> {
          // When nothing was started this does nothing but still replies. Clearing after
          // finishSession means a second stop is a no-op.
          currentSession?.also { session ->
            Logger.logDebug("DurationStatisticsVocabularyPlugin", "stopDurationStatistics")

            PluginRegistry2.getStudyTimePlugin().finishSession(session)

            currentSession = null
          }
          result.success(null)
        }
        "uploadDataEvent" -> {
          // The reply comes from whichever of the two consumers fires, on the trace scheduler. A
          // failed upload also arrives as a success reply.
          PluginRegistry2.getStudyTimePlugin().uploadDataEvent(ContextHolder.getContext(), false)
              .observeOn(DefaultRxSchedulers.getTraceScheduler())
              .subscribe(UploadSuccessConsumer(result), UploadErrorConsumer(result))
        }
        "playSentence" -> {
          // 播放语音
          runIfBothNotNull(
              argument<String>("word"),
              argument<Double>("duration")) { word, duration ->
            Logger.logDebug("DurationStatisticsVocabularyPlugin", "playSentence: $word $duration")
            // The Double duration is truncated toward zero by toLong, so 2.9 becomes 2.
            val session =
                SessionMeta(word, SessionType(Module.INVALID, Type.SUB_VOCAB_WORD_STAY))

            PluginRegistry2.getStudyTimePlugin()
                .updateSessionDuration(session, duration.toLong())
          }
          result.success(null)
        }
        "startWordSession" -> {
          // 开启一个单词的计时
          argument<String>("word")?.also {
            Logger.logDebug("DurationStatisticsVocabularyPlugin", "startWordSession: $it")

            // Each word call rebuilds the same word and fixed SessionType, so the start, play and
            // stop calls for one word all pass matching metadata.
            val session = SessionMeta(it, SessionType(Module.INVALID, Type.SUB_VOCAB_WORD_STAY))
            PluginRegistry2.getStudyTimePlugin().discardSession(session)
          }
          result.success(null)
        }
        "playWord" -> {
          // withDuration
          runIfBothNotNull(
              argument<String>("word"),
              argument<Double>("duration")) { word, duration ->
            Logger.logDebug("DurationStatisticsVocabularyPlugin", "playWord: $word $duration")
            val session =
                SessionMeta(word, SessionType(Module.INVALID, Type.SUB_VOCAB_WORD_STAY))
            // Unlike playSentence, which calls updateSessionDuration, this calls pauseSession with
            // the truncated duration.
            PluginRegistry2.getStudyTimePlugin()
                .pauseSession(session, duration.toLong())
          }
          result.success(null)
        }
        "stopWordSession" -> {
          // 终止一个词的时间统计
          argument<String>("word")?.also {
            Logger.logDebug("DurationStatisticsVocabularyPlugin", "stopWordSession: $it")

            val session = SessionMeta(it, SessionType(Module.INVALID, Type.SUB_VOCAB_WORD_STAY))
            PluginRegistry2.getStudyTimePlugin().saveSession(session)
          }
          result.success(null)
        }
        else -> result.notImplemented()
      }
    }
  }

  /**
   * 打点上传的回调处理
   */
  private class UploadSuccessConsumer(private val result: MethodChannel.Result) : Consumer<Boolean> {
    override fun accept(it: Boolean) {
      // For example, true gives {"success": true, "errorMessage": ""} and false gives {"success":
      // false, "errorMessage": "upload failed"}.
      result.success(mapOf("success" to it, "errorMessage" to if (it) "" else "upload failed"))
    }
  }

  private class UploadErrorConsumer(private val result: MethodChannel.Result) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
      // A thrown error is still sent as a success reply, with the exception's message or a fixed
      // fallback text.
      result.success(mapOf("success" to false, "errorMessage" to (e.message ?: "error when upload")))
    }
  }
}
