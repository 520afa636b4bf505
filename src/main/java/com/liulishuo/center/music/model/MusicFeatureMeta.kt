/*
 * Models the feature-specific data attached to a music item as a sealed hierarchy: a study-plan
 * book original, a book analysis or listening chapter, a journal original, or the journal
 * explanation. Each concrete variant writes its own fields to a Parcel and supplies its own
 * CREATOR, which reads them back in the same order. The sealed parents have no CREATOR, so a value
 * can only be restored through its concrete class. Variants that carry a start value and a segment
 * list share the MusicSegments interface and the same count-prefixed layout for the list.
 * Extension functions at the end narrow a nullable value to the book branch or the journal branch.
 */
package com.liulishuo.center.music.model

import android.os.Parcel
import android.os.Parcelable
import com.liulishuo.model.book.Book

sealed class MusicFeatureMeta : Parcelable {

    /**
     * Lets callers read start and segments the same way from PlanBookOriginal, BookCommon.Listen
     * and JournalOriginal, without knowing which one they hold.
     */
    interface MusicSegments {
        val start: Long
        val segments: List<Long>
    }

    data class PlanBookOriginal(
            override val start: Long,
            override val segments: List<Long>
    ) : MusicFeatureMeta(), Parcelable, MusicSegments {

        /**
         * The layout is start, then the segment count, then each segment. For start 0 and segments
         * [1000, 4000], the longs and int written are 0, 2, 1000, 4000.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeLong(start)
            parcel.writeInt(segments.size)
            for (segment in segments) {
                parcel.writeLong(segment)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<PlanBookOriginal> = PlanBookOriginalCreator()
        }

        class PlanBookOriginalCreator : Parcelable.Creator<PlanBookOriginal> {
            override fun newArray(size: Int): Array<PlanBookOriginal?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): PlanBookOriginal {

                val start = parcel.readLong()
                // The count read first says how many longs follow. It must have been written by
                // writeToParcel above, or every later read in the parcel falls out of step.
                val segmentSize = parcel.readInt()
                val segments = ArrayList<Long>(segmentSize)
                for (index in 0 until segmentSize) {
                    segments.add(parcel.readLong())
                }

                return PlanBookOriginal(start, segments)

            }

        }
    }

    // 书籍的meta
    sealed class BookCommon(
            val book: Book,
            val chapterId: String,
            val bookIndex: Int
    ) : MusicFeatureMeta() {

        /**
         * Analysis and Listen are plain classes, unlike the data-class variants, so equals
         * compares identity rather than field values.
         */
        class Analysis(
                _book: Book,
                _chapterId: String,
                bookIndex: Int
        ) : BookCommon(_book, _chapterId, bookIndex) {
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // The book is nested with writeParcelable, which also writes its class name.
                // createFromParcel reads it back using this class's class loader.
                parcel.writeParcelable(book, flags)
                parcel.writeString(chapterId)
                parcel.writeInt(bookIndex)
            }


            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Analysis> = AnalysisCreator()
            }

            class AnalysisCreator : Parcelable.Creator<Analysis> {
                override fun newArray(size: Int): Array<Analysis?> = arrayOfNulls(size)

                override fun createFromParcel(parcel: Parcel): Analysis {
                    return Analysis(
                            parcel.readParcelable(Analysis::class.java.classLoader),
                            parcel.readString(), parcel.readInt()
                    )
                }

            }
        }

        class Listen(
                _book: Book,
                _chapterId: String,
                bookIndex: Int,
                override val start: Long,
                override val segments: List<Long>
        ) : BookCommon(_book, _chapterId, bookIndex), MusicSegments {

            /**
             * Starts with the same prefix as Analysis (book, chapter id, index), then uses the
             * start/count/segments layout of PlanBookOriginal.
             */
            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeParcelable(book, flags)
                parcel.writeString(chapterId)
                parcel.writeInt(bookIndex)
                parcel.writeLong(start)
                parcel.writeInt(segments.size)
                for (segment in segments) {
                    parcel.writeLong(segment)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {

                @JvmField
                val CREATOR: Parcelable.Creator<Listen> = ListenCreator()

            }

            class ListenCreator : Parcelable.Creator<Listen> {
                override fun newArray(size: Int): Array<Listen?> = arrayOfNulls<Listen>(size)

                override fun createFromParcel(parcel: Parcel): Listen {

                    // Reads must follow the exact order of writeToParcel: book, chapter id, index,
                    // start, count, then that many segments.
                    val book = parcel.readParcelable<Book>(Listen::class.java.classLoader)
                    val chapterId = parcel.readString()
                    val bookIndex = parcel.readInt()
                    val start = parcel.readLong()
                    val segmentSize = parcel.readInt()
                    val segments = ArrayList<Long>(segmentSize)
                    for (index in 0 until segmentSize) {
                        segments.add(parcel.readLong())
                    }

                    return Listen(book, chapterId, bookIndex, start, segments)
                }
            }
        }
    }

    // 原文和讲解的meta
    sealed class JournalCommon : MusicFeatureMeta() {
        data class JournalOriginal(
                override val start: Long,
                override val segments: List<Long>
        ) : JournalCommon(), Parcelable, MusicSegments {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeLong(start)
                parcel.writeInt(segments.size)
                for (segment in segments) {
                    parcel.writeLong(segment)
                }
            }

            override fun describeContents(): Int {
                return 0
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<JournalOriginal> = JournalOriginalCreator()
            }

            class JournalOriginalCreator : Parcelable.Creator<JournalOriginal> {
                override fun newArray(size: Int): Array<JournalOriginal?> = arrayOfNulls(size)

                override fun createFromParcel(parcel: Parcel): JournalOriginal {


                    val start = parcel.readLong()
                    val segmentSize = parcel.readInt()
                    val segments = ArrayList<Long>(segmentSize)
                    for (index in 0 until segmentSize) {
                        segments.add(parcel.readLong())
                    }

                    return JournalOriginal(start, segments)
                }

            }
        }

        /**
         * A singleton with no fields, so only a marker int is written to the parcel.
         */
        object JournalExplanation : JournalCommon(), Parcelable {

            override fun writeToParcel(parcel: Parcel, flags: Int) {
                // Always writes 1. The creator maps any non-zero marker to this object and 0 to
                // null.
                parcel.writeInt(1)
            }


            override fun describeContents(): Int {
                return 0
            }

            @JvmField
            val CREATOR: Parcelable.Creator<JournalExplanation?> = JournalExplanationCreator()

            class JournalExplanationCreator : Parcelable.Creator<JournalExplanation?> {
                override fun newArray(size: Int): Array<JournalExplanation?> = arrayOfNulls(size)

                override fun createFromParcel(parcel: Parcel): JournalExplanation? {
                    // Returning the existing object keeps a single instance, so identity checks
                    // against JournalExplanation still hold after unparceling.
                    return if (parcel.readInt() == 0) {
                        null
                    } else {
                        JournalExplanation
                    }
                }

            }
        }

    }

}

/**
 * A safe cast that yields null both for a null receiver and for any variant outside BookCommon.
 */
fun MusicFeatureMeta?.asBookCommon(): MusicFeatureMeta.BookCommon? = this as? MusicFeatureMeta.BookCommon

fun MusicFeatureMeta?.asJournalCommon(): MusicFeatureMeta.JournalCommon? = this as? MusicFeatureMeta.JournalCommon

/**
 * Yields null when the MusicMeta itself is null; otherwise it returns its featureMeta.
 */
fun MusicMeta?.toFeatureMeta(): MusicFeatureMeta? = this?.featureMeta
