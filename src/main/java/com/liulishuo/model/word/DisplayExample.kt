/*
 * Holds an example sentence with its translation and audio address, parcelled by hand as three
 * nullable strings. A Parcel has no field names, so the read order in createFromParcel must match
 * the write order in writeToParcel; swapping two lines would put the translation into
 * originalText.
 */
package com.liulishuo.model.word

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class DisplayExample(
    val originalText: String?,
    val translation: String?,
    val audioCdn: String?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(originalText)
        parcel.writeString(translation)
        parcel.writeString(audioCdn)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<DisplayExample> {
            override fun newArray(size: Int): Array<DisplayExample?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): DisplayExample {
                val originalText = parcel.readString()
                val translation = parcel.readString()
                val audioCdn = parcel.readString()
                return DisplayExample(originalText, translation, audioCdn)
            }

        }
    }
}
