/*
 * Holds a book's chapter catalogue and page type, and writes it to an Android Parcel as the
 * chapter count, each chapter, then the page type's enum name. createFromParcel reads the values
 * back in that same order, so the two must change together. bookPageType is a var that defaults to
 * BOOK, so callers can change it after building the model.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class BookCatalogRspModel(
        val chapters: List<BookChapterModel>,
        var bookPageType: BookPageType = BookPageType.BOOK
) : Parcelable {

    companion object {
        /**
         * Makes a one-chapter catalogue from a preview chapter. Its modules are copied into a
         * mutable list, or stay null when absent, and the page type is left as BOOK.
         */
        fun fromPreviewModel(previewChapterModel: PreviewChapterModel): BookCatalogRspModel =
                BookCatalogRspModel(
                        listOf(
                                BookChapterModel(
                                        previewChapterModel.id,
                                        previewChapterModel.type,
                                        previewChapterModel.title,
                                        previewChapterModel.engTitle,
                                        previewChapterModel.modules?.toMutableList()
                                )
                        )
                )

        @JvmField
        val CREATOR: Parcelable.Creator<BookCatalogRspModel> = object : Parcelable.Creator<BookCatalogRspModel> {
            override fun createFromParcel(parcel: Parcel): BookCatalogRspModel = BookCatalogRspModel(
                    mutableListOf<BookChapterModel>().apply {
                        repeat(parcel.readInt()) {
                            this.add(BookChapterModel.CREATOR.createFromParcel(parcel))
                        }
                    },
                    BookPageType.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int): Array<BookCatalogRspModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(chapters.size)
        chapters.forEach { it.writeToParcel(parcel, 0) }
        // The name is stored rather than the ordinal, to match valueOf on the read side.
        parcel.writeString(bookPageType.name)
    }

}
