/*
 * Parcelable record of a link share's title, link, image and index.
 */
package com.liulishuo.vira.study.helper

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ShareViaLink(val title: String, val link: String, val image: String, val index: Int) : Parcelable
