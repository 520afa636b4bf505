/*
 * Defines a reading entry that can be passed through an Android Parcel. writeToParcel writes the
 * fields in a fixed order and CREATOR reads them back in that same order, handing nested records
 * to SourceModel, AuthorModel and Topic. The nullable author and topics are each preceded by an
 * int flag, 1 when present and 0 when absent. Any change to field order must be made in both
 * methods together.
 */
package com.liulishuo.model.today

import android.os.Parcel
import android.os.Parcelable

data class ReadingItemModel(

        val id: String,
        val audioId: String,
        val title: String,
        val engTitle: String,
        val imgUrl: String,
        val posterUrl: String,
        val publishTime: Long,
        val source: SourceModel,
        val author: AuthorModel?,
        val topics: List<Topic>?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReadingItemModel> = object : Parcelable.Creator<ReadingItemModel> {
            override fun newArray(size: Int): Array<ReadingItemModel?> = arrayOfNulls(size)

            override fun createFromParcel(parcel: Parcel): ReadingItemModel {
                // The !! assertions hold because writeToParcel only writes these non-null
                // properties as strings; a misaligned parcel would throw here.
                val id = parcel.readString()!!
                val audioId = parcel.readString()!!
                val title = parcel.readString()!!
                val engTitle = parcel.readString()!!
                val imgUrl = parcel.readString()!!
                val posterUrl = parcel.readString()!!
                val publishTime = parcel.readLong()
                val source = SourceModel.CREATOR.createFromParcel(parcel)
                // Any nonzero flag means an author record follows, matching the 1 or 0 written by
                // writeToParcel.
                val author = if (parcel.readInt() != 0) {
                    AuthorModel.CREATOR.createFromParcel(parcel)
                } else {
                    null
                }
                val topics = if (parcel.readInt() != 0) {
                    // For two topics the stream holds 1, then 2, then two Topic records back to
                    // back.
                    val size = parcel.readInt()
                    (0 until size).mapTo(arrayListOf()) {
                        Topic.CREATOR.createFromParcel(parcel)
                    }
                } else {
                    null
                }
                return ReadingItemModel(id, audioId, title, engTitle, imgUrl, posterUrl, publishTime, source, author, topics)
            }
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(audioId)
        dest.writeString(title)
        dest.writeString(engTitle)
        dest.writeString(imgUrl)
        dest.writeString(posterUrl)
        dest.writeLong(publishTime)
        // Source is non-null, so it is written without a presence flag and read directly by
        // SourceModel.CREATOR.
        source.writeToParcel(dest,0)
        if (author != null) {
            dest.writeInt(1)
            author.writeToParcel(dest,0)
        } else {
            dest.writeInt(0)
        }
        if (topics != null) {
            dest.writeInt(1)
            // The count must come after the flag, because the reader reads the flag first and then
            // the size.
            dest.writeInt(topics.size)
            topics.forEach {
                it.writeToParcel(dest, 0)
            }
        } else {
            dest.writeInt(0)
        }

    }

}
