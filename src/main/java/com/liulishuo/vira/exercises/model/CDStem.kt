/*
 * Parcelable stem holding its text and checked flag, written and read in the same two-field order.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcel
import android.os.Parcelable

data class CDStem(
    val text: String,
    val checked: Boolean
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(text)
        // The Boolean is stored as an int, with true written as 1; on read any nonzero value
        // counts as checked.
        dest.writeInt(if (checked) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CDStem> = Creator()
    }

    class Creator : Parcelable.Creator<CDStem> {
        override fun createFromParcel(source: Parcel) = CDStem(
            source.readString(),
            source.readInt() != 0
        )

        override fun newArray(size: Int) = arrayOfNulls<CDStem>(size)
    }
}
