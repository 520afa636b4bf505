/*
 * Carries a word kind and its list of Chinese definitions, and moves both through an Android
 * Parcel: writeToParcel emits a presence flag, the kind's name, then the string list, and CREATOR
 * reads them back in that same order.
 */
package com.liulishuo.model.word.universal

import android.os.Parcel
import android.os.Parcelable

data class DefinitionModel(
    val kind: WordKind?,
    val definitionCn: List<String>?
) : Parcelable {
    /**
     * Joins with a full-width semicolon, so ["a","b"] gives "a；b"; a null list gives null and an
     * empty list gives an empty string.
     */
    fun getConcatDefinitionCn() = definitionCn?.run {
        joinToString(separator = "；")
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The int flag lets the reader tell a null kind from a present one, because the name is
        // written only when kind exists.
        if (kind != null) {
            dest.writeInt(1)
            dest.writeString(kind.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeStringList(definitionCn)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<DefinitionModel> = object : Parcelable.Creator<DefinitionModel> {
            override fun createFromParcel(parcel: Parcel): DefinitionModel {
                val hasKind = parcel.readInt()
                val kind =
                    if (hasKind != 0) {
                        WordKind.valueOf(parcel.readString()!!)
                    } else null
                // Yields null when a null list was written, so null round-trips.
                val definitionCn = parcel.createStringArrayList()
                return DefinitionModel(
                    kind, definitionCn
                )
            }

            override fun newArray(i: Int): Array<DefinitionModel?> {
                return arrayOfNulls(i)
            }
        }
    }
}
