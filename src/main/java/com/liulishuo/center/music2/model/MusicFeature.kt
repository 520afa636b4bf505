/*
 * Sealed, parcelable track kind: Common carries no data, while Dotted carries a list of Long
 * segments.
 */
package com.liulishuo.center.music2.model

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

sealed class MusicFeature : Parcelable {
    @Parcelize
    object Common : MusicFeature()

    @Parcelize
    data class Dotted(val segments: List<Long>) : MusicFeature()
}
