/*
 * Describes a purchasable package and makes it Parcelable so Android can pass it in a Parcel;
 * writeToParcel and the Parcel constructor must keep the same four fields in the same order.
 */
package com.liulishuo.model.pay

import android.os.Parcel
import android.os.Parcelable

data class PackageModel(
        val packageInfo: String,
        val coverUrl: String,
        val title: String,
        val priceInCents: Int
) : Parcelable {

    constructor(source: Parcel) : this(
            source.readString(),
            source.readString(),
            source.readString(),
            source.readInt()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(packageInfo)
        writeString(coverUrl)
        writeString(title)
        writeInt(priceInCents)
    }

    override fun describeContents() = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which is where the framework looks for it.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PackageModel> = object : Parcelable.Creator<PackageModel> {
            override fun createFromParcel(source: Parcel): PackageModel = PackageModel(source)
            override fun newArray(size: Int): Array<PackageModel?> = arrayOfNulls(size)
        }
    }
}
