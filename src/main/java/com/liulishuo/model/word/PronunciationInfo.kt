/*
 * Holds UK and US phonetic lists with their audio CDN strings, and derives display strings and
 * slash-free sets from them. The four fields are written to a Parcel in the order uk, ukMp3Cdn,
 * us, usMp3Cdn, and createFromParcel reads them back in that order.
 */
package com.liulishuo.model.word

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class PronunciationInfo(
    val uk: List<String>?,
    val ukMp3Cdn: String?,
    val us: List<String>?,
    val usMp3Cdn: String?) : Parcelable, Serializable {

    val uKPhonetic: String
        get() {
            // Strips slashes from each item and wraps the whole joined text in one pair of
            // slashes; for example, ["/a/", "b"] gives "/ a ；b/". A null list gives an empty
            // string.
            return uk?.joinToString("；", "/", "/") {
                it.replace('/',' ')
            } ?: ""
        }

    val uSPhonetic: String
        get() {
            return us?.joinToString("；", "/", "/") {
                it.replace('/' , ' ')
            } ?: ""
        }

    /**
     * Each access builds a new set from the filtered US phonetics, so items that differ only by
     * slashes or outer spaces become one entry; a null or empty list gives an empty set.
     */
    val filteredUsPhoneticSet: HashSet<String>
        get() {
            val set = hashSetOf<String>()
            if (us != null && us.isNotEmpty()) {
                us.forEach {
                    set.add(it.filterPhonetic())
                }
            }
            return set
        }

    val filteredUkPhoneticSet: HashSet<String>
        get() {
            val set = hashSetOf<String>()
            if (uk != null && uk.isNotEmpty()) {
                uk.forEach {
                    set.add(it.filterPhonetic())
                }
            }
            return set
        }

   override fun describeContents(): Int {
       return 0
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
       // writeStringList and createStringArrayList keep a null list null on the other side, so
       // null and empty stay distinct.
       parcel.writeStringList(uk)
       parcel.writeString(ukMp3Cdn)
       parcel.writeStringList(us)
       parcel.writeString(usMp3Cdn)
   }

    companion object CREATOR: Parcelable.Creator<PronunciationInfo> {
        override fun createFromParcel(parcel: Parcel): PronunciationInfo {
            return PronunciationInfo(
                parcel.createStringArrayList(),
                parcel.readString(),
                parcel.createStringArrayList(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<PronunciationInfo?> {
            return arrayOfNulls(size)
        }

    }
}

/**
 * The bare phonetic, without its slashes or surrounding spaces, e.g. "/ˈæpəl/ " gives "ˈæpəl".
 */
private fun String.filterPhonetic(): String = replace("/", "").trim()
