/*
 * Colours each filled blank of a CDQuestionView right or wrong, pairing resultList entries by
 * position with the filled items in stem order. Each chip's mark animation gets a callback that
 * calls onCompleted on the emitter.
 */
package com.liulishuo.vira.exercises.widget.cd

import android.widget.TextView
import rx.Completable
import rx.CompletableSubscriber

internal class ResultOnSubscribe internal constructor(
    private val questionView: CDQuestionView,
    private val resultList: List<Boolean>
) : Completable.OnSubscribe {

    override fun call(emitter: CompletableSubscriber) {

        questionView.mClickDragQuestionItem.filter {
            it.displayType == CDQuestionView.DisplayType.FILLED
        }.also { list ->
            // complete at once when the results don't match the filled items, or there are none
            if (list.size != resultList.size || list.isEmpty()) {
                emitter.onCompleted()
                return
            }

            // Only an entry that is exactly true gives a right mark, and false gives a wrong one.
            // Because the sizes were checked equal, every filled chip is coloured.
            list.mapIndexed { index, item ->
                if (resultList.getOrNull(index) == true) {
                    (questionView.getChildAt(item.childIndex) as TextView).also {
                        questionView.markRight(it) { emitter.onCompleted() }
                    }
                } else {
                    (questionView.getChildAt(item.childIndex) as TextView).also {
                        questionView.markWrong(it) { emitter.onCompleted() }
                    }
                }
            }
        }
    }
}
