/*
 * Models the kinds of exercise as a parcelable sealed hierarchy, with each case passing a fixed
 * integer code to the base (Vocab 0, LnS 1, VocabReview 2); Vocab carries a reading id.
 */
package com.liulishuo.model.exercises

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

sealed class ExerciseType(private val value: Int) : Parcelable {

    @Parcelize
    object LnS : ExerciseType(value = 1)

    @Parcelize
    data class Vocab(private val readingId: String) : ExerciseType(value = 0)

    /**
     * VocabReview 支持从 my vocabulary, feed, Journal 等场景进入。
     */
    @Parcelize
    data class VocabReview(private val entryType: EntryType) :
            ExerciseType(value = 2)

    /**
     * Only the Journal entry point carries data (a reading id); the other two are singletons.
     */
    sealed class EntryType : Parcelable {
        @Parcelize
        object MyVocabulary : EntryType()
        @Parcelize
        object Feed : EntryType()
        @Parcelize
        data class Journal(private val readingId: String) : EntryType()
    }
}
