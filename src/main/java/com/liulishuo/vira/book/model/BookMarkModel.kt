/*
 * Records a reading position as a chapter id, a module type and an integer offset within that
 * module, and parcels these three fields in order.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class BookMarkModel(val chapterId: String, val module: ChapterModuleType,
                         val moduleOffset: Int) : Parcelable {
  companion object {
    @JvmField val CREATOR = Creator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.apply {
      writeString(chapterId)
      // The module type travels by name; valueOf throws IllegalArgumentException when reading a
      // name that no ChapterModuleType constant has.
      writeString(module.name)
      writeInt(moduleOffset)
    }
  }

  class Creator : Parcelable.Creator<BookMarkModel> {
    override fun createFromParcel(parcel: Parcel): BookMarkModel {
      return BookMarkModel(parcel.readString(),
          ChapterModuleType.valueOf(parcel.readString()), parcel.readInt())
    }

    override fun newArray(size: Int): Array<BookMarkModel?> {
      return arrayOfNulls(size)
    }

  }
}
