/*
 * Runs a multiple-choice exercise with image options and an origin audio clip. The choices are
 * shuffled and the correct one is found in the new order. A tap stops the audio, grades the
 * choice, animates it and submits after a one-second pause. Audio playback is tied to the
 * base-class hooks: it starts when input is enabled and is released when an answer is submitted.
 */
package com.liulishuo.vira.exercises.processor

import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.vira.exercises.component.AudioComponent
import com.liulishuo.vira.exercises.component.McpComponents.McpComponent
import com.liulishuo.vira.exercises.delay.delayMs
import com.liulishuo.vira.exercises.event.ClickOptionEvent
import com.liulishuo.vira.exercises.model.MCP
import com.liulishuo.vira.exercises.model.MCxUserDataModel
import com.liulishuo.vira.exercises.utils.SoundEffectUtils
import kotlin.random.Random

class MultipleChoiceProcessor(processorContainer: ExerciseProcessor.ProcessorContainer,
                              mcp: MCP,
                              private val imagesComponent: McpComponent,
                              private val originAudioComponent: AudioComponent)
    : ExerciseProcessor(processorContainer) {

    init {
        addComponents(imagesComponent, originAudioComponent)

        // The first choice is the correct one before shuffling.
        val correctId = mcp.choices.first().id

        val newOptions = mcp.choices.shuffled(Random(System.currentTimeMillis()))
        // This is the correct position after shuffling. With choices [A, B, C] shuffled to [C, A,
        // B], index is 1.
        val index = newOptions.indexOfFirst { it.id == correctId }
        imagesComponent.setup(newOptions) { selectedIndex, choiceId ->
            originAudioComponent.stop()
            val right = selectedIndex == index
            SoundEffectUtils.playAnswer(right)
            imagesComponent.animateChoice(right, selectedIndex, index)
                    .delayMs(1000)
                    .safeSubscribe(this@MultipleChoiceProcessor) {
                        submitAnswer(right, MCxUserDataModel(choiceId))
                    }
            // A selected index outside the list reports an empty picture id.
            HandlerRegistry.getDefaultChain().post(ClickOptionEvent(newOptions.getOrNull(selectedIndex)?.pictureId
                    ?: "", right, newOptions.size))
        }
        originAudioComponent.setup(mcp.audioId, true)
    }

    override fun onInteractionEnabled() {
        super.onInteractionEnabled()
        // Plays once the appear animation finishes and input is unlocked.
        originAudioComponent.play(false, null)
    }

    override fun onInteractionDisabled() {
        super.onInteractionDisabled()
        originAudioComponent.release()
    }
}
