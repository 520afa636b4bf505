/*
 * Holds five ints of a study plan entry and writes them to a Parcel as plain ints.
 * createFromParcel reads them back in the order they were written, so reordering either side would
 * swap values. ModularExerciseMetaModel embeds it after its own flag.
 */
package com.liulishuo.model.exercises

import android.os.Parcel
import android.os.Parcelable

data class StudyPlanMeta(
    val userPlanId: Int,
    val taskSetId: Int,
    val taskId: Int,
    val subtaskId: Int,
    val subtaskType: Int
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.run {
      writeInt(userPlanId)
      writeInt(taskSetId)
      writeInt(taskId)
      writeInt(subtaskId)
      writeInt(subtaskType)
    }
  }

  companion object CREATOR : Parcelable.Creator<StudyPlanMeta> {
    override fun createFromParcel(parcel: Parcel): StudyPlanMeta {
      return StudyPlanMeta(
          userPlanId = parcel.readInt(),
          taskSetId = parcel.readInt(),
          taskId = parcel.readInt(),
          subtaskId = parcel.readInt(),
          subtaskType = parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<StudyPlanMeta?> {
      return arrayOfNulls(size)
    }
  }
}
