/*
 * Request carrying a book id and whether to add it to the shelf.
 */
package com.liulishuo.model.event

import com.liulishuo.sdk.handler.Request2

class AddBookToShelfEvent(val bookId: String,
                          val addToShelf: Boolean) : Request2("event.add.book.to.shelf") {
  companion object
}
