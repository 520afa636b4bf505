/*
 * Carries the set of finished chapter ids as a Parcelable, written as a count followed by each id.
 * createFromParcel reads the count and then that many strings into a LinkedHashSet, which keeps
 * the written order.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class FinishedChaptersModel(val finishedChapterIds: MutableSet<String>) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<FinishedChaptersModel> = object : Parcelable.Creator<FinishedChaptersModel> {
            override fun createFromParcel(parcel: Parcel): FinishedChaptersModel {
                val size = parcel.readInt()
                // The size only sets the initial capacity. The set starts empty and grows as ids
                // are added.
                val ids = LinkedHashSet<String>(size)
                var index = 0
                while (index < size) {
                    ids.add(parcel.readString())
                    index++
                }
                return FinishedChaptersModel(ids)
            }

            override fun newArray(size: Int): Array<FinishedChaptersModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first because the reader loops exactly that many times. For example,
        // {"a","b"} writes 2, "a", "b", and an empty set writes just 0.
        parcel.writeInt(finishedChapterIds.size)
        finishedChapterIds.forEach {
            parcel.writeString(it)
        }
    }
}
