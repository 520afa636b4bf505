/*
 * Holds five integer ids and types plus a finished flag as a Parcelable value. Equals, hashCode
 * and the parcel round trip each cover all six fields, in one fixed order.
 */
package com.liulishuo.vira.study.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Plan. It's a Parcelable class.
 */
class Plan(
    private var userPlanId: Int,
    private var taskSetId: Int,
    private var taskId: Int,
    private var subtaskId: Int,
    private var subtaskType: Int,
    private var finished: Boolean
) : Parcelable {
  override fun describeContents(): Int {
    return 0
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is Plan) return false

    return this.userPlanId == other.userPlanId &&
        this.taskSetId == other.taskSetId &&
        this.taskId == other.taskId &&
        this.subtaskId == other.subtaskId &&
        this.subtaskType == other.subtaskType &&
        this.finished == other.finished
  }

  override fun hashCode(): Int {
    // Uses a 31-multiplier fold over the fields in declaration order, with finished counted as 1
    // or 0, so equal plans always hash equally.
    var result = userPlanId
    result = 31 * result + taskSetId
    result = 31 * result + taskId
    result = 31 * result + subtaskId
    result = 31 * result + subtaskType
    result = 31 * result + (if (finished) 1 else 0)
    return result
  }

  override fun toString(): String {
    return "Plan(userPlanId=$userPlanId, taskSetId=$taskSetId, taskId=$taskId, subtaskId=$subtaskId, subtaskType=$subtaskType, finished=$finished)"
  }


  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(userPlanId)
    parcel.writeInt(taskSetId)
    parcel.writeInt(taskId)
    parcel.writeInt(subtaskId)
    parcel.writeInt(subtaskType)
    // Finished goes out as int 1 or 0, and the creator maps any nonzero value back to true.
    parcel.writeInt(if (finished) 1 else 0)
  }

  companion object {

    @JvmField
    val CREATOR: Parcelable.Creator<Plan> = PlanCreator()

  }

  class PlanCreator : Parcelable.Creator<Plan> {
    override fun createFromParcel(input: Parcel): Plan {
      // Reads must follow writeToParcel's order exactly, because all five leading values are ints
      // and a swapped read would silently shuffle the ids.
      return Plan(
          input.readInt(),
          input.readInt(),
          input.readInt(),
          input.readInt(),
          input.readInt(),
          input.readInt() != 0
      )
    }

    override fun newArray(size: Int): Array<Plan?> = arrayOfNulls(size)

  }
}
