/*
 * Identifies one chapter sub-task by book id, chapter id and module type, and passes it between
 * Android components as a Parcelable. writeToParcel and CREATOR must handle the three fields in
 * the same order.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class BookSubTaskModel(val bookId: String,
                            val chapterId: String,
                            val type: Type) : Parcelable {

    override fun describeContents(): Int = 0

    enum class Type {
        @SerializedName("0")
        ORIGIN_MODULE,
        @SerializedName("1")
        ANALYSIS_MODULE
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BookSubTaskModel> = object : Parcelable.Creator<BookSubTaskModel> {
            // Reads the fields in writeToParcel's order. The type is restored with valueOf, so the
            // parcel holds the constant name, such as ANALYSIS_MODULE, not its JSON code "1".
            override fun createFromParcel(parcel: Parcel) = BookSubTaskModel(
                    parcel.readString(),
                    parcel.readString(),
                    Type.valueOf(parcel.readString()))

            override fun newArray(size: Int): Array<BookSubTaskModel?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.bookId)
        parcel.writeString(this.chapterId)
        parcel.writeString(this.type.name)
    }
}
