/*
 * Parcels one text choice as an int id followed by its text. MCQChoiceCreator reads them back in
 * that order, and each MCQ variant writes and reads these records inline after a count.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcel
import android.os.Parcelable

data class MCQChoice(val id: Int, val text: String) : Parcelable {
  companion object {
    @JvmField val CREATOR: Parcelable.Creator<MCQChoice> = MCQChoiceCreator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(id)
    dest.writeString(text)
  }

  class MCQChoiceCreator : Parcelable.Creator<MCQChoice> {
    override fun createFromParcel(source: Parcel): MCQChoice {
      return MCQChoice(source.readInt(), source.readString())
    }

    override fun newArray(size: Int): Array<MCQChoice?> {
      return arrayOfNulls(size)
    }
  }
}
