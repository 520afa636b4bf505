/*
 * Parcelable activity holding an optional picture id, a list of stems and a list of answer
 * strings. The writer and the Creator must keep the same field order, because a parcel carries no
 * field names.
 */
package com.liulishuo.vira.exercises.model

import android.os.Parcel
import android.os.Parcelable

// activity type 7 marks a CD activity
data class CD(
    private val _id: Long,
    val pictureId: String?,
    val stems: List<CDStem>,
    val answers: List<String>
) : ExerciseActivity(_id, 7) {

    override fun describeContents() = 0

    /**
     * The activity type is not written; the constructor sets it again on read.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(activityId)
        dest.writeString(pictureId)
        dest.writeInt(stems.size)
        // Stems are written inline without class names, so the reader must call CDStem's CREATOR
        // directly after it reads the count.
        stems.forEach { it.writeToParcel(dest, 0) }
        dest.writeStringList(answers)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CD> = Creator()
    }

    class Creator : Parcelable.Creator<CD> {
        override fun createFromParcel(source: Parcel) = CD(
            source.readLong(),
            source.readString(),
            let {
                val size = source.readInt()
                val list = arrayListOf<CDStem>()
                (0 until size).forEach { _ ->
                    list += CDStem.CREATOR.createFromParcel(source)
                }
                list.toList()
            },
            source.createStringArrayList()
        )

        override fun newArray(size: Int) = arrayOfNulls<CD>(size)
    }
}
