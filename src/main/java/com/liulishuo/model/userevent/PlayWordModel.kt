/*
 * Pairs a word's text with a PlayType and parcels both as strings, storing the enum by its
 * constant name.
 */
package com.liulishuo.model.userevent

import android.os.Parcel
import android.os.Parcelable

data class PlayWordModel(val text: String, val type: PlayType): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeString(type.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PlayWordModel> {
            override fun createFromParcel(parcel: Parcel): PlayWordModel {
                // Reads the text, then the type name, in write order. A null string throws at !!,
                // and an unknown name makes valueOf throw IllegalArgumentException.
                return PlayWordModel(parcel.readString()!!, PlayType.valueOf(parcel.readString()!!))
            }

            override fun newArray(size: Int): Array<PlayWordModel?> {
                return kotlin.arrayOfNulls(size)
            }
        }
    }
}
