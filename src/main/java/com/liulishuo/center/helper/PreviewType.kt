package com.liulishuo.center.helper

/**
 * The type query parameter of a preview scheme.
 */
enum class PreviewType(val type: String) {
    EXERCISE("exercise"),
    PICTURE("picture"),
    BOOK_CHAPTER("book_chapter"),
    ONE_LETTER("one_letter"),
    BOOK_BRIEF("book_brief")
}
