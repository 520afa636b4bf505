/*
 * Matches modules whose type is not basic, so that removeAll drops them.
 */
package com.liulishuo.vira.book.ui

import com.liulishuo.vira.book.model.BookChapterModuleModel

object NonBasicModulePredicate :
    (BookChapterModuleModel) -> Boolean {
    override fun invoke(model: BookChapterModuleModel): Boolean {
        return !model.type.basic
    }
}
