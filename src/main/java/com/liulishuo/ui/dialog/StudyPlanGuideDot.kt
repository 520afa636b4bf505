/*
 * Holds the optional task and subtask numbers attached to study-plan guide analytics, with value
 * equality over all four fields.
 */
package com.liulishuo.ui.dialog

class StudyPlanGuideDot(val taskSetId: Int?,val taskType: Int?, val subtaskId: Int?, val subtaskType: Int?) {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is StudyPlanGuideDot) return false
        if (taskSetId != o.taskSetId) return false
        if (taskType != o.taskType) return false
        if (subtaskId != o.subtaskId) return false
        if (subtaskType != o.subtaskType) return false
        return true
    }

    override fun hashCode(): Int {
        // Null fields count as 0. For taskSetId = 1 and the rest null, the hash steps through 1,
        // 31 and 961 to 29791, while all four null gives 0.
        var result = taskSetId?.hashCode()?:0
        result = 31 * result + (taskType?.hashCode()?:0)
        result = 31 * result + (subtaskId?.hashCode()?:0)
        result = 31 * result + (subtaskType?.hashCode()?:0)
        return result
    }

    override fun toString(): String {
        return "StudyPlanGuideDot(taskSetId=$taskSetId, taskType=$taskType, subtaskId=$subtaskId, subtaskType=$subtaskType)"
    }


}
