/*
 * Holds a chapter asset's id and URL as a Parcelable. createFromParcel reads id and then assetUrl,
 * the order that writeToParcel writes them.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class ChapterAssetModel(val id: String,
                             val assetUrl: String) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ChapterAssetModel> = object : Parcelable.Creator<ChapterAssetModel> {
            override fun createFromParcel(parcel: Parcel) = ChapterAssetModel(
                    parcel.readString(),
                    parcel.readString())

            override fun newArray(size: Int): Array<ChapterAssetModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int = 0

    /**
     * This order must match createFromParcel, because swapping these lines would swap id and URL
     * when the parcel is read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(assetUrl)
    }
}
