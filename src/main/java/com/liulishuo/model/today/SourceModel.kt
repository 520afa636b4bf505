/*
 * Describes a content source as four strings that can be passed through a Parcel. writeToParcel
 * writes id, name, engName and logoUrl in that order, and CREATOR reads them back in the same
 * order. ReadingItemModel embeds this record inline with no presence flag.
 */
package com.liulishuo.model.today

import android.os.Parcel
import android.os.Parcelable

data class SourceModel(
        val id: String,
        val name: String,
        val engName: String,
        val logoUrl: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SourceModel> = object : Parcelable.Creator<SourceModel> {
            override fun newArray(size: Int): Array<SourceModel?> = arrayOfNulls(size)

            // The reads fill the constructor arguments in declaration order, so they must follow
            // the order of writeToParcel.
            override fun createFromParcel(parcel: Parcel): SourceModel = SourceModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
            )
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(engName)
        dest.writeString(logoUrl)
    }

}
