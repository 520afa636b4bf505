/*
 * Fills each filled blank of a CDQuestionView with the correct answer at the same position among
 * the filled items and marks it right. It completes once every mark animation has called back, or
 * at once when nothing is filled.
 */
package com.liulishuo.vira.exercises.widget.cd

import android.widget.TextView
import rx.Completable
import rx.CompletableSubscriber

internal class AnswerOnSubscribe internal constructor(
    private val questionView: CDQuestionView,
    private val answers: List<String>
) : Completable.OnSubscribe {

    override fun call(emitter: CompletableSubscriber) {
        val filledItems = questionView.mClickDragQuestionItem.filter {
            it.displayType == CDQuestionView.DisplayType.FILLED
        }
        if (filledItems.isEmpty()) emitter.onCompleted()
        var remaining = filledItems.size
        // A missing answer becomes empty text, so a shorter answer list still marks every filled
        // blank, and the countdown still reaches zero.
        filledItems.mapIndexed { index, item ->
            answers.getOrElse(index) { "" }.also { answer ->
                (questionView.getChildAt(item.childIndex) as TextView).also {
                    questionView.setTextAndMarkRight(it, answer) {
                        if (--remaining == 0) emitter.onCompleted()
                    }
                }
            }
        }
    }
}
