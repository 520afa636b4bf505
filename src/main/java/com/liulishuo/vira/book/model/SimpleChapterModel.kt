/*
 * Carries a chapter, its parent book and its module list through an Android Parcel. writeToParcel
 * writes fields in a fixed order, and CREATOR.createFromParcel reads them back in that same order,
 * so any change to one side must be mirrored in the other.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class SimpleChapterModel(
    @SerializedName("book")
    val bookRef: SimpleBookModel,
    val id: String,
    val title: String,
    val engTitle: String,
    val assetUrl: String,
    val modules: List<BookChapterModuleModel>
) : Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The book is written as bare fields with no class name, so the reader must call
        // SimpleBookModel.CREATOR directly at this same position.
        bookRef.writeToParcel(dest, 0)
        dest.writeString(id)
        dest.writeString(title)
        dest.writeString(engTitle)
        dest.writeString(assetUrl)

        // The count comes before the modules so the reader knows how many to rebuild. An empty
        // list writes only 0.
        dest.writeInt(modules.size)
        modules.forEach { it.writeToParcel(dest, 0) }
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SimpleChapterModel> {
            override fun createFromParcel(parcel: Parcel): SimpleChapterModel {
                val bookRef = SimpleBookModel.CREATOR.createFromParcel(parcel)
                // Each !! throws if the parcel yields null here, so these four strings must always
                // be written non-null.
                val id = parcel.readString()!!
                val title = parcel.readString()!!
                val engTitle = parcel.readString()!!
                val assetUrl = parcel.readString()!!

                val modulesSize = parcel.readInt()
                // The list is pre-sized from the count. A count of 0 gives an empty list, and
                // repeat reads nothing more.
                val modules =
                    ArrayList<BookChapterModuleModel>(modulesSize).apply {
                        repeat(modulesSize) {
                            add(BookChapterModuleModel.CREATOR.createFromParcel(parcel))
                        }
                    }
                return SimpleChapterModel(bookRef, id, title, engTitle, assetUrl, modules)
            }

            override fun newArray(size: Int): Array<SimpleChapterModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
