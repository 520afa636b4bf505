/*
 * Models the multiple-choice exercises as a sealed hierarchy of three parcelable variants that
 * share an id, a type code and a list of MCQChoice. Each variant passes its own fixed type code
 * (3, 5 or 6) to the base, so the code is never written. Only the id, the variant's own fields, a
 * choice count and the choices go into the parcel. Its Creator reads them back in the same order
 * and the constructor restores the type code. Reordering a write without the matching read shifts
 * every later field.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcel
import android.os.Parcelable

/**
 * mcqChoices is the list each subclass passes up as choices, so both names refer to the same list.
 */
sealed class MCQ(exerciseId: Long, exerciseType: Int, val mcqChoices: List<MCQChoice>)
  : ExerciseActivity(exerciseId, exerciseType), Parcelable {

  data class MCQ1(private val _id: Long,
                  val pictureIds: List<String>?,
                  val audioId: String,
                  private val choices: List<MCQChoice>) : MCQ(_id, 3, choices), Parcelable {
    companion object {
      @JvmField val CREATOR: Parcelable.Creator<MCQ1> = MCQ1Creator()
    }

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeLong(_id)
      // pictureIds is nullable; writeStringList records null as a length of -1, which
      // createStringArrayList on the read side turns back into null.
      dest.writeStringList(pictureIds)
      dest.writeString(audioId)
      // The count tells the reader how many choice records follow; an empty list writes 0 and
      // reads back as an empty list.
      dest.writeInt(choices.size)
      choices.forEach {
        it.writeToParcel(dest, 0)
      }
    }

    class MCQ1Creator : Parcelable.Creator<MCQ1> {
      override fun createFromParcel(source: Parcel): MCQ1 {
        val id = source.readLong()
        val pics = source.createStringArrayList()
        val audio = source.readString()
        val choiceSize = source.readInt()
        // map consumes one MCQChoice per index directly from the parcel, in the order they were
        // written.
        val choices = (0 until  choiceSize).map {
          MCQChoice.CREATOR.createFromParcel(source)
        }
        return MCQ1(id, pics, audio, choices)
      }

      override fun newArray(size: Int): Array<MCQ1?> {
        return arrayOfNulls(size)
      }
    }
  }

  //_type : mcq2
  data class MCQ2(private val _id: Long,
                  val pictureId: String,
                  val text: String,
                  val audioId: String?,
                  private val choices: List<MCQChoice>) : MCQ(_id, 5, choices), Parcelable {
    companion object {
      @JvmField val CREATOR: Parcelable.Creator<MCQ2> = MCQ2Creator()
    }

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeLong(_id)
      dest.writeString(pictureId)
      dest.writeString(text)
      // audioId may be null; writeString and readString carry null through, so MCQ2 and MCQ3
      // round-trip a missing audio id.
      dest.writeString(audioId)
      dest.writeInt(choices.size)
      choices.forEach {
        it.writeToParcel(dest, 0)
      }
    }

    class MCQ2Creator : Parcelable.Creator<MCQ2> {
      override fun createFromParcel(source: Parcel): MCQ2 {
        val id = source.readLong()
        val pictureId = source.readString()
        val text = source.readString()
        val audioId = source.readString()
        val choiceSize = source.readInt()
        val choices = (0 until choiceSize).map {
          MCQChoice.CREATOR.createFromParcel(source)
        }
        return MCQ2(id, pictureId, text, audioId, choices)
      }

      override fun newArray(size: Int): Array<MCQ2?> {
        return arrayOfNulls(size)
      }
    }
  }

  //_type : mcq3
  data class MCQ3(private val _id: Long,
                  val text: String,
                  val audioId: String?,
                  private val choices: List<MCQChoice>) : MCQ(_id, 6, choices), Parcelable {
    companion object {
      @JvmField val CREATOR: Parcelable.Creator<MCQ3> = MCQ3Creator()
    }

    override fun describeContents(): Int {
      return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeLong(_id)
      dest.writeString(text)
      dest.writeString(audioId)
      dest.writeInt(choices.size)
      choices.forEach {
        it.writeToParcel(dest, 0)
      }
    }

    class MCQ3Creator : Parcelable.Creator<MCQ3> {
      override fun createFromParcel(source: Parcel): MCQ3 {
        val id = source.readLong()
        val text = source.readString()
        val audioId = source.readString()
        val choiceSize = source.readInt()
        val choices = (0 until choiceSize).map {
          MCQChoice.CREATOR.createFromParcel(source)
        }
        return MCQ3(id, text, audioId, choices)
      }

      override fun newArray(size: Int): Array<MCQ3?> {
        return arrayOfNulls(size)
      }
    }
  }
}
