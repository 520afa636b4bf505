/*
 * Section variant holding the WordHeader entries for learning words.
 */
package com.liulishuo.vira.mine.wordheader

class LearningWordList(val list: List<WordHeader>) : WordSection()
