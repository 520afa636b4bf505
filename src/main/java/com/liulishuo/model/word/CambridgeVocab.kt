/*
 * Holds a word's Chinese definition and optional pronunciation data, and parcels them by hand.
 * writeToParcel and CREATOR.createFromParcel must stay in step: a string first, then an int flag,
 * then the nested PronunciationInfo only when the flag is set.
 */
package com.liulishuo.model.word

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class CambridgeVocab(
    val definitionCn: String?,
    val pronunciationInfo: PronunciationInfo?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(definitionCn)
        // The 1/0 marker tells the reader whether a nested record follows; without it a null could
        // not be told apart.
        if (pronunciationInfo != null) {
            parcel.writeInt(1)
            pronunciationInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CambridgeVocab> {
            override fun newArray(size: Int): Array<CambridgeVocab?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): CambridgeVocab {
                val definitionCn = parcel.readString()
                // Any nonzero flag counts as present, which matches the 1 written above.
                val pronunciationInfo = if (parcel.readInt() != 0) {
                    PronunciationInfo.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                return CambridgeVocab(definitionCn, pronunciationInfo)
            }
        }
    }
}
