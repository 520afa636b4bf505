/*
 * Holds an example sentence, its translation and an audio location, written to a Parcel as three
 * nullable strings that CREATOR reads back in the same order.
 */
package com.liulishuo.model.word.universal

import android.os.Parcel
import android.os.Parcelable

data class DisplayExampleModel(
    val originalText: String?,
    val translation: String?,
    val audioCdn: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(originalText)
        dest.writeString(translation)
        dest.writeString(audioCdn)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DisplayExampleModel> = object : Parcelable.Creator<DisplayExampleModel> {
            override fun createFromParcel(parcel: Parcel): DisplayExampleModel {
                // Arguments run left to right, matching the write order originalText, translation,
                // audioCdn.
                return DisplayExampleModel(parcel.readString(), parcel.readString(), parcel.readString())
            }

            override fun newArray(i: Int): Array<DisplayExampleModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
