/*
 * Carries an exercise id and two URL strings across Android Parcels. writeToParcel writes the
 * three strings in field order, and Creator.createFromParcel reads them back in that same order,
 * so both sides must change together. CREATOR is the static field the Parcelable mechanism uses to
 * rebuild instances.
 */
package com.liulishuo.model.exercises

import android.os.Parcel
import android.os.Parcelable

data class ExerciseMetaModel(
        val exerciseId: String,
        val pbUrl: String,
        val assetBaseUrl: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(exerciseId)
        dest.writeString(pbUrl)
        dest.writeString(assetBaseUrl)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<ExerciseMetaModel> {
        override fun newArray(size: Int): Array<ExerciseMetaModel?> {
            return arrayOfNulls(size)
        }

        /**
         * Each readString is asserted non-null with !!, matching the non-null fields the writer
         * stores.
         */
        override fun createFromParcel(source: Parcel): ExerciseMetaModel {
            return ExerciseMetaModel(
                    exerciseId = source.readString()!!,
                    pbUrl = source.readString()!!,
                    assetBaseUrl = source.readString()!!
            )
        }
    }
}
