/*
 * Carries one plan step's ids, type codes and two flags through an Android Parcel. writeToParcel
 * writes the fields in declaration order, and CREATOR reads them back in that same order.
 */
package com.liulishuo.model.plan

import android.os.Parcel
import android.os.Parcelable

@Suppress("unused")
data class CommonPlanModel(
    val userPlanId: Int,
    val taskSetId: Int,
    val taskId: Int,
    val taskType: Int,
    val subtaskId: Int,
    val subtaskType: Int,
    val finished: Boolean,
    val isRemain: Boolean
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) = dest.run {
        writeInt(userPlanId)
        writeInt(taskSetId)
        writeInt(taskId)
        writeInt(taskType)
        writeInt(subtaskId)
        writeInt(subtaskType)
        // Booleans are written as ints, 1 for true and 0 for false; the reader treats any nonzero
        // value as true.
        writeInt(if (finished) 1 else 0)
        writeInt(if (isRemain) 1 else 0)
        // Returning Unit makes the run block match writeToParcel's Unit return type.
        Unit
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommonPlanModel> {
            override fun createFromParcel(source: Parcel): CommonPlanModel = source.run {
                // Reads must follow writeToParcel's order, because swapping two readInt calls
                // would silently mix up the ids.
                CommonPlanModel(
                    readInt(),
                    readInt(),
                    readInt(),
                    readInt(),
                    readInt(),
                    readInt(),
                    readInt() != 0,
                    readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CommonPlanModel?> = arrayOfNulls(size)
        }
    }
}
