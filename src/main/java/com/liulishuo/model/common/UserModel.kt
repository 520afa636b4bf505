/*
 * Mutable user record that can be passed through an Android Parcel. writeToParcel writes five
 * strings and then a Long, and CREATOR reads them back in that same order, so any field change
 * must update both sides together.
 */
package com.liulishuo.model.common

import android.os.Parcel
import android.os.Parcelable

data class UserModel(var id:String = "",var nick:String = "",var avatar:String = "",var gender:String = "",var profession:String = "", var login:Long = 0):
    Parcelable {
    companion object CREATOR : Parcelable.Creator<UserModel>{
        override fun createFromParcel(parcel: Parcel): UserModel {
            // The !! assertions throw if a string slot reads back null; since writeToParcel only
            // writes non-null strings, a matching write never hits this.
            return UserModel(parcel.readString()!!,parcel.readString()!!,parcel.readString()!!,
                parcel.readString()!!,parcel.readString()!!,parcel.readLong())
        }

        override fun newArray(size: Int): Array<UserModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(nick)
        dest.writeString(avatar)
        dest.writeString(gender)
        dest.writeString(profession)
        dest.writeLong(login)
    }
}
