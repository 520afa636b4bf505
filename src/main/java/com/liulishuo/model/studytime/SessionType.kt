/*
 * Pairs a Module with a Type, which Gson maps from the keys module and type, and parcels both
 * values as their enum constant names. createFromParcel turns the names back into constants with
 * valueOf. The reading side must therefore know every constant the writing side used.
 * defaultType() and invalidSessionType both describe INVALID for the module and the type.
 */
package com.liulishuo.model.studytime

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SessionType(
        @SerializedName("module")
        val module: Module,

        @SerializedName("type")
        val type: Type) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(module.name)
        parcel.writeString(type.name)
    }


    companion object CREATOR : Parcelable.Creator<SessionType> {
        fun defaultType() = SessionType(Module.INVALID, Type.INVALID)

        override fun createFromParcel(parcel: Parcel): SessionType {
            // valueOf throws IllegalArgumentException when the string isn't the name of a
            // constant.
            val module = Module.valueOf(parcel.readString())
            val type = Type.valueOf(parcel.readString())
            return SessionType(module, type)
        }

        override fun newArray(i: Int): Array<SessionType?> {
            return arrayOfNulls(i)
        }

        val invalidSessionType: SessionType = SessionType(Module.INVALID, Type.INVALID)
    }
}
