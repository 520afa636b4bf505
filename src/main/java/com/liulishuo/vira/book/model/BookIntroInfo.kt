/*
 * Carries a book's English title, author English name, teacher name and an optional user name as a
 * Parcelable, written and read as four strings in one fixed order.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class BookIntroInfo(val engTitle: String, val authorEngName: String,
                         val teacherName: String,
                         val userName: String?) : Parcelable {
  companion object {
    @JvmField val CREATOR = Creator()
  }

  /**
   * Returning 0 declares that the parcel holds no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(engTitle)
    parcel.writeString(authorEngName)
    parcel.writeString(teacherName)
    parcel.writeString(userName)
  }

  class Creator : Parcelable.Creator<BookIntroInfo> {
    override fun createFromParcel(parcel: Parcel): BookIntroInfo {
      // Arguments are read in the order writeToParcel wrote them, so the two methods must change
      // together.
      return BookIntroInfo(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString())
    }

    override fun newArray(size: Int): Array<BookIntroInfo?> {
      return arrayOfNulls(size)
    }

  }
}
