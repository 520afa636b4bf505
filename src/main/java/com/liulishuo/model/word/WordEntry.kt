/*
 * Pairs a list of knowledge points with an optional list of Pos values and converts both to and
 * from a Parcel. The knowledge points are written as a count followed by each item's own encoding.
 * The pos list follows as a presence flag, then a count and the enum names. createFromParcel must
 * read these values in exactly this order.
 */
package com.liulishuo.model.word

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.liulishuo.model.word.wsd.Pos

@Keep
data class WordEntry(
    val knowledgePoint: List<KnowledgePoint>,
    val pos: List<Pos>?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(knowledgePoint.size)
        knowledgePoint.forEach {
            it.writeToParcel(parcel, 0)
        }
        // Writing 1 followed by the list, or 0 alone, lets the reader restore null rather than an
        // empty list.
        if (pos != null) {
            parcel.writeInt(1)
            parcel.writeInt(pos.size)
            pos.forEach {
                parcel.writeString(it.name)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR: Parcelable.Creator<WordEntry> {
        override fun createFromParcel(parcel: Parcel): WordEntry {
            val size = parcel.readInt()
            val posList: MutableList<Pos>?
            val partOfSpeech: MutableList<KnowledgePoint> = ArrayList(size)

            repeat(size) {
                partOfSpeech.add(KnowledgePoint.CREATOR.createFromParcel(parcel))
            }

            if (parcel.readInt() != 0) {
                val posSize = parcel.readInt()
                posList = ArrayList(posSize)
                repeat(posSize) {
                    // Names are mapped back with valueOf, so a name that is not a Pos constant
                    // throws.
                    posList.add(Pos.valueOf(parcel.readString()!!))
                }
            } else {
                posList = null
            }
            return WordEntry(partOfSpeech, posList)
        }

        override fun newArray(size: Int): Array<WordEntry?> {
            return arrayOfNulls(size)
        }

    }
}
