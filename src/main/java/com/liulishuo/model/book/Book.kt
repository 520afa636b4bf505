package com.liulishuo.model.book

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The book a reader opens: what its pages and the player show of it.
 */
@Parcelize
data class Book(
    val id: String,
    val title: String,
    val engTitle: String,
    val coverUrl: String,
    val chaptersCount: Int
) : Parcelable
