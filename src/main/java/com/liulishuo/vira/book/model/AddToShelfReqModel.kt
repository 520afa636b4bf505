/*
 * Request body that only says whether a book should be on the shelf.
 */
package com.liulishuo.vira.book.model

data class AddToShelfReqModel(val onShelf: Boolean)
