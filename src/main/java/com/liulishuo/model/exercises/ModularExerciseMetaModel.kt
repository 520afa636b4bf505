/*
 * Carries the settings of one exercise session and flattens them into an Android Parcel so they
 * can pass between components. writeToParcel and createFromParcel must keep the same field order.
 * Enums travel as their names, nullable strings travel as they are, and the optional StudyPlanMeta
 * sits behind an int flag.
 */
package com.liulishuo.model.exercises

import android.os.Parcel
import android.os.Parcelable

data class ModularExerciseMetaModel(
    val entryType: ModularExerciseEntryType,
    var exerciseType: ModularExerciseType,
    val resourceId: String? = null,
    val resourceType: ContentResourceType = ContentResourceType.UNKNOWN,
    val bookId: String? = null,
    var studyPlanMeta: StudyPlanMeta? = null,
    var resultPage: VocabExerciseResultPage = VocabExerciseResultPage.UNKNOWN,
    var contentId: String? = null
) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.run {
      writeString(entryType.name)
      writeString(exerciseType.name)
      writeString(resourceId)
      writeString(resourceType.name)
      writeString(bookId)
      // A 1 or 0 marker tells the reader whether StudyPlanMeta's five ints follow, so a null plan
      // reads back as null.
      if (studyPlanMeta != null) {
        writeInt(1)
        studyPlanMeta?.writeToParcel(dest, 0)
      } else {
        writeInt(0)
      }
      writeString(resultPage.name)
      writeString(contentId)
    }
  }

  companion object CREATOR : Parcelable.Creator<ModularExerciseMetaModel> {
    override fun createFromParcel(parcel: Parcel): ModularExerciseMetaModel {
      // Reads fields in exactly the write order; a null enum name fails at !! and an unknown name
      // makes valueOf throw.
      return ModularExerciseMetaModel(
          entryType = ModularExerciseEntryType.valueOf(parcel.readString()!!),
          exerciseType = ModularExerciseType.valueOf(parcel.readString()!!),
          resourceId = parcel.readString(),
          resourceType = ContentResourceType.valueOf(parcel.readString()!!),
          bookId = parcel.readString(),
          studyPlanMeta = if (parcel.readInt() != 0) StudyPlanMeta.CREATOR.createFromParcel(
              parcel) else null,
          resultPage = VocabExerciseResultPage.valueOf(parcel.readString()!!),
          contentId = parcel.readString()
      )
    }

    override fun newArray(size: Int): Array<ModularExerciseMetaModel?> {
      return arrayOfNulls(size)
    }
  }
}
