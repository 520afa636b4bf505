/*
 * Parcelable record of six integer ids and types, a finished flag and a nullable content id.
 * writeToParcel and createFromParcel must handle the eight values in the same order, since a
 * parcel stores no field names. Changing or adding a field means editing both methods together.
 */
package com.liulishuo.model.study

import android.os.Parcel
import android.os.Parcelable

data class Plan(
    val userPlanId: Int,
    val taskSetId: Int,
    val taskId: Int,
    val taskType: Int,
    val subtaskId: Int,
    val subtaskType: Int,
    val finished: Boolean,
    val contentId: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(userPlanId)
        parcel.writeInt(taskSetId)
        parcel.writeInt(taskId)
        parcel.writeInt(taskType)
        parcel.writeInt(subtaskId)
        parcel.writeInt(subtaskType)
        // finished is stored as the int 1 or 0, and createFromParcel reads any nonzero int back as
        // true.
        parcel.writeInt(if (finished) 1 else 0)
        // contentId may be null here: writeString accepts null, and readString returns it as null.
        parcel.writeString(contentId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Plan> {
        override fun createFromParcel(parcel: Parcel): Plan {
            return Plan(
                    userPlanId = parcel.readInt(),
                    taskSetId = parcel.readInt(),
                    taskId = parcel.readInt(),
                    taskType = parcel.readInt(),
                    subtaskId = parcel.readInt(),
                    subtaskType = parcel.readInt(),
                    finished = parcel.readInt() != 0,
                    contentId = parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<Plan?> {
            return arrayOfNulls(size)
        }
    }
}
