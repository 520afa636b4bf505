/*
 * Parcels one choice as an int id followed by a picture id string. MCPChoiceCreator reads the same
 * two values back in that order, and MCP writes and reads these records inline.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcel
import android.os.Parcelable

data class MCPChoice(val id: Int, val pictureId: String) : Parcelable {
  companion object {
    @JvmField val CREATOR: Parcelable.Creator<MCPChoice> = MCPChoiceCreator()
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(id)
    dest.writeString(pictureId)
  }

  class MCPChoiceCreator : Parcelable.Creator<MCPChoice> {
    override fun createFromParcel(source: Parcel): MCPChoice {
      return MCPChoice(source.readInt(), source.readString())
    }

    override fun newArray(size: Int): Array<MCPChoice?> {
      return arrayOfNulls<MCPChoice>(size)
    }
  }
}
