/*
 * Computes six boolean flags from a module config and a book page type once, in the constructor,
 * and answers queries about them through read-only getters. Nothing changes the map after init, so
 * every getter returns the same answer for the life of the instance.
 */
package com.liulishuo.vira.book.tetris.manager

import com.liulishuo.vira.book.model.BookPageType
import com.liulishuo.vira.book.tetris.config.ModuleConfig

class ModuleFlags(moduleConfig: ModuleConfig, bookPageType: BookPageType) {

    /**
     * Keys are written only in init, and each getter compares the value with true, so a key that
     * was never stored would read as false rather than throwing.
     */
    private val flags = HashMap<String, Boolean>()

    init {
        flags["key_plan_intro_tag_p"] = bookPageType == BookPageType.PLAN_BOOK
                && moduleConfig == ModuleConfig.INTRO

        flags["key_plan_analysis_tag_audio"] = bookPageType == BookPageType.PLAN_BOOK
                && moduleConfig == ModuleConfig.ANALYSIS

        flags["key_is_book_plan"] = bookPageType == BookPageType.PLAN_BOOK

        // Both conditions must hold: a TEXT module on a PLAN_BOOK page sets this flag and
        // key_is_book_text_module, while TEXT on any other page type sets only
        // key_is_book_text_module.
        flags["key_is_book_plan_text_module"] = bookPageType == BookPageType.PLAN_BOOK
                && moduleConfig == ModuleConfig.TEXT

        flags["key_is_book_text_module"] = moduleConfig == ModuleConfig.TEXT

        flags["key_is_book_cover_module"] = moduleConfig == ModuleConfig.COVER
    }

    fun isBookTextModule() = flags["key_is_book_text_module"] == true

    fun isBookCoverModule() = flags["key_is_book_cover_module"] == true

    fun isBookPlan() = flags["key_is_book_plan"] == true

    fun isPlanIntroTag() = flags["key_plan_intro_tag_p"] == true

    fun isPlanAnalysisTagAudio() = flags["key_plan_analysis_tag_audio"] == true

    fun isBookPlanTextModule() = flags["key_is_book_plan_text_module"] == true
}
