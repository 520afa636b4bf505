/*
 * Drives a cloze exercise. It registers the image, question card and word options as one appear
 * group and shuffles the options. It wires the card's listener so that changed inputs are graded
 * in order against the checked stems. Grading plays a sound and runs the card's validation
 * animation, and it reveals the right answers if any slot is wrong. It then submits through the
 * base class and posts a finish event.
 */
package com.liulishuo.vira.exercises.processor

import com.liulishuo.sdk.handler.HandlerRegistry
import com.liulishuo.vira.exercises.component.Component
import com.liulishuo.vira.exercises.component.ContentComponent
import com.liulishuo.vira.exercises.component.ExerciseComponents.AnswerListener
import com.liulishuo.vira.exercises.component.ExerciseComponents.CardComponent
import com.liulishuo.vira.exercises.component.ExerciseComponents.WordSelectionComponent
import com.liulishuo.vira.exercises.delay.delayMs
import com.liulishuo.vira.exercises.event.ClickAndDragFinishEvent
import com.liulishuo.vira.exercises.model.CD
import com.liulishuo.vira.exercises.model.CDUserDataModel
import com.liulishuo.vira.exercises.utils.SoundEffectUtils
import kotlin.random.Random

class ClozeProcessor(processorContainer: ExerciseProcessor.ProcessorContainer,
                     cd: CD,
                     private val imageComponent: ContentComponent,
                     private val questionComponent: CardComponent,
                     private val optionsComponent: WordSelectionComponent)
    : ExerciseProcessor(processorContainer) {

    init {
        addComponents(imageComponent, questionComponent, optionsComponent)

        // These are the expected answers in stem order. Only stems flagged checked count as
        // blanks, so this list sets how many inputs are graded.
        val answers = cd.stems.filter { it.checked }.map { it.text }

        // The generator is seeded from the clock, so the option order differs between runs.
        val optionList = cd.answers.shuffled(Random(System.currentTimeMillis()))

        if (cd.pictureId.isNullOrEmpty()) {
            imageComponent.setVisibility(Component.Visibility.GONE)
        } else {
            imageComponent.setup(cd.pictureId)
        }

        questionComponent.bindCard(cd, object : AnswerListener {
            override fun onAnswer(text: String) {
                optionsComponent.markWord(text)
            }

            override fun onAnswersChanged(inputs: List<String>) {
                // Options stop being interactive as soon as grading starts.
                optionsComponent.mInteractive = false

                // Inputs are compared by position. With answers [a, b] and inputs [a], results are
                // [true, false], because the missing second input reads as null.
                val results = answers.mapIndexed { index, it -> it == inputs.getOrNull(index) }
                val correct = results.all { it }
                SoundEffectUtils.playAnswer(correct)

                questionComponent.validateAnswers(results)
                        .delayMs(1000)
                        .let {
                            // A wrong answer adds the reveal step and a second one-second pause,
                            // so submitAnswer runs after both rather than right after validation.
                            if (!correct) {
                                it.andThen(questionComponent.showAnswers(answers))
                                        .delayMs(1000)
                            } else {
                                it
                            }
                        }
                        .safeSubscribe(this@ClozeProcessor) {
                            submitAnswer(correct, CDUserDataModel(inputs))
                        }

                HandlerRegistry.getDefaultChain().post(ClickAndDragFinishEvent(
                        optionList.size,
                        cd.stems.count { it.checked },
                        answers.mapIndexed { index, s ->
                            val text = inputs.getOrNull(index)
                            // The index is reported 1-based, and a missing input is sent as an
                            // empty string.
                            ClickAndDragFinishEvent.ItemDetailModal(text ?: "", index + 1, s == text)
                        },
                        correct))
            }
        })
        // Each option callback passes its value on to the card's highlight.
        optionsComponent.setup(optionList) {
            questionComponent.highlight(it)
        }
    }
}
