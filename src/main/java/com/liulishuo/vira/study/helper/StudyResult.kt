/*
 * Sealed, parcelable set of study-session outcomes, each carrying the reading item. The subclasses
 * are `Dissatisfy` with two durations, `CanCheckIn` with a goods uid and stay duration, and
 * `OnlyShare` with the item alone. Each subclass writes its parcel by hand and reads it back
 * through a secondary constructor. The read order must match the write order field for field, or
 * the values come back shifted.
 */
package com.liulishuo.vira.study.helper

import android.os.Parcel
import android.os.Parcelable
import com.liulishuo.model.today.ReadingItemModel

/**
 * `item` lives on the base class, so callers can read it without checking which subclass they
 * hold.
 */
sealed class StudyResult(val item: ReadingItemModel) : Parcelable {

  /**
   * Both durations are private, so outside this class they travel only through the parcel.
   */
  class Dissatisfy(item: ReadingItemModel,
                   private val measureDuration: Long,
                   private val stayDuration: Long) : StudyResult(item) {

    /**
     * Reads item, measure duration, then stay duration, mirroring `writeToParcel`.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<ReadingItemModel>(ReadingItemModel::class.java.classLoader),
        source.readLong(),
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(item, 0)
      dest.writeLong(measureDuration)
      dest.writeLong(stayDuration)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<Dissatisfy> = object : Parcelable.Creator<Dissatisfy> {
        override fun createFromParcel(source: Parcel): Dissatisfy = Dissatisfy(source)
        override fun newArray(size: Int): Array<Dissatisfy?> = arrayOfNulls(size)
      }
    }
  }

  class CanCheckIn(val goodsUid: String,
                   item: ReadingItemModel,
                   val stayDuration: Long) : StudyResult(item) {

    /**
     * `goodsUid` is read first because `writeToParcel` writes it first.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readParcelable<ReadingItemModel>(ReadingItemModel::class.java.classLoader),
        source.readLong()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeString(goodsUid)
      dest.writeParcelable(item, 0)
      dest.writeLong(stayDuration)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<CanCheckIn> = object : Parcelable.Creator<CanCheckIn> {
        override fun createFromParcel(source: Parcel): CanCheckIn = CanCheckIn(source)
        override fun newArray(size: Int): Array<CanCheckIn?> = arrayOfNulls(size)
      }
    }
  }

  /**
   * Carries only the item, so its parcel holds a single parcelable.
   */
  class OnlyShare(item: ReadingItemModel) : StudyResult(item) {

    constructor(source: Parcel) : this(
        source.readParcelable<ReadingItemModel>(ReadingItemModel::class.java.classLoader)
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(item, 0)
    }

    override fun describeContents(): Int {
      return 0
    }

    companion object {
      @JvmField
      val CREATOR: Parcelable.Creator<OnlyShare> = object : Parcelable.Creator<OnlyShare> {
        override fun createFromParcel(source: Parcel): OnlyShare = OnlyShare(source)
        override fun newArray(size: Int): Array<OnlyShare?> = arrayOfNulls(size)
      }
    }
  }
}
