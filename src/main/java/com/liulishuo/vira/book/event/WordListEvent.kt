/*
 * Request2 created with a null name; its word lists can be read from anywhere but are set only
 * inside the class.
 */
package com.liulishuo.vira.book.event

import com.liulishuo.sdk.handler.Request2

class WordListEvent protected constructor() : Request2(null) {
    var words: List<String>? = null
        private set
    var reviewWords: List<String>? = null
        private set

    companion object
}
