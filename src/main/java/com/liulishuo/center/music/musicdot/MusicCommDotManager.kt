/*
 * Keeps one process-wide analytics model whose fields are turned into common event parameters.
 * replacePageName and restorePageName work as a pair around a temporary page, and both edit the
 * shared model in place.
 */
package com.liulishuo.center.music.musicdot

object MusicCommDotManager {

    private var commDotModel: MusicCommDotModel? = null
    private var savedPageName: String? = null

    fun setCommDotModel(model: MusicCommDotModel?) {
        commDotModel = model
    }

    /**
     * Does nothing when no model is set.
     */
    fun updatePageName(pageName: String) {
        commDotModel?.pageName = pageName
    }

    // 临时替换 page name，并保存原来的 page name
    fun replacePageName(pageName: String) {
        // If no model is set, nothing is saved, so restorePageName does nothing. Calling replace
        // twice saves the first replacement name instead of the original.
        savedPageName = commDotModel?.pageName
        updatePageName(pageName)
    }

    // 恢复显示 page name
    fun restorePageName() {
        savedPageName?.let { updatePageName(it) }
        savedPageName = null
    }

    /**
     * Builds a new map on each call and returns it empty when no model is set. The nullable ids
     * appear only when they are set.
     */
    fun getCommonParams(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            commDotModel?.apply {
                put("category", "global")
                put("page_name", pageName)
                put("audio_url", audioUrl)
                put("audio_type", audioType)
                bookId?.apply { put("book_id", this) }
                chapterId?.apply { put("chapter_id", this) }
                readingId?.apply { put("reading_id", this) }
                put("enter_type", enterType.value)
                studyPlanId?.apply { put("study_plan_id", this) }
                taskPlanId?.apply { put("task_plan_id", this) }
                subtaskId?.apply { put("subtask_id", this) }
                type?.apply { put("type", value) }
            }
        }
    }
}
