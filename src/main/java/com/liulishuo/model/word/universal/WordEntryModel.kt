/*
 * Moves an entry's parts of speech, Chinese definition and display examples across a Parcel.
 * createFromParcel must read fields in exactly the order writeToParcel writes them: the kind list,
 * then definitionCn, then the example list. Any reordering on one side only shifts every later
 * read.
 */
package com.liulishuo.model.word.universal

import android.os.Parcel
import android.os.Parcelable

data class WordEntryModel(
        val kind: List<WordKind>?,
        val definitionCn: String?,
        val displayExample: List<DisplayExampleModel>?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<WordEntryModel> {
            override fun createFromParcel(parcel: Parcel): WordEntryModel {
                // each list is preceded by a presence flag and its size
                val kind = if (parcel.readInt() != 0) {
                    // The size drives a countdown loop, so a size of 0 yields an empty list rather
                    // than null.
                    var size = parcel.readInt()
                    val list = ArrayList<WordKind>(size)
                    while (size != 0) {
                        // valueOf throws if the written name no longer matches a constant, so
                        // renaming a WordKind breaks parcels already written.
                        list.add(WordKind.valueOf(parcel.readString()!!))
                        size--
                    }
                    list
                } else {
                    null
                }
                val definitionCn = parcel.readString()
                var displayExample: ArrayList<DisplayExampleModel>? = null
                if (parcel.readInt() != 0) {
                    var size = parcel.readInt()
                    displayExample = ArrayList(size)
                    while (size != 0) {
                        // Examples are read inline, with no per-item null marker, to match the
                        // direct item.writeToParcel calls below.
                        displayExample.add(DisplayExampleModel.CREATOR.createFromParcel(parcel) as DisplayExampleModel)
                        size--
                    }
                }
                return WordEntryModel(kind, definitionCn, displayExample)
            }

            override fun newArray(size: Int) = arrayOfNulls<WordEntryModel>(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (kind != null) {
            // Flag 1 followed by size 0 encodes an empty list, which stays distinct from the
            // single 0 written for null.
            parcel.writeInt(1)
            parcel.writeInt(kind.size)
            for (item in kind) {
                parcel.writeString(item.name)
            }
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(definitionCn)
        if (displayExample != null) {
            parcel.writeInt(1)
            parcel.writeInt(displayExample.size)
            for (item in displayExample) {
                item.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
