/*
 * A Parcelable pair of Longs, checkedInAt and studiedAt, both defaulting to 0 and mutable.
 */
package com.liulishuo.model.today

import android.os.Parcel
import android.os.Parcelable

data class ActionsModel(
        var checkedInAt: Long = 0L,
        var studiedAt: Long = 0L) : Parcelable {

    /**
     * Fields are written in a fixed order that createFromParcel must read back identically.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeLong(checkedInAt)
            writeLong(studiedAt)
        }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionsModel> = object : Parcelable.Creator<ActionsModel> {
            override fun createFromParcel(source: Parcel): ActionsModel {
                // Arguments evaluate left to right, so the first readLong fills checkedInAt and
                // the second studiedAt.
                return ActionsModel(source.readLong(), source.readLong())
            }

            override fun newArray(size: Int): Array<ActionsModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
