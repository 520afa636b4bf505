/*
 * Holds one vocabulary word with its detail, an optional example sentence, explanations and two
 * mutable review counters, and is made Parcelable by hand. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Nested models write their
 * fields inline into the same parcel.
 */
package com.liulishuo.model.exercises

import android.os.Parcel
import android.os.Parcelable
import com.liulishuo.model.word.sentence.SentenceModel
import com.liulishuo.model.word.universal.WordDetailModel

data class VocabModel(
        val word: String,
        val keyword: String,
        val wordDetail: WordDetailModel,
        val sentence: SentenceModel?,
        var explanations: List<String> = emptyList(),
        // 词汇状态
        var isFirstEncounter: Boolean = true,
        var consecutiveKnownCounter: Int = 0
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(word)
        dest.writeString(keyword)
        wordDetail.writeToParcel(dest, 0)
        // A 1 or 0 marker comes before the nullable sentence, so the reader knows whether to parse
        // a SentenceModel or return null.
        if (sentence != null) {
            dest.writeInt(1)
            sentence.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
        dest.writeStringList(explanations)
        // The boolean is stored as an int, 1 for true and 0 for false. The reader treats any
        // non-zero value as true.
        dest.writeInt(if (isFirstEncounter) 1 else 0)
        dest.writeInt(consecutiveKnownCounter)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VocabModel> {
            override fun createFromParcel(parcel: Parcel): VocabModel {
                // The argument order mirrors writeToParcel. Reordering either side shifts every
                // later field.
                return VocabModel(
                        parcel.readString(),
                        parcel.readString(),
                        WordDetailModel.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() != 0)
                            SentenceModel.CREATOR.createFromParcel(parcel)
                        else
                            null,
                        parcel.createStringArrayList(),
                        parcel.readInt() != 0,
                        parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<VocabModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
