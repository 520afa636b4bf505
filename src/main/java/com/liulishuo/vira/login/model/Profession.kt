/*
 * Holds a profession name and its icon URL as a Parcelable, which writes and reads both strings in
 * a fixed order.
 */
package com.liulishuo.vira.login.model

import android.os.Parcel
import android.os.Parcelable

data class Profession(val name: String, private val iconUrl: String) : Parcelable {

    /**
     * Reads the fields in the same order writeToParcel writes them, so swapping either order would
     * exchange name and icon on a round trip.
     */
    constructor(source: Parcel) : this(source.readString(), source.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(iconUrl)
        }
    }

    fun getIconUrl(): String {
        return iconUrl
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Profession> = object : Parcelable.Creator<Profession> {
            override fun createFromParcel(source: Parcel): Profession {
                return Profession(source)
            }

            override fun newArray(size: Int): Array<Profession?> {
                return arrayOfNulls(size)
            }
        }
    }
}
