/*
 * Parcelable pair of a reading id and an integer type. writeToParcel writes them in that order,
 * and CREATOR reads them back in the same order.
 */
package com.liulishuo.model.study

import android.os.Parcel
import android.os.Parcelable

data class Journal(
        val readingId: String,
        val type: Int
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(readingId)
        parcel.writeInt(type)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Journal> {
        override fun createFromParcel(parcel: Parcel): Journal {
            // The non-null assertion holds because writeToParcel only ever writes the non-null
            // readingId property.
            return Journal(
                    readingId = parcel.readString()!!,
                    type = parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<Journal?> {
            return arrayOfNulls(size)
        }
    }
}
