/*
 * Holds a preview chapter's book and chapter data and copies it to and from a Parcel field by
 * field. Parcel fields carry no names, so writeToParcel and the Parcel constructor must use the
 * same order. CREATOR exposes that constructor to the Android framework.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class PreviewChapterModel(
    val assetKey: String,
    val assetUrl: String,
    val bookCoverUrl: String,
    val bookEngTitle: String,
    val bookTitle: String,
    val engTitle: String,
    val id: String,
    val title: String,
    val type: ChapterType,
    val modules: List<BookChapterModuleModel>? = null
) : Parcelable {

  /**
   * Reads fields in exactly the order writeToParcel writes them. The type is rebuilt from its
   * name, so valueOf throws if no ChapterType constant has that name.
   */
  constructor(source: Parcel) : this(
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      source.readString(),
      ChapterType.valueOf(source.readString()),
      if (source.readInt() != 0) {
        // A nonzero flag means a list follows: its size, then each module in turn. For example,
        // flag 1 and size 2 are followed by two modules. Flag 0 gives null, not an empty list.
        val size = source.readInt()
        val list = arrayListOf<BookChapterModuleModel>()
        for (i in 0 until size) {
          list.add(BookChapterModuleModel.CREATOR.createFromParcel(source))
        }
        list
      } else null
  )

  override fun describeContents() = 0

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeString(assetKey)
    dest.writeString(assetUrl)
    dest.writeString(bookCoverUrl)
    dest.writeString(bookEngTitle)
    dest.writeString(bookTitle)
    dest.writeString(engTitle)
    dest.writeString(id)
    dest.writeString(title)
    dest.writeString(type.name)
    if (modules != null) {
      dest.writeInt(1)
      dest.writeInt(modules.size)
      modules.forEach {
        it.writeToParcel(dest, 0)
      }
    } else {
      dest.writeInt(0)
    }
  }

  companion object {
    const val DEFAULT_BOOK_ID = "preview_book_id"
    @JvmField
    val CREATOR: Parcelable.Creator<PreviewChapterModel> = object : Parcelable.Creator<PreviewChapterModel> {
      override fun createFromParcel(source: Parcel): PreviewChapterModel = PreviewChapterModel(source)
      override fun newArray(size: Int): Array<PreviewChapterModel?> = arrayOfNulls(size)
    }
  }
}
