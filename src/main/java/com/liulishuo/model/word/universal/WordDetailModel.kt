/*
 * Bundles a keyword with its pronunciations, definitions, word entries and inflections, and
 * flattens the whole tree into one Parcel. writeToParcel writes each nested list as a presence
 * flag, then a count, then each element through that element's own writeToParcel. CREATOR reverses
 * this through each element type's CREATOR, so the write and read sequences must stay in lockstep.
 * Inflections use the Parcel's built-in string-list calls instead.
 */
package com.liulishuo.model.word.universal

import android.os.Parcel
import android.os.Parcelable

data class WordDetailModel(
    val keyword: String?,
    val pronunciation: List<PronunciationInfoModel>?,
    val definition: List<DefinitionModel>?,
    val wordEntry: List<WordEntryModel>?,
    val inflection: List<String>?
) : Parcelable {
    /**
     * Scans in list order and returns the first non-empty usMp3Cdn; for entries with usMp3Cdn ""
     * and "x" it yields "x". Null when the list is null or empty, or when no entry has US audio.
     */
    fun getFirstUSPhoneticAudioUrl() = pronunciation?.run {
        firstOrNull { !it.usMp3Cdn.isNullOrEmpty() }?.usMp3Cdn
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(keyword)
        // Flag 0 marks a null list, while flag 1 with count 0 marks an empty one, so the reader
        // restores null and empty distinctly.
        if (pronunciation == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(pronunciation.size)
            for (model in pronunciation) {
                // Elements are written inline, not via writeParcelable, so no type marker is
                // stored and the reader must already know each element type.
                model.writeToParcel(dest, 0)
            }
        }
        if (definition == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(definition.size)
            for (model in definition) {
                model.writeToParcel(dest, 0)
            }
        }
        if (wordEntry == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(wordEntry.size)
            for (model in wordEntry) {
                model.writeToParcel(dest, 0)
            }
        }
        dest.writeStringList(inflection)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<WordDetailModel> = object : Parcelable.Creator<WordDetailModel> {
            override fun createFromParcel(parcel: Parcel): WordDetailModel {
                val keyword = parcel.readString()

                // The flag is read before the count, mirroring the writer; a count is present only
                // when the flag is non-zero.
                val pronunciation = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<PronunciationInfoModel>(size)
                    for (i in 0 until size) {
                        // This relies on each element reader consuming exactly the fields its
                        // writer wrote, which keeps the parcel position aligned for the next list.
                        list.add(PronunciationInfoModel.CREATOR.createFromParcel(parcel))
                    }
                    list
                } else null

                val definition = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<DefinitionModel>(size)
                    for (i in 0 until size) {
                        list.add(DefinitionModel.CREATOR.createFromParcel(parcel))
                    }
                    list
                } else null

                val wordEntry = if (parcel.readInt() != 0) {
                    val size = parcel.readInt()
                    val list = ArrayList<WordEntryModel>(size)
                    for (i in 0 until size) {
                        list.add(WordEntryModel.CREATOR.createFromParcel(parcel))
                    }
                    list
                } else null

                // Read last because inflection is written last; it is null when a null list was
                // written.
                val inflection = parcel.createStringArrayList()

                return WordDetailModel(
                    keyword,
                    pronunciation,
                    definition,
                    wordEntry,
                    inflection
                )
            }

            override fun newArray(i: Int): Array<WordDetailModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
