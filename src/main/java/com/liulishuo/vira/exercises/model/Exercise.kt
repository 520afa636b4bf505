/*
 * Parcelable exercise identified by resource type, resource id and exercise id, holding a list of
 * activities. Each activity is written by type with writeParcelable. The Creator reads back the
 * count and then that many activities, in the same order as they were written.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcel
import android.os.Parcelable

data class Exercise(
    val resourceType: Int,
    val resourceId: String,
    val exerciseId: String,
    val activities: List<ExerciseActivity>
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resourceType)
        dest.writeString(resourceId)
        dest.writeString(exerciseId)
        dest.writeInt(activities.size)
        // writeParcelable records each activity's class name, which lets the reader find the
        // matching subclass CREATOR.
        activities.forEach { dest.writeParcelable(it, flags) }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Exercise> = Creator()
    }

    class Creator : Parcelable.Creator<Exercise> {
        override fun createFromParcel(source: Parcel): Exercise =
            Exercise(
                source.readInt(),
                source.readString(),
                source.readString(),
                let {
                    val size = source.readInt()
                    val list = arrayListOf<ExerciseActivity>()
                    (0 until size).forEach { _ ->
                        list += source.readParcelable<ExerciseActivity>(Exercise::class.java.classLoader) as ExerciseActivity
                    }
                    list.toList()
                }
            )

        override fun newArray(size: Int): Array<Exercise?> = arrayOfNulls(size)
    }
}
