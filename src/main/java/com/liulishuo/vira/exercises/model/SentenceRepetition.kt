/*
 * Defines a Parcelable exercise activity that passes its id and the fixed value 9 to the
 * ExerciseActivity constructor. All three strings are declared non-null. writeToParcel and CREATOR
 * must agree on the field order: id, pictureId, text, audioId.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcel
import android.os.Parcelable

data class SentenceRepetition(val _id: Long,
                              val pictureId: String,
                              val text: String,
                              val audioId: String): ExerciseActivity(_id, 9), Parcelable {

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeLong(_id)
    parcel.writeString(pictureId)
    parcel.writeString(text)
    parcel.writeString(audioId)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<SentenceRepetition> = object : Parcelable.Creator<SentenceRepetition> {
      // Reads the fields in the same order writeToParcel wrote them, so both methods must change
      // together.
      override fun createFromParcel(parcel: Parcel) = SentenceRepetition(
          _id = parcel.readLong(),
          pictureId = parcel.readString(),
          text = parcel.readString(),
          audioId = parcel.readString())

      override fun newArray(size: Int): Array<SentenceRepetition?> = arrayOfNulls(size)
    }
  }
}
