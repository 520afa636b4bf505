/*
 * Builds the request body for finishing a subtask from the study-plan ids, and adds a content type
 * and id only for brief exercises on journal resources.
 */
package com.liulishuo.model.exercises

data class FinishSubtaskRequestModel(
    val userPlanId: Int,
    val taskSetId: Int,
    val taskId: Int,
    var contentType: Int? = null,
    var contentId: String? = null,
) {
    companion object {
        fun wrapRequestModel(
            meta: ModularExerciseMetaModel,
            studyMeta: StudyPlanMeta
        ): FinishSubtaskRequestModel {
            val model =
                FinishSubtaskRequestModel(studyMeta.userPlanId, studyMeta.taskSetId, studyMeta.taskId)
            // All three checks must pass. Otherwise contentType and contentId stay null. For
            // example, a brief journal exercise with an empty contentId sends only the plan, set
            // and task ids.
            if (meta.exerciseType == ModularExerciseType.BRIEF
                && meta.resourceType == ContentResourceType.JOURNAL
                && !meta.contentId.isNullOrEmpty()
            ) {
                model.contentType = meta.resourceType.value
                model.contentId = meta.contentId
            }
            return model
        }
    }
}
