/*
 * Holds a book's chapter asset list and an encrypted key string, and writes them into an Android
 * Parcel. writeToParcel writes the chapter count, then each chapter, then the key, and CREATOR
 * reads them back in that same order, so both sides must change together.
 */
package com.liulishuo.vira.book.model

import android.os.Parcel
import android.os.Parcelable

data class BookAssetRspModel(
        val chapters: List<ChapterAssetModel>,
        val encryptedAssetKey: String
) : Parcelable {

    companion object {
        /**
         * Wraps one preview chapter as the only chapter of a new model, keeping its id and asset
         * URL.
         */
        fun fromPreviewModel(previewChapterModel: PreviewChapterModel): BookAssetRspModel =
                BookAssetRspModel(
                        listOf(
                                ChapterAssetModel(
                                        previewChapterModel.id,
                                        previewChapterModel.assetUrl
                                )
                        ), encryptedAssetKey = ""
                )

        @JvmField
        val CREATOR: Parcelable.Creator<BookAssetRspModel> = object : Parcelable.Creator<BookAssetRspModel> {
            override fun createFromParcel(parcel: Parcel): BookAssetRspModel = BookAssetRspModel(
                    mutableListOf<ChapterAssetModel>().apply {
                        // The leading count sets how many chapters are read; for example, a count
                        // of 2 reads two chapters before the key string.
                        repeat(parcel.readInt()) {
                            this.add(ChapterAssetModel.CREATOR.createFromParcel(parcel))
                        }
                    },
                    parcel.readString()!!
            )

            override fun newArray(size: Int): Array<BookAssetRspModel?> = arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(chapters.size)
        chapters.forEach { it.writeToParcel(parcel, 0) }
        parcel.writeString(encryptedAssetKey)
    }
}
