/*
 * Side effect run when the exercise-done check for a word succeeds: whatever the Boolean, it calls
 * openWordSource with the MY_VOCAB source type and then removes the word from the word sync store.
 */
package com.liulishuo.vira.flutter.center.plugin.biz

import com.liulishuo.center.plugin.PluginRegistry2
import com.liulishuo.model.exercises.PickWordSourceType
import com.liulishuo.sdk.runtime.ContextHolder
import io.reactivex.functions.Consumer

class RemoveVocabConsumer(private val word: String): Consumer<Boolean> {
    override fun accept(isDone: Boolean) {
        PluginRegistry2.getExercisesPlugin()
                .openWordSource(ContextHolder.getContext(), mapOf<PickWordSourceType, String>(PickWordSourceType.MY_VOCAB to "MY_VOCAB_PLACEHOLDER"), word, null, null)
        PluginRegistry2.getWordPlugin().getWordSyncStore()
                .remove(word)
    }
}
