/*
 * Holds playback settings (auto-play, looping, speed and a position in ms) and converts them to an
 * Android Parcel and back, one field at a time in a fixed order.
 */
package com.liulishuo.center.music.model

import android.os.Parcel
import android.os.Parcelable

data class MusicConfig(
        val autoPlay: Boolean = false,
        var loop: Boolean = false,
        var speed: MusicSpeed = MusicSpeed.X1_0,
        var progressMs: Long = 0
) : Parcelable {


    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in createFromParcel. Booleans are written as
     * 1 or 0, and speed is written as its enum name.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (autoPlay) 1 else 0)
        parcel.writeInt(if (loop) 1 else 0)
        parcel.writeString(speed.name)
        parcel.writeLong(progressMs)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MusicConfig> = ParcelCreator()

    }

    class ParcelCreator : Parcelable.Creator<MusicConfig> {
        override fun newArray(size: Int): Array<MusicConfig?> = arrayOfNulls(size)

        override fun createFromParcel(parcel: Parcel): MusicConfig {
            // valueOf throws IllegalArgumentException when the stored name matches no MusicSpeed
            // constant.
            return MusicConfig(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    MusicSpeed.valueOf(parcel.readString()),
                    parcel.readLong()
            )

        }

    }
}
