/*
 * Carries a grade string and a vocabulary size across Android Parcel boundaries. writeToParcel
 * writes the grade first and then the size, and the Parcel constructor reads them back in that
 * same order, so reordering either side would corrupt the restored object.
 */
package com.liulishuo.model.common

import android.os.Parcel
import android.os.Parcelable

data class WordTestResultModel(
  val grade: String,
  val vocabularySize: Int
) : Parcelable {
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(grade)
    parcel.writeInt(vocabularySize)
  }

  fun assertIsValid() {
    // Kotlin assert only runs when JVM assertions are enabled, so otherwise this check does
    // nothing.
    assert(grade.isNotEmpty())
  }

  override fun describeContents(): Int {
    return 0
  }

  /**
   * The !! throws if the parcel holds a null string where the grade should be.
   */
  constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readInt())

  companion object CREATOR : Parcelable.Creator<WordTestResultModel> {
    const val EXTRA_KEY = "extra.key.word.test.result"

    override fun createFromParcel(parcel: Parcel): WordTestResultModel {
      return WordTestResultModel(parcel)
    }

    override fun newArray(size: Int): Array<WordTestResultModel?> {
      return arrayOfNulls(size)
    }
  }
}
