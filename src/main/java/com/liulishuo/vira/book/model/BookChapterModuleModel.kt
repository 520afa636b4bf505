/*
 * Models one module of a chapter (title, type, optional audio and subtitle URLs, nullable
 * listening status) as a Parcelable. The status uses a presence flag so that a null status and a
 * real value both survive a round trip.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class BookChapterModuleModel(val title: String, val type: ChapterModuleType,
                                  val audioUrl: String? = null,
                                  val subtitleUrl: String? = null,
                                  val listeningStatus: Int? = BookListeningStatus.OFF.ordinal) : Parcelable {
  companion object {
    @JvmField val CREATOR = Creator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.apply {
      writeString(title)
      writeString(type.name)
      writeString(audioUrl)
      writeString(subtitleUrl)
      // presence flag 1 followed by the value, or a single 0 when absent
      writeInt(listeningStatus?.let {
        // The argument of the outer writeInt is evaluated first, so this flag is written before
        // the value that writeInt then writes.
        writeInt(1)
        it
      } ?: 0)
    }
  }

  class Creator : Parcelable.Creator<BookChapterModuleModel> {
    override fun createFromParcel(parcel: Parcel): BookChapterModuleModel {
      return parcel.run {
        BookChapterModuleModel(readString(),
            ChapterModuleType.valueOf(readString()),
            readString(),
            readString(),
            when (readInt()) {
              // Any non-zero flag means a value follows, for example the bytes 1, 2 read back as
              // status 2.
              0 -> null
              else -> readInt()
            })
      }
    }

    override fun newArray(size: Int): Array<BookChapterModuleModel?> {
      return arrayOfNulls(size)
    }

  }
}
