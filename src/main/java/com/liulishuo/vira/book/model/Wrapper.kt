/*
 * Wraps either words or a reading; @Keep stops shrinkers from removing or renaming these classes.
 */
package com.liulishuo.vira.book.model

import androidx.annotation.Keep

@Keep
sealed class Wrapper {

    @Keep
    data class WordsWrapper(
        val words: Words
    ) : Wrapper()

    @Keep
    data class ReadingWrapper(
        val reading: Reading
    ) : Wrapper()

}
