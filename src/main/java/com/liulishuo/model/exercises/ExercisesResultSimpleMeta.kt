/*
 * Parcelable snapshot of an exercise result: ids, resource type, score and a list of per-item
 * Boolean outcomes. writeToParcel and Creator.createFromParcel must keep the same field order,
 * with the list stored as a length prefix followed by one Int per item, so any field change has to
 * be made on both sides.
 */
package com.liulishuo.model.exercises

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ExercisesResultSimpleMeta(
        val userExerciseId: Int,
        val resourceId: String,
        val resourceType: Int,
        val score: Int,
        val resultList: List<Boolean>
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(userExerciseId)
        dest.writeString(resourceId)
        dest.writeInt(resourceType)
        dest.writeInt(score)
        // The length prefix tells the reader how many flags follow; for example, [true, false] is
        // written as 2, 1, 0.
        dest.writeInt(resultList.size)

        resultList.forEach { item ->
            dest.writeInt(if (item) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<ExercisesResultSimpleMeta> {
        override fun newArray(size: Int): Array<ExercisesResultSimpleMeta?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): ExercisesResultSimpleMeta {
            val userExerciseId = source.readInt()
            val resourceId = source.readString()!!
            val resourceType = source.readInt()
            val score = source.readInt()
            val resultListSize = source.readInt()
            val resultList = ArrayList<Boolean>(resultListSize)
            // Reads exactly the prefixed count of Ints, decoding any nonzero value as true to
            // mirror the 1/0 encoding; a size of 0 yields an empty list.
            repeat(resultListSize) {
                resultList.add(source.readInt() != 0)
            }

            return ExercisesResultSimpleMeta(
                    userExerciseId, resourceId, resourceType, score, resultList
            )
        }
    }
}
