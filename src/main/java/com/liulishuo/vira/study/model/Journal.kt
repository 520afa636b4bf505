/*
 * Holds a readingId and type pair as a Parcelable with value equality, so instances compare, hash
 * and cross Android parcels by content.
 */
package com.liulishuo.vira.study.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Journal, constructed by reading_id and type. It's a Parcelable.
 */
class Journal(private var readingId: String, private var type: Int) : Parcelable {

  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Journal) return false

    return this.readingId == other.readingId && this.type == other.type
  }

  override fun hashCode(): Int {
    // Example: the same readingId with types 1 and 2 gives hashes that differ by 1, which stays
    // consistent with equals.
    return this.readingId.hashCode() * 31 + this.type;
  }

  override fun toString(): String {
    return "Journal(readingId=$readingId, type=$type)"
  }

  /**
   * The write order, string then int, must match the reads in JournalCreator.createFromParcel.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(readingId)
    parcel.writeInt(type)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<Journal> = JournalCreator()
  }

  class JournalCreator : Parcelable.Creator<Journal> {
    override fun createFromParcel(input: Parcel): Journal {
      return Journal(input.readString(), input.readInt())
    }

    override fun newArray(size: Int): Array<Journal?> = arrayOfNulls(size)
  }
}
