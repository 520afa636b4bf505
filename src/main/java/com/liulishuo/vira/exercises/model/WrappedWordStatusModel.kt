package com.liulishuo.vira.exercises.model

import com.liulishuo.model.exercises.WordStatusModel

/**
- 包路径：com.liulishuo.vira.exercises.model
- 类描述：data class WrappedWordStatusModel
 *
 * 可选传入isOfficial属性，声明默认值为false
 *
 */
data class WrappedWordStatusModel(val wordStatus: WordStatusModel, val isOfficial: Boolean = false)
