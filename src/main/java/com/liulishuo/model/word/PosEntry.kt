/*
 * Holds a word's entries and converts them to and from an Android Parcel. Validity needs both a
 * CambridgeVocab somewhere in the entries' knowledge points and an entry with a non-empty pos
 * list. The parcel holds a count followed by each entry in WordEntry's own encoding, and CREATOR
 * reads the count and calls WordEntry.CREATOR, so the two must stay in step.
 */
package com.liulishuo.model.word

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class PosEntry(val wordEntry: List<WordEntry> ): Parcelable {

    val isValid: Boolean
        get() {
            val vocab = getFirstValidPhonetic()
            return vocab != null && (wordEntry.any { it.pos != null && it.pos.isNotEmpty() })
        }



    /**
     * Scans entries in order, then each entry's knowledge points, and returns the first non-null
     * cambridgeVocab; it returns null if none exists, including when the list is empty.
     */
    fun getFirstValidPhonetic(): CambridgeVocab? {

        for (wEntry in wordEntry) {
            for (knowledgePoint in wEntry.knowledgePoint) {
                if (knowledgePoint.cambridgeVocab != null) {
                    return knowledgePoint.cambridgeVocab
                }
            }
        }

        return null
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The size goes first because createFromParcel uses it to know how many entries to read.
        parcel.writeInt(wordEntry.size)
        wordEntry.forEach {
            it.writeToParcel(parcel,0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<PosEntry> {

        override fun createFromParcel(parcel: Parcel): PosEntry {
            val size = parcel.readInt()
            val wordList = ArrayList<WordEntry>(size)
            repeat(size) {
                wordList.add(WordEntry.CREATOR.createFromParcel(parcel))
            }
            return PosEntry(wordList)
        }

        override fun newArray(size: Int): Array<PosEntry?> {
            return arrayOfNulls(size)
        }

    }

}
