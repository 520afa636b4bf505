/*
 * Mutable holder of words, a Long next value and mastery levels.
 */
package com.liulishuo.vira.mine.model

class PlayedWordsModel(var words: List<String>,
                       var next: Long,
                       var masteryLevels: List<WordMasteryLevelModel>)
