/*
 * Holds a reading position (chapter, module and offset within it) plus the IDs of finished
 * chapters, and copies it through a Parcel. The set is written as a count followed by each ID, and
 * the constructor reads it back in that order.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class ReadingRecordModel(
    val chapterId: String,
    val module: ChapterModuleType,
    val moduleOffset: Int,
    val finishedChapterIds: MutableSet<String>
) : Parcelable {

  constructor(source: Parcel) : this(
      source.readString(),
      ChapterModuleType.valueOf(source.readString()),
      source.readInt(),
      source.readInt().run {
        val set = mutableSetOf<String>()
        repeat(this) {
          set.add(source.readString())
        }
        set
      }
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
    writeString(chapterId)
    writeString(module.name)
    writeInt(moduleOffset)
    writeInt(finishedChapterIds.size)
    finishedChapterIds.forEach {
      writeString(it)
    }
    // Unit makes the with block's result match writeToParcel's return type.
    Unit
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<ReadingRecordModel> = object : Parcelable.Creator<ReadingRecordModel> {
      override fun createFromParcel(source: Parcel): ReadingRecordModel = ReadingRecordModel(source)
      override fun newArray(size: Int): Array<ReadingRecordModel?> = arrayOfNulls(size)
    }

    /**
     * Blank placeholder with an empty chapter ID, UNKNOWN module, offset 0 and no finished
     * chapters.
     */
    fun default() = ReadingRecordModel("", ChapterModuleType.UNKNOWN, 0, hashSetOf())
  }
}
