/*
 * Pairs a topic id with its name and parcels them as two strings, id first, which CREATOR reads
 * back in the same order. ReadingItemModel writes a count before a run of these records.
 */
package com.liulishuo.model.today

import android.os.Parcel
import android.os.Parcelable

data class Topic(val id: String, val name: String) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Topic> = object : Parcelable.Creator<Topic> {
            override fun newArray(size: Int): Array<Topic?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): Topic = Topic(
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
    }

}
