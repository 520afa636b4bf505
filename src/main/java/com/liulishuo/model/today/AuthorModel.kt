/*
 * A Parcelable author record of three strings, sent through a Parcel as id, name, avatarUrl.
 */
package com.liulishuo.model.today

import android.os.Parcel
import android.os.Parcelable

data class AuthorModel(
        val id: String,
        val name: String,
        val avatarUrl: String
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(id)
            writeString(name)
            writeString(avatarUrl)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthorModel> = object : Parcelable.Creator<AuthorModel> {
            // Kotlin evaluates these reads left to right, so they fill id, name and avatarUrl in
            // write order; reordering either side silently swaps fields.
            override fun createFromParcel(source: Parcel): AuthorModel = AuthorModel(
                    source.readString(),
                    source.readString(),
                    source.readString()
            )
            // Returns a null-filled array of the requested size.
            override fun newArray(size: Int): Array<AuthorModel?> = arrayOfNulls(size)
        }
    }
}
