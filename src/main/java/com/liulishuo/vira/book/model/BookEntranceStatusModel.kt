/*
 * Holds a map from string keys to boolean flags, plus one key constant.
 */
package com.liulishuo.vira.book.model

data class BookEntranceStatusModel(val results: Map<String, Boolean>) {
    companion object {
        const val BOOK_FEATURE_ID = "show_book_entrance"
    }
}
