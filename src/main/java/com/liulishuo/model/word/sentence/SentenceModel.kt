/*
 * Sends a sentence, its target word and its highlighted words through a Parcel. The highlighted
 * words are written one after another, each in HighlightWordModel's own layout, after a count. The
 * read side takes targetWord, content, the count and then each word in that same order.
 */
package com.liulishuo.model.word.sentence

import android.os.Parcel
import android.os.Parcelable

data class SentenceModel(
  val targetWord: String,
  val content: String,
  val highlightWords: List<HighlightWordModel>
): Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.apply {
      writeString(targetWord)
      writeString(content)
      // Each entry has no length marker, so only this count tells the reader how many nested
      // models to read.
      writeInt(highlightWords.size)
      for (wordModel in highlightWords){
        wordModel.writeToParcel(this, 0)
      }
    }
  }

  companion object CREATOR : Parcelable.Creator<SentenceModel> {
    override fun createFromParcel(parcel: Parcel): SentenceModel {
      return parcel.run {
        val targetWord = readString()
        val content = readString()
        val size = readInt()
        val wordModel = ArrayList<HighlightWordModel>(size)
        for (i in 0 until size){
          wordModel.add(HighlightWordModel.CREATOR.createFromParcel(this))
        }
        SentenceModel(targetWord, content, wordModel)
      }
    }

    override fun newArray(size: Int): Array<SentenceModel?> {
      return arrayOfNulls(size)
    }
  }
}
