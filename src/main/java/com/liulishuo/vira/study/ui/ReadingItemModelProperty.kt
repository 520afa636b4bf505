package com.liulishuo.vira.study.ui

import com.liulishuo.model.today.ReadingItemModel
import kotlin.reflect.KProperty

/**
 * Property delegate that reads and writes the reading item on the activity given at construction.
 * It ignores the activity and property arguments passed in by the delegation calls.
 */
class ReadingItemModelProperty(private val activity: StudyActivity) {

    operator fun getValue(studyActivity: StudyActivity, kProperty: KProperty<*>): ReadingItemModel {
        return activity.readingItemModel
    }

    operator fun setValue(studyActivity: StudyActivity, kProperty: KProperty<*>, readingItemModel: ReadingItemModel) {
        activity.readingItemModel = readingItemModel
    }

}
