/*
 * Acts as an RxJava Function6 whose apply forwards to combine, merging six loaded results into one
 * tuple. The user key response is dropped and replaced by the decrypted book key, which becomes
 * the first element, while the other five values pass through unchanged.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.model.common.WordTestResultModel
import com.liulishuo.model.response.ModelResponse
import com.liulishuo.net.api.Base64Decoder
import com.liulishuo.ui.extension.Penta
import com.liulishuo.vira.book.model.BookAssetRspModel
import com.liulishuo.vira.book.model.BookBriefModel
import com.liulishuo.vira.book.model.BookCatalogRspModel
import com.liulishuo.vira.book.model.ReadingRecordModel
import com.liulishuo.vira.book.model.UserKeyRspModel
import com.liulishuo.vira.book.utils.AesCipher
import io.reactivex.functions.Function6

object RecordTupleCombiner :
    Function6<ReadingRecordModel, UserKeyRspModel, BookAssetRspModel, BookCatalogRspModel, ModelResponse<WordTestResultModel>, BookBriefModel, Penta<String, ReadingRecordModel, BookAssetRspModel, BookCatalogRspModel, ModelResponse<WordTestResultModel>, BookBriefModel>> {
    override fun apply(t1: ReadingRecordModel, t2: UserKeyRspModel, t3: BookAssetRspModel, t4: BookCatalogRspModel, t5: ModelResponse<WordTestResultModel>, t6: BookBriefModel): Penta<String, ReadingRecordModel, BookAssetRspModel, BookCatalogRspModel, ModelResponse<WordTestResultModel>, BookBriefModel> {
        return combine(t1, t2, t3, t4, t5, t6)
    }

    fun combine(
        progress: ReadingRecordModel,
        key: UserKeyRspModel,
        asset: BookAssetRspModel,
        catalog: BookCatalogRspModel,
        testResult: ModelResponse<WordTestResultModel>,
        bookBrief: BookBriefModel
    ): Penta<String, ReadingRecordModel, BookAssetRspModel, BookCatalogRspModel, ModelResponse<WordTestResultModel>, BookBriefModel> {
        // The user key must be at least 16 characters long, or substring throws. Its first 16
        // characters serve as the IV, and the whole key is the AES key for the Base64-decoded
        // asset key. A null decrypt result is raised as IllegalStateException, and the plaintext
        // bytes are read as UTF-8.
        val iv = key.userKey.substring(0, 16)
        val decrypted = AesCipher.decryptAes(key.userKey, iv, Base64Decoder.decode(asset.encryptedAssetKey))
                ?: throw IllegalStateException("decrypt key failed!")
        val bookKey = String(decrypted, Charsets.UTF_8)
        return Penta(bookKey, progress, asset, catalog, testResult, bookBrief)
    }
}
