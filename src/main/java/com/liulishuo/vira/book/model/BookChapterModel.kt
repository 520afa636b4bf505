/*
 * Models one book chapter (id, type, optional titles and optional module list) as a Parcelable so
 * it can be passed in a Bundle or Intent. Writing and reading use the same field order, and the
 * module list is nested by delegating each element to BookChapterModuleModel's own parcel code.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class BookChapterModel(val id: String, val type: ChapterType, val title: String? = null,
                            val engTitle: String? = null,
                            var modules: MutableList<BookChapterModuleModel>? = null) : Parcelable {

  companion object {
    @JvmField val CREATOR = Creator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    // The enum goes over as its name and comes back through valueOf, so renaming a ChapterType
    // constant breaks reading, but reordering constants does not.
    parcel.writeString(type.name)
    parcel.writeString(title)
    parcel.writeString(engTitle)
    // presence flag, then the size and the modules themselves
    modules?.let {
      parcel.writeInt(1)
      parcel.writeInt(it.size)
      it.forEach { it.writeToParcel(parcel, 0) }
    } ?: run {
      parcel.writeInt(0)
    }

  }

  class Creator : Parcelable.Creator<BookChapterModel> {
    override fun createFromParcel(parcel: Parcel): BookChapterModel {
      val chapterId = parcel.readString()
      val chapterType = ChapterType.valueOf(parcel.readString())
      val title = parcel.readString()
      val engTitle = parcel.readString()

      var oriModules: ArrayList<BookChapterModuleModel>? = null
      // A 0 flag yields a null module list, not an empty one, so null survives the round trip.
      if (parcel.readInt() != 0) {
        val len = parcel.readInt()
        oriModules = ArrayList(len)
        for (i in 0 until len) {
          // Each module reads exactly the fields it wrote, leaving the parcel positioned at the
          // next module.
          val module = BookChapterModuleModel.CREATOR.createFromParcel(parcel)
          oriModules.add(module)
        }
      }

      return BookChapterModel(chapterId, chapterType, title, engTitle, oriModules)
    }

    override fun newArray(size: Int): Array<BookChapterModel?> {
      return arrayOfNulls(size)
    }

  }
}
