/*
 * Describes a user's book, with its status and an optional reading record. It can be passed
 * through an Android Parcel or reduced to a shared Book. The write side and the CREATOR read side
 * must keep the same field order.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

import com.liulishuo.model.book.Book

data class UserBookModel(
    val bookId: String,
    val goodsUid: String,
    val title: String,
    val engTitle: String,
    val coverUrl: String,
    val chaptersCount: Int,
    val status: BookStatus,
    var readingRecord: ReadingRecordModel?
) : Parcelable {
    /**
     * Drops goodsUid, status and readingRecord, and keeps only the five fields that Book takes
     * here.
     */
    fun makeBook() =
        Book(
            bookId,
            title,
            engTitle,
            coverUrl,
            chaptersCount
        )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(bookId)
        dest.writeString(goodsUid)
        dest.writeString(title)
        dest.writeString(engTitle)
        dest.writeString(coverUrl)
        dest.writeInt(chaptersCount)
        // The enum is stored by name, and valueOf on the read side throws IllegalArgumentException
        // for a name that matches no BookStatus constant.
        dest.writeString(status.name)
        // A flag of 1 or 0 marks whether a record follows. The reader treats any nonzero int as
        // present and reads the record inline.
        if (readingRecord != null) {
            dest.writeInt(1)
            readingRecord!!.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UserBookModel> {
            override fun createFromParcel(parcel: Parcel): UserBookModel {
                return UserBookModel(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    BookStatus.valueOf(parcel.readString()!!),
                    if (parcel.readInt() != 0) ReadingRecordModel.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<UserBookModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
