package com.liulishuo.vira.mine.model

/**
 * Mutable link between one word and its MasteryLevelModel value.
 */
class WordMasteryLevelModel(var word: String,
                            var type: MasteryLevelModel)
