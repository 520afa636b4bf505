/*
 * Drives one sentence-repetition exercise in which the user repeats a sentence and an online
 * scorer grades the recording. The constructor shows the question, prepares the optional original
 * audio and starts scoring with this processor as listener. The recording callbacks stop and lock
 * the original audio during a recording and unlock it afterwards. A score response is animated on
 * the question, the recorder is finished, and after 500 ms the result is submitted with its pass
 * flag.
 */
package com.liulishuo.vira.exercises.processor

import com.liulishuo.vira.exercises.component.AudioComponent
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.SentenceRepetitionComponents
import com.liulishuo.vira.exercises.component.ScoringComponent
import com.liulishuo.vira.exercises.delay.delayMs
import com.liulishuo.vira.exercises.model.SentenceRepetition
import com.liulishuo.vira.exercises.model.ORSRUserDataModel
import com.liulishuo.vira.exercises.model.OnlineScorerResponseModel

class SRProcessor(processorContainer: ExerciseProcessor.ProcessorContainer,
                  repetition: SentenceRepetition,
                  private val questionComponent: SentenceRepetitionComponents.SentenceRepetitionComponent,
                  private val originAudioComponent: AudioComponent,
                  private val recorderComponent: ScoringComponent)
    : ExerciseProcessor(processorContainer), ScoringComponent.ScoringListener {

    /**
     * This value is captured once from the repetition. If it is null or empty, the audio is hidden
     * and skipped by the interaction hooks.
     */
    private val audioId: String? = repetition.audioId

    init {
        // A missing original audio stays hidden and out of the appear animation.
        addComponentList(if (audioId.isNullOrEmpty()) listOf(questionComponent) else listOf(questionComponent, originAudioComponent))
        addComponents(recorderComponent)

        questionComponent.setup(repetition)
        if (audioId.isNullOrEmpty()) {
            originAudioComponent.setVisibility(Component.Visibility.GONE)
        } else {
            originAudioComponent.setup(audioId, true)
        }
        // This processor receives the recording and score callbacks that follow.
        recorderComponent.startScoring(repetition.text, this)
    }

    override fun onInteractionEnabled() {
        super.onInteractionEnabled()
        if (!audioId.isNullOrEmpty()) {
            originAudioComponent.play(false, null)
        }
    }

    override fun onInteractionDisabled() {
        super.onInteractionDisabled()
        originAudioComponent.release()
    }

    override fun onRecordingStart() {
        // The original audio is silenced and locked for as long as the user is recording.
        originAudioComponent.stop()
        originAudioComponent.setMInteractive(false)
    }

    override fun onRecordingStop() {
        // Both the stop path and the cancel path hand the original audio back to the user.
        originAudioComponent.setMInteractive(true)
    }

    override fun onRecordingCancel() {
        originAudioComponent.setMInteractive(true)
    }

    // A failed score shows its badge and leaves the recorder open for another try; a score is
    // passed at the user data's passing score.
    override fun onScored(response: OnlineScorerResponseModel?, audioId: String?) {
        if (response == null) {
            questionComponent.scoreRepetition(null).safeSubscribe(this)
            return
        }
        // The recording id from the callback shadows the original-audio property and is what gets
        // stored in the user data.
        val userData = ORSRUserDataModel(response.sentenceScore, response.wordScores, response.speexUrl, audioId)
        // Locking the recorder before the animation chain prevents a second attempt while this
        // score is being submitted.
        recorderComponent.setMInteractive(false)
        questionComponent.scoreRepetition(response)
                .andThen(recorderComponent.finishScoring())
                .delayMs(500)
                .safeSubscribe(this) {
                    // For example, with a passing score of 60, a sentence score of 59 is submitted
                    // as not passed and 60 as passed.
                    submitAnswer(userData.sentenceScore >= userData.passingScore, userData)
                }
    }
}
