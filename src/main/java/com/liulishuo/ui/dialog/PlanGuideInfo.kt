/*
 * Pairs a guide type with its analytics fields. Equality covers both fields, and the hash is 31 *
 * typeHash + dotHash, which keeps it consistent with equals when the object is used as a map or
 * set key.
 */
package com.liulishuo.ui.dialog

class PlanGuideInfo(val planGuideType: PlanGuideType, val studyPlanGuideDot: StudyPlanGuideDot) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlanGuideInfo) return false
        if (planGuideType != other.planGuideType) return false
        if (studyPlanGuideDot != other.studyPlanGuideDot) return false
        return true
    }

    override fun hashCode(): Int {
        var result = planGuideType.hashCode()
        result = 31 * result + studyPlanGuideDot.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlanGuideInfo(planGuideType=$planGuideType, studyPlanGuideDot=$studyPlanGuideDot)"
    }


}
