/*
 * Describes one playable audio item: where it comes from, its display text, its session and
 * feature metadata, its starting config, and its audition and duration settings. It is passed
 * between Android components as a Parcelable. writeToParcel and CREATOR must read and write the
 * fields in the same order. Every field takes part in equals, hashCode and toString.
 */
package com.liulishuo.center.music.model

import android.os.Parcel
import android.os.Parcelable

import com.liulishuo.model.studytime.SessionMeta

/**
 * auditionDuration defaults to -1. auditionEnable and duration are the only mutable fields, and
 * both feed equals and hashCode, so changing either one after construction changes the instance's
 * hash.
 */
class MusicMeta(val src: String,
                val index: Int,
                val title: String,
                val subTitle: String,
                val category: String,
                val coverUrl: String,
                val audioPlaySessionMeta: SessionMeta,
                val featureMeta: MusicFeatureMeta,
                val initialConfig: MusicConfig = MusicConfig(),
                val autoPlay: Boolean = false,
                val auditionDuration: Int = -1,
                var auditionEnable: Boolean = false,
                var duration: Float? = null
) : Parcelable {

    /**
     * Returns true on the same reference. Otherwise it returns true only when the other object is
     * a MusicMeta and all thirteen properties match; a null duration equals only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MusicMeta) return false

        if (src != other.src) return false
        if (index != other.index) return false
        if (title != other.title) return false
        if (subTitle != other.subTitle) return false
        if (category != other.category) return false
        if (coverUrl != other.coverUrl) return false
        if (audioPlaySessionMeta != other.audioPlaySessionMeta) return false
        if (featureMeta != other.featureMeta) return false
        if (initialConfig != other.initialConfig) return false
        if (autoPlay != other.autoPlay) return false
        if (auditionDuration != other.auditionDuration) return false
        if (auditionEnable != other.auditionEnable) return false
        if (duration != other.duration) return false

        return true
    }

    /**
     * Folds the same thirteen properties as equals with the usual 31 multiplier, so equal
     * instances hash alike. Booleans count as 1 or 0, and a null duration counts as 0.
     */
    override fun hashCode(): Int {
        var result = src.hashCode()
        result = 31 * result + index
        result = 31 * result + title.hashCode()
        result = 31 * result + subTitle.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + coverUrl.hashCode()
        result = 31 * result + audioPlaySessionMeta.hashCode()
        result = 31 * result + featureMeta.hashCode()
        result = 31 * result + initialConfig.hashCode()
        result = 31 * result + (if (autoPlay) 1 else 0)
        result = 31 * result + auditionDuration
        result = 31 * result + (if (auditionEnable) 1 else 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(src)
        parcel.writeInt(index)
        parcel.writeString(title)
        parcel.writeString(subTitle)
        parcel.writeString(category)
        parcel.writeString(coverUrl)
        parcel.writeParcelable(audioPlaySessionMeta, flags)
        parcel.writeParcelable(featureMeta, flags)
        // initialConfig is written inline rather than through writeParcelable, so no class name
        // goes before it. That is why createFromParcel reads it back directly through
        // MusicConfig.CREATOR.
        initialConfig.writeToParcel(parcel, 0)
        // Booleans are written as ints, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (autoPlay) 1 else 0)
        parcel.writeInt(auditionDuration)
        parcel.writeInt(if (auditionEnable) 1 else 0)
        // The nullable duration is written as a presence flag and then the value: 3.5f becomes 1
        // followed by 3.5f, while null becomes just 0.
        duration?.let {
            parcel.writeInt(1)
            parcel.writeFloat(it)
        } ?: parcel.writeInt(0)
    }

    override fun toString(): String {
        return "MusicMeta(src=$src, index=$index, title=$title, subTitle=$subTitle, category=$category, coverUrl=$coverUrl, audioPlaySessionMeta=$audioPlaySessionMeta, featureMeta=$featureMeta, initialConfig=$initialConfig, autoPlay=$autoPlay, auditionDuration=$auditionDuration, auditionEnable=$auditionEnable, duration=$duration)"
    }

    companion object CREATOR : Parcelable.Creator<MusicMeta> {
        override fun createFromParcel(parcel: Parcel): MusicMeta {
            // The arguments are positional and Kotlin evaluates them left to right, so each read
            // lines up with the matching write in writeToParcel. Reordering any argument would
            // shift every later field.
            return MusicMeta(parcel.readString(), parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(), parcel.readParcelable(MusicMeta::class.java.classLoader), parcel.readParcelable(MusicMeta::class.java.classLoader), MusicConfig.CREATOR.createFromParcel(parcel), parcel.readInt() != 0, parcel.readInt(), parcel.readInt() != 0,
                    duration = if (parcel.readInt() != 0) {
                        parcel.readFloat()
                    } else {
                        null
                    }
            )
        }

        /**
         * Gives the framework a sized array of nulls to fill when it unparcels a list.
         */
        override fun newArray(size: Int): Array<MusicMeta?> {
            return arrayOfNulls(size)
        }
    }
}
