/*
 * Identifies a study session by an id and a SessionType, with an optional nested SessionMeta and
 * token, and flattens itself into a Parcel. writeToParcel and CREATOR.createFromParcel must use
 * the same field order. That order is the id, then the SessionType's two names, then a 0/1 flag
 * followed by the nested meta when the flag is 1, then the token. splitId separates numeric ids
 * from textual ones.
 */
package com.liulishuo.model.studytime

import android.os.Parcel
import android.os.Parcelable

data class SessionMeta(
    val id: String,
    val sessionType: SessionType,
    val affiliatedSessionMeta: SessionMeta? = null,
    val token: String? = null
) : Parcelable {
    fun splitId(): Pair<Long?, String?> {
        // An id that parses as a Long, such as "42", gives (42, null). Any other id, such as
        // "abc", gives (null, "abc"), so exactly one side is non-null.
        val idLong: Long? = try {
            id.toLong()
        } catch (e: Exception) {
            null
        }
        if (idLong == null) return null to id
        return idLong to null
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        sessionType.writeToParcel(parcel, 0)

        if (affiliatedSessionMeta != null) {
            parcel.writeInt(1)
            affiliatedSessionMeta.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(token)
    }

    companion object CREATOR : Parcelable.Creator<SessionMeta> {
        override fun createFromParcel(parcel: Parcel): SessionMeta {
            return SessionMeta(
                parcel.readString(),
                SessionType.createFromParcel(parcel),
                parcel.readInt().let {
                    // A nonzero flag makes this call recurse into the nested SessionMeta, so a
                    // chain of any depth round-trips.
                    if (it != 0) SessionMeta.createFromParcel(parcel) else null
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<SessionMeta?> {
            return arrayOfNulls(size)
        }
    }
}
