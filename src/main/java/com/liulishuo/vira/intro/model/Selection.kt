/*
 * Carries a name, an icon URL and an optional id through Android Parcels; writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.liulishuo.vira.intro.model

import android.os.Parcel
import android.os.Parcelable

data class Selection(
    val name: String,
    val iconUrl: String,
    val id:String? = null
) : Parcelable {

    class SelectionCreator : Parcelable.Creator<Selection> {

        /**
         * Reads the fields in the order name, iconUrl, id, which matches the order writeToParcel
         * writes them.
         */
        override fun createFromParcel(parcel: Parcel): Selection = Selection(
            parcel.readString(), parcel.readString(), parcel.readString()
        )

        override fun newArray(size: Int): Array<Selection?> = arrayOfNulls(size)
    }


    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(iconUrl)
        parcel.writeString(id)
    }

    companion object {
        @JvmField
        val CREATOR = SelectionCreator() as Parcelable.Creator<Selection>
    }
}
