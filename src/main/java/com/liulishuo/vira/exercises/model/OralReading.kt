/*
 * Defines a Parcelable exercise activity that passes its id and the fixed value 8 to the
 * ExerciseActivity constructor. pictureId and audioId may be null, but text may not. writeToParcel
 * and CREATOR form a pair that must keep the same field order: id, pictureId, text, audioId.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcel
import android.os.Parcelable

data class OralReading(val _id: Long,
                       val pictureId: String?,
                       val text: String,
                       val audioId: String?): ExerciseActivity(_id, 8), Parcelable {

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
    @JvmField val CREATOR: Parcelable.Creator<OralReading> = object : Parcelable.Creator<OralReading> {
      // Reads the fields in the exact order writeToParcel writes them. If either side is
      // reordered, the strings land in the wrong properties without any error.
      override fun createFromParcel(parcel: Parcel) = OralReading(
          _id = parcel.readLong(),
          pictureId = parcel.readString(),
          text = parcel.readString(),
          audioId = parcel.readString())

      override fun newArray(size: Int): Array<OralReading?> = arrayOfNulls(size)
    }
  }
}
