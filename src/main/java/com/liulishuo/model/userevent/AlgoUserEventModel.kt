/*
 * Carries a user event with an action code, optional reading and chapter ids, and optional word
 * lists across Android Parcel boundaries. writeToParcel writes the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so both sides must change together.
 * The nested PlayWordModel and PingWordModel lists are each written as a presence flag, then a
 * count, then each element inline. They are read back through those models' own CREATORs.
 */
package com.liulishuo.model.userevent

import android.os.Parcel
import android.os.Parcelable

/**
 * actionType is the only required field. Every other field defaults to null, and a null value
 * round-trips as null rather than becoming an empty list.
 */
data class AlgoUserEventModel(val actionType: Int,
                              val readingId: String? = null,
                              val chapterId: String? = null,
                              val words: List<String>? = null,
                              val playWords: List<PlayWordModel>? = null,
                              val pingWords: List<PingWordModel>? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(actionType)
            writeString(readingId)
            writeString(chapterId)
            writeStringList(words)
            writePlayWordList(playWords)
            writePingWordList(pingWords)
        }
    }

    /**
     * A null list writes only 0. A non-null list writes 1, its size and then each element, so an
     * empty list writes 1 then 0 and reads back as an empty list.
     */
    private fun Parcel.writePlayWordList(playWords: List<PlayWordModel>?) {
        if (playWords != null) {
            writeInt(1)
            writeInt(playWords.size)
            playWords.forEach { it.writeToParcel(this, 0) }
        } else {
            writeInt(0)
        }
    }

    private fun Parcel.writePingWordList(pingWords: List<PingWordModel>?) {
        if (pingWords != null) {
            writeInt(1)
            writeInt(pingWords.size)
            pingWords.forEach { it.writeToParcel(this, 0) }
        } else {
            writeInt(0)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AlgoUserEventModel> {
            override fun createFromParcel(parcel: Parcel): AlgoUserEventModel {
                with(parcel) {
                    // The argument order matches the write order in writeToParcel. Kotlin
                    // evaluates arguments left to right, so each read consumes the next value in
                    // the parcel.
                    return AlgoUserEventModel(
                            readInt(),
                            readString(),
                            readString(),
                            createStringArrayList(),
                            readPlayWordList(
                                    // 0 mean not has play words; 1 mean has play words
                                    readInt()),
                            readPingWordList(
                                    readInt()))
                }
            }

            override fun newArray(size: Int): Array<AlgoUserEventModel?> {
                return kotlin.arrayOfNulls(size)
            }

            // Any nonzero flag means a count follows, and exactly that many elements are read. A
            // count of 0 yields an empty list rather than null.
            private fun Parcel.readPingWordList(presence: Int): ArrayList<PingWordModel>? {
                return if (presence != 0) {
                    val size = readInt()
                    val playWords = arrayListOf<PingWordModel>()
                    (0 until size).forEach {
                        playWords.add(PingWordModel.CREATOR.createFromParcel(this))
                    }
                    playWords
                } else null
            }

            // This mirrors readPingWordList for play words, decoding each element with
            // PlayWordModel.CREATOR.
            private fun Parcel.readPlayWordList(presence: Int): ArrayList<PlayWordModel>? {
                return if (presence != 0) {
                    val size = readInt()
                    val playWords = arrayListOf<PlayWordModel>()
                    (0 until size).forEach {
                        playWords.add(PlayWordModel.CREATOR.createFromParcel(this))
                    }
                    playWords
                } else null
            }
        }
    }
}
