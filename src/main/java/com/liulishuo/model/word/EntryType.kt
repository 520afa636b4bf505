/*
 * Lists the places a word list can be opened from, each case carrying its own ids and its own
 * Parcel format so it can travel in an Android Bundle or Intent. No case writes a type tag, so the
 * reader must already know the concrete class, as Parcel.writeParcelable and readParcelable do by
 * recording the class name and looking up its static CREATOR. Each createFromParcel must read
 * fields in the same order its writeToParcel wrote them.
 */
package com.liulishuo.model.word

import android.os.Parcel
import android.os.Parcelable

sealed class EntryType : Parcelable {
    object MyVocabulary : EntryType() {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<MyVocabulary?> = object : Parcelable.Creator<MyVocabulary?> {
            override fun createFromParcel(parcel: Parcel): MyVocabulary? {
                // The singleton has no state, so the parcel holds only the marker 1 written below;
                // reading 0 yields null, which is why this creator's type is nullable.
                return if (parcel.readInt() != 0) {
                    MyVocabulary
                } else {
                    null
                }
            }

            override fun newArray(size: Int): Array<MyVocabulary?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Zero, since none of the cases holds file descriptors.
         */
        override fun describeContents(): Int = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(1)
        }

    }

    data class BookPlan(val taskId: Int) : EntryType() {
        companion object {
            @JvmField
            val CREATOR = BookPlanCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(taskId)
        }

        class BookPlanCreator : Parcelable.Creator<BookPlan> {
            override fun createFromParcel(parcel: Parcel): BookPlan {
                return BookPlan(parcel.readInt())
            }

            override fun newArray(size: Int): Array<BookPlan?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class JournalPlan(val taskId: Int) : EntryType() {
        companion object {
            @JvmField
            val CREATOR = JournalPlanCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(taskId)
        }

        class JournalPlanCreator : Parcelable.Creator<JournalPlan> {
            override fun createFromParcel(parcel: Parcel): JournalPlan {
                return JournalPlan(parcel.readInt())
            }

            override fun newArray(size: Int): Array<JournalPlan?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Book(val chapterId: String,val module:Int) : EntryType() {

        companion object {
            @JvmField
            val CREATOR = BookCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // Written as chapterId then module, and BookCreator reads a string then an int in that
            // same order.
            parcel.writeString(chapterId)
            parcel.writeInt(module)
        }

        class BookCreator : Parcelable.Creator<Book> {
            override fun createFromParcel(parcel: Parcel): Book {
                // If the parcel yields a null string, !! throws NullPointerException rather than
                // building a Book with a null chapterId.
                return Book(parcel.readString()!!,parcel.readInt())
            }

            override fun newArray(size: Int): Array<Book?> {
                return arrayOfNulls(size)
            }
        }

    }

    data class Collection(val id:Long) : EntryType() {
        companion object {
            @JvmField
            val CREATOR = CollectionCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // The id is a Long, written as eight bytes, so CollectionCreator must read it back
            // with readLong to stay aligned.
            parcel.writeLong(id)
        }

        class CollectionCreator : Parcelable.Creator<Collection> {
            override fun createFromParcel(parcel: Parcel): Collection {
                return Collection(parcel.readLong())
            }

            override fun newArray(size: Int): Array<Collection?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class Journal(val readingId:String) : EntryType() {

        companion object {
            @JvmField
            val CREATOR = JournalCreator()
        }

        override fun describeContents(): Int = 0

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(readingId)
        }

        class JournalCreator : Parcelable.Creator<Journal> {
            override fun createFromParcel(parcel: Parcel): Journal {
                // As in Book, a null read makes !! throw instead of creating a Journal with no
                // readingId.
                return Journal(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<Journal?> {
                return arrayOfNulls(size)
            }
        }

    }

}
