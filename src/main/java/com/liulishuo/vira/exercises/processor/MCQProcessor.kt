/*
 * Drives one multiple-choice exercise in three kinds: picture only, picture with text, or text
 * only, each with optional original audio. The constructor lays out the prompt parts, shuffles the
 * choices and wires the option handler. A selection stops the audio, plays a sound and animates
 * the choice; one second after the animation it submits whether the choice was right. The
 * interaction hooks start the audio when the exercise becomes interactive and release it when
 * interaction ends.
 */
package com.liulishuo.vira.exercises.processor

import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.vira.exercises.component.AudioComponent
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.McqComponents.McqComponent
import com.liulishuo.vira.exercises.component.McqComponents.McqTextComponent
import com.liulishuo.vira.exercises.component.PromptComponent
import com.liulishuo.vira.exercises.delay.delayMs
import com.liulishuo.vira.exercises.event.ClickOptionEvent
import com.liulishuo.vira.exercises.model.MCQ
import com.liulishuo.vira.exercises.model.MCxUserDataModel
import com.liulishuo.vira.exercises.utils.SoundEffectUtils
import kotlin.random.Random

class MCQProcessor(processorContainer: ExerciseProcessor.ProcessorContainer,
                   mcq: MCQ,
                   private val imageComponent: McqTextComponent,
                   private val textComponent: PromptComponent,
                   private val originAudioComponent: AudioComponent,
                   private val optionsComponent: McqComponent)
    : ExerciseProcessor(processorContainer) {

    /**
     * The when needs no else branch because it covers MCQ1, MCQ2 and MCQ3.
     */
    private val audioId: String? = when (mcq) {
        is MCQ.MCQ1 -> mcq.audioId
        is MCQ.MCQ2 -> mcq.audioId
        is MCQ.MCQ3 -> mcq.audioId
    }

    init {
        // Hidden parts stay out of the appear animation, which waits for every part it shows.
        val shown = mutableListOf<Component>()
        when (mcq) {
            is MCQ.MCQ1 -> {
                // A null picture list is turned into an empty list rather than causing a failure.
                imageComponent.setup(mcq.pictureIds.orEmpty())
                textComponent.setVisibility(Component.Visibility.GONE)
                shown.add(imageComponent)
            }
            is MCQ.MCQ2 -> {
                imageComponent.setup(listOf(mcq.pictureId))
                textComponent.setup(mcq.text)
                shown.add(imageComponent)
                shown.add(textComponent)
            }
            is MCQ.MCQ3 -> {
                imageComponent.setVisibility(Component.Visibility.GONE)
                textComponent.setup(mcq.text)
                shown.add(textComponent)
            }
        }
        // Null and empty audio ids are both treated as having no audio.
        if (audioId.isNullOrEmpty()) {
            originAudioComponent.setVisibility(Component.Visibility.GONE)
        } else {
            originAudioComponent.setup(audioId, true)
            shown.add(originAudioComponent)
        }
        addComponentList(shown)
        addComponents(optionsComponent)

        // The first choice is the correct one before shuffling.
        val correctId = mcq.mcqChoices.first().id
        // Seeding with the clock gives a different order on each run. index is where the correct
        // choice lands; for example, A (correct), B, C shuffled to C, A, B gives index 1.
        val newOptions = mcq.mcqChoices.shuffled(Random(System.currentTimeMillis()))
        val index = newOptions.indexOfFirst { it.id == correctId }
        // selectedIndex is a position in newOptions, which is why it is compared with index and
        // not with the unshuffled order.
        optionsComponent.setup(newOptions) { selectedIndex, choiceId ->
            originAudioComponent.stop()
            val right = selectedIndex == index
            SoundEffectUtils.playAnswer(right)
            // The answer is submitted only after the choice animation and a further 1000 ms,
            // through safeSubscribe on this processor.
            optionsComponent.animateChoice(right, selectedIndex, index)
                    .delayMs(1000)
                    .safeSubscribe(this@MCQProcessor) {
                        submitAnswer(right, MCxUserDataModel(choiceId))
                    }
            // If the index is out of range, the event gets an empty option text instead of
            // throwing.
            HandlerRegistry.getDefaultChain().post(ClickOptionEvent(newOptions.getOrNull(selectedIndex)?.text
                    ?: "", right, newOptions.size))
        }
    }

    override fun onInteractionEnabled() {
        super.onInteractionEnabled()
        // Audio starts only here, once interaction is enabled, never during setup in the
        // constructor.
        if (!audioId.isNullOrEmpty()) {
            originAudioComponent.play(false, null)
        }
    }

    override fun onInteractionDisabled() {
        super.onInteractionDisabled()
        // Releases the audio player when interaction ends, rather than only stopping it.
        originAudioComponent.release()
    }
}
