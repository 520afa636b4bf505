/*
 * Stores UK and US phonetic strings with their audio locations. It can split them into one
 * SinglePronunciationInfo entry per accent, in the order the caller asks for. It also round-trips
 * all four nullable strings through a Parcel in the order uk, us, ukMp3Cdn, usMp3Cdn.
 */
package com.liulishuo.model.word.universal

import android.os.Parcel
import android.os.Parcelable

data class PronunciationInfoModel(
    val uk: String?,
    val us: String?,
    val ukMp3Cdn: String?,
    val usMp3Cdn: String?
) : Parcelable {
    enum class Type {
        US, UK
    }

    data class SinglePronunciationInfo(
        val type: PronunciationInfoModel.Type,
        val phonetic: String?,
        val mp3Cdn: String?
    )

    /**
     * Returns both entries even when their phonetic or audio values are null; usFirst=false gives
     * [UK, US] instead of the default [US, UK].
     */
    fun toSeparatedList(usFirst: Boolean = true): List<SinglePronunciationInfo> {
        val usInfo = SinglePronunciationInfo(
            Type.US,
            us,
            usMp3Cdn
        )
        val ukInfo = SinglePronunciationInfo(
            PronunciationInfoModel.Type.UK,
            uk,
            ukMp3Cdn
        )
        return if (usFirst) {
            listOf(usInfo, ukInfo)
        } else {
            listOf(ukInfo, usInfo)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uk)
        dest.writeString(us)
        dest.writeString(ukMp3Cdn)
        dest.writeString(usMp3Cdn)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PronunciationInfoModel> = object : Parcelable.Creator<PronunciationInfoModel> {
            override fun createFromParcel(parcel: Parcel): PronunciationInfoModel {
                // Reads run left to right in the writeToParcel order; reordering either side would
                // silently swap the fields, since all four are plain strings.
                return PronunciationInfoModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(i: Int): Array<PronunciationInfoModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
