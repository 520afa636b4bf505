/*
 * Holds a book's ID, title, cover URL and encrypted asset key, and passes them through a Parcel as
 * four strings.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class SimpleBookModel(
    val id: String,
    val title: String,
    val coverUrl: String,
    val encryptedAssetKey: String
) : Parcelable {

  /**
   * Reads the four strings in the order writeToParcel writes them. Reordering either side would
   * silently swap fields.
   */
  constructor(source: Parcel) : this(
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString()
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(id)
    writeString(title)
    writeString(coverUrl)
    writeString(encryptedAssetKey)
    Unit
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SimpleBookModel> = object : Parcelable.Creator<SimpleBookModel> {
      override fun createFromParcel(source: Parcel): SimpleBookModel = SimpleBookModel(source)
      override fun newArray(size: Int): Array<SimpleBookModel?> = arrayOfNulls(size)
    }
  }
}
