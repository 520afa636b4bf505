/*
 * Sends a word, its optional kinds and definitionCn through a Parcel. writeToParcel and
 * createFromParcel must use the same order: word, then a presence flag, then the count and kind
 * names, then definitionCn. A Parcel is read by position, so any mismatch shifts every later
 * field.
 */
package com.liulishuo.model.word.sentence

import android.os.Parcel
import android.os.Parcelable
import com.liulishuo.model.word.universal.WordKind

data class HighlightWordModel(
  val word: String,
  val kind: List<WordKind>?,
  val definitionCn: String?
): Parcelable{
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.apply {
      writeString(word)
      // 1 marks a present kind list, 0 a null one
      kind?.run {
        writeInt(1)
        writeInt(size)
        for (i in this){
          // Each kind is stored by its enum name and rebuilt with valueOf when read.
          writeString(i.name)
        }
      }?: run {
        writeInt(0)
      }
      writeString(definitionCn)
    }
  }

  companion object CREATOR: Parcelable.Creator<HighlightWordModel> {
    override fun createFromParcel(parcel: Parcel): HighlightWordModel {
      return parcel.run {
        val word = readString()
        // Any nonzero flag means a list follows. An empty list writes flag 1 and size 0, so it
        // reads back as an empty list, not null.
        val kind = if (readInt() != 0){
          val size = readInt()
          ArrayList<WordKind>(size).apply {
            for (i in 0 until size){
              // valueOf throws if a stored name matches no WordKind constant.
              add(WordKind.valueOf(readString()))
            }
          }
        } else {
          null
        }
        val definitionCn = readString()
        HighlightWordModel(word, kind, definitionCn)
      }
    }

    override fun newArray(size: Int): Array<HighlightWordModel?> {
      return arrayOfNulls<HighlightWordModel>(size)
    }
  }
}
