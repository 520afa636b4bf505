/*
 * Records an exercise answer through three named processors that init registers. "collect" writes
 * flac, "online" scores the answer remotely, and "playback" writes an mp3. The scorer is kept in a
 * field so that buildResult can later read its message and parse it into the result, together with
 * the file paths and duration. buildResult looks processors up by the keys used in init, so the
 * two must stay in step.
 */
package com.liulishuo.vira.exercises.recorder

import android.content.Context

import com.liulishuo.center.recorder.base.BaseRecorder
import com.liulishuo.center.recorder.base.ProcessResult
import com.liulishuo.center.recorder.processor.ApmEncoderProcessor
import com.liulishuo.center.recorder.processor.AudioTrimmer
import com.liulishuo.center.recorder.processor.SoxFileProcessor
import com.liulishuo.engzo.lingorecorder.LingoRecorder
import com.liulishuo.engzo.lingorecorder.processor.AudioProcessor
import com.liulishuo.logging.Logger
import com.liulishuo.net.config.LMConfig
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.vira.exercises.model.ExerciseRecordResult
import com.liulishuo.vira.exercises.model.OnlineScorerResponseModel
import com.liulishuo.vira.exercises.scorer.OnlineScorerProcessor

class ExerciseRecorder(context: Context) : BaseRecorder<ExerciseRecordRequest, ExerciseRecordResult>(context) {

    override fun getName() = "exercises"

    override fun createResult(map: MutableMap<String, AudioProcessor>?): ExerciseRecordResult = buildResult(map)

    override fun init() {
        super.init()
        // The ExerciseRecordRequest cast means this recorder must be given that request type as
        // its meta.
        val meta = meta as ExerciseRecordRequest
        with(recorder) {
            // The request is read again whenever the path is asked for.
            put("collect", SoxFileProcessor(SoxFileProcessor.PathProvider {
                (this@ExerciseRecorder.meta as ExerciseRecordRequest).flacFile.absolutePath
            }))
            // The scorer is built from the request's text.
            scorerProcessor = OnlineScorerProcessor(meta.meta.text, isDebug = true)
            put("online", scorerProcessor)
            // When any auto-gain type is configured, the playback mp3 is encoded by
            // ApmEncoderProcessor. Otherwise SoxFileProcessor writes it through an AudioTrimmer.
            if (LMConfig.Recorder.getAutoGainType() != LMConfig.Recorder.AutoGainType.None) {
                put("playback", ApmEncoderProcessor(meta.mp3File.absolutePath))
            } else {
                put("playback", SoxFileProcessor(AudioTrimmer(), meta.mp3File.absolutePath))
            }
        }
    }

    override fun onRecordStop(e: Throwable?, listener: LingoRecorder.OnRecordStopListener.Result?) {
        super.onRecordStop(e, listener)
        // The retry flag is cleared after every stop, whether the stop failed or not, so the next
        // recording starts fresh.
        scorerProcessor?.isRetrying = false
    }

    /**
     * This field is set in init and read by onRecordStop and buildResult. It stays null until init
     * has run.
     */
    private var scorerProcessor: OnlineScorerProcessor? = null

    private fun buildResult(map: MutableMap<String, AudioProcessor>?): ExerciseRecordResult {
        // This is the "collect" flac processor registered in init; its path and duration fill the
        // result.
        val asrProcessor = map?.get("collect") as SoxFileProcessor
        val playbackProcessor = map?.get("playback")
        var playBackPath: String? = null
        // The playback path stays null unless the processor is one of the two types init
        // registers.
        if (playbackProcessor is ApmEncoderProcessor) {
            playBackPath = playbackProcessor.filePath
        } else if (playbackProcessor is SoxFileProcessor) {
            playBackPath = playbackProcessor.filePath
        }
        Logger.logDebug(TAG, "handler result = ${scorerProcessor?.getMessage()}")
        var scorerResult: OnlineScorerResponseModel? = null
        try {
            // If parsing the scorer message fails, the error is logged and scorerResult stays
            // null. The result is still returned.
            scorerResult = JsonUtils.getObject(scorerProcessor?.getMessage(), OnlineScorerResponseModel::class.java)
        } catch (e: Exception) {
            Logger.logException(TAG, e, "parse scorerResult failed")
        }
        return ExerciseRecordResult(
            scorerResult,
            playBackPath,
            asrProcessor.filePath,
            asrProcessor.durationMillis).apply {
            setAutoStop(false)
        }
    }

    companion object {
        private const val TAG = "SentenceRecorder"
    }
}
