/*
 * Holds a journal group's study window and audition length, and can be passed through an Android
 * Parcel. canStudy decides access, and getRealAuditionDurationInMs relies on it to return an
 * audition length only when access is denied. writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.liulishuo.model.today

import android.os.Parcel
import android.os.Parcelable
import com.liulishuo.model.subscription.Status

/**
 * 杂志组别信息.
 * Parcelable
 */
data class JournalGroupModel(
  var status: Status,
  var startedAt: Long,
  var active: Boolean,
  var from: Long,
  var to: Long,
  var auditionDuration: Int,
  var goodsUid: String
) : Parcelable {

  /**
   * An active group can always study; otherwise from and to both zero means no window, else
   * avgTime must fall within from..to inclusive.
   */
  fun canStudy(avgTime: Long): Boolean {
    return if (active) true else {
      if (from == 0L && to == 0L) false else from <= avgTime && to >= avgTime
    }
  }

  /**
   * 获取试听时间
   * @return 不可学习时返回试听时长（毫秒），可学习时返回null
   */
  fun getRealAuditionDurationInMs(avgTime: Long): Long? {
    // Example: auditionDuration 5 gives 5 * 60 * 1000 = 300000 ms.
    return if (canStudy(avgTime)) null else auditionDuration * 60 * 1000L
  }

  override fun toString(): String {
    return "JournalGroupModel(status=$status, startedAt=$startedAt, active=$active, from=$from, to=$to, auditionDuration=$auditionDuration, goodsUid='$goodsUid')"
  }

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(status.name)
    parcel.writeLong(startedAt)
    parcel.writeInt(if (active) 1 else 0)
    parcel.writeLong(from)
    parcel.writeLong(to)
    parcel.writeInt(auditionDuration)
    parcel.writeString(goodsUid)
  }

  companion object CREATOR : Parcelable.Creator<JournalGroupModel> {
    override fun createFromParcel(parcel: Parcel): JournalGroupModel {
      // Reads fields in the same order writeToParcel wrote them; Status.valueOf throws if the
      // stored name matches no constant.
      return JournalGroupModel(
        Status.valueOf(parcel.readString()!!),
        parcel.readLong(),
        parcel.readInt() != 0,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!)
    }

    override fun newArray(size: Int): Array<JournalGroupModel?> {
      return arrayOfNulls(size)
    }
  }
}
