/*
 * Pairs optional Cambridge vocabulary data with an optional list of display examples, and parcels
 * both by hand. Each field is written as a 0/1 presence flag followed by its payload. The list
 * payload is a count and then each DisplayExample in order. createFromParcel reads in the same
 * order and delegates to the nested CREATORs.
 */
package com.liulishuo.model.word

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

@Keep
data class KnowledgePoint(
    val cambridgeVocab: CambridgeVocab?,
    val displayExample: List<DisplayExample>?
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (cambridgeVocab != null) {
            parcel.writeInt(1)
            cambridgeVocab.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (displayExample != null) {
            parcel.writeInt(1)
            // The size goes first so the reader knows how many records to read; two examples are
            // written as 1, 2, then two records.
            parcel.writeInt(displayExample.size)
            displayExample.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<KnowledgePoint> {
            override fun newArray(size: Int): Array<KnowledgePoint?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): KnowledgePoint {
                val cv = if (parcel.readInt() == 0) {
                    null
                } else {
                    CambridgeVocab.CREATOR.createFromParcel(parcel)
                }
                // An empty list is written as flag 1 and size 0, so it comes back as an empty list
                // rather than null.
                val list = if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val array = ArrayList<DisplayExample>(size)
                    for (i in 0 until size) {
                        array.add(DisplayExample.CREATOR.createFromParcel(parcel))
                    }
                    array
                }
                return KnowledgePoint(cv, list)
            }

        }
    }
}
