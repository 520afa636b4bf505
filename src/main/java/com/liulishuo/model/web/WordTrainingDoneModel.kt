package com.liulishuo.model.web

/**
 * @param doneTrainingWords 所有训练已有进度的并且是掌握状态的单词
 * @param toTrainingWords 将要进行新词训练的单词
 */
data class WordTrainingDoneModel(
    val toTrainingWords: List<String>,
    val doneTrainingWords: List<String>
)
