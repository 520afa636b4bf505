/*
 * Carries an exercise with picture choices and an audio id across Android parcels. writeToParcel
 * writes the fields and each MCPChoice in a fixed order. MCPCreator reads them back in exactly
 * that order, so the two sides must change together.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcel
import android.os.Parcelable

data class MCP(private val _id: Long,
               private val _type: Int,
               val choices: List<MCPChoice>,
               val audioId: String) : ExerciseActivity(_id, _type), Parcelable {
  companion object {
    @JvmField val CREATOR: Parcelable.Creator<MCP> = MCPCreator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeLong(_id)
    dest.writeInt(_type)
    // The count comes before the choices so the reader knows how many records follow; with two
    // choices the parcel holds id, type, 2, int+string, int+string, then audioId.
    dest.writeInt(choices.size)
    choices.forEach {
      it.writeToParcel(dest, 0)
    }
    dest.writeString(audioId)
  }

  class MCPCreator : Parcelable.Creator<MCP> {
    override fun createFromParcel(source: Parcel): MCP {
      val _id = source.readLong()
      val _type = source.readInt()
      val choiceSize = source.readInt()
      // Reads choiceSize records in place, advancing the parcel each time; a count of 0 yields an
      // empty list.
      val choices = (0 until choiceSize)
          .fold(arrayListOf<MCPChoice>(), { acc, _ ->
            acc.add(MCPChoice.CREATOR.createFromParcel(source))
            acc
          })
      val audioId = source.readString()
      return MCP(_id, _type, choices, audioId)
    }

    override fun newArray(size: Int): Array<MCP?> {
      return arrayOfNulls<MCP>(size)
    }
  }
}
