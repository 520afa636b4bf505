/*
 * Section variant holding the WordHeader entries for review words.
 */
package com.liulishuo.vira.mine.wordheader

class ReviewWordList(val list: List<WordHeader>) : WordSection()
