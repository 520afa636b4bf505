/*
 * Translates session enums into the upload enums. Each module maps one-to-one to a resource type
 * of the same name. Each session type, together with a foreground flag, maps to a duration type.
 * Public overloads accept either SessionEntity or CachedSessionEntity and delegate to the same
 * private functions, so both entity kinds always map identically. Both `when` blocks have no else
 * branch, so a new enum value will not compile until it is given a mapping here.
 */
package com.liulishuo.vira.studytime.utils

import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.Type
import com.liulishuo.vira.studytime.db.entity.CachedSessionEntity
import com.liulishuo.vira.studytime.db.entity.SessionEntity
import com.liulishuo.vira.studytime.proto.Duration
import com.liulishuo.vira.studytime.proto.Resource

object StudyTypeMapper {

    /**
     * Same-name mapping, with INVALID kept as INVALID so callers can detect it.
     */
    private fun toResourceType(module: Module): Resource.Type {
        return when (module) {
            Module.INVALID -> Resource.Type.INVALID

            Module.READING -> Resource.Type.READING

            Module.CHAPTER -> Resource.Type.CHAPTER

            Module.COLLECTION -> Resource.Type.COLLECTION

            Module.REVIEW -> Resource.Type.REVIEW

            Module.VOCABULARY -> Resource.Type.VOCABULARY

            Module.STUDY_PLAN -> Resource.Type.STUDY_PLAN

        }
    }

    fun toResourceType(entity: CachedSessionEntity): Resource.Type {
        return toResourceType(entity.module)
    }

    fun toResourceType(entity: SessionEntity): Resource.Type {
        return toResourceType(entity.module)
    }

    /**
     * The foreground flag affects only the types that have an IN_BACKGROUND counterpart, and all
     * others ignore it. For example, READING_STAY_ORIGINAL with foreground false gives
     * READING_STAY_ORIGINAL_IN_BACKGROUND, while READING_EXERCISE gives READING_EXERCISE either
     * way.
     */
    private fun toDurationType(type: Type, foreground: Boolean): Duration.Type {
        return when (type) {
            Type.INVALID -> Duration.Type.INVALID

            // This sub type has no duration type of its own and is reported as INVALID.
            Type.SUB_VOCAB_WORD_STAY -> Duration.Type.INVALID

            Type.READING_STAY_ORIGINAL -> if (foreground) Duration.Type.READING_STAY_ORIGINAL else Duration.Type.READING_STAY_ORIGINAL_IN_BACKGROUND

            Type.READING_STAY_EXPLANATION -> if (foreground) Duration.Type.READING_STAY_EXPLANATION else Duration.Type.READING_STAY_EXPLANATION_IN_BACKGROUND

            Type.READING_EXERCISE -> Duration.Type.READING_EXERCISE

            Type.READING_PLAY_ORIGINAL -> if (foreground) Duration.Type.READING_PLAY_ORIGINAL else Duration.Type.READING_PLAY_ORIGINAL_IN_BACKGROUND

            Type.READING_PLAY_EXPLANATION -> if (foreground) Duration.Type.READING_PLAY_EXPLANATION else Duration.Type.READING_PLAY_EXPLANATION_IN_BACKGROUND

            Type.READING_STAY_EXPLANATION_NEW_WORD -> Duration.Type.READING_STAY_EXPLANATION_NEW_WORD

            Type.READING_STAY_EXPLANATION_REVIEW_WORD -> Duration.Type.READING_STAY_EXPLANATION_REVIEW_WORD

            Type.READING_STAY_WORD_DETAIL -> Duration.Type.READING_STAY_WORD_DETAIL

            Type.READING_STAY_PLAYING_SENTENCE -> Duration.Type.READING_STAY_PLAYING_SENTENCE

            Type.READING_STAY_PLAYING_WORD -> Duration.Type.READING_STAY_PLAYING_WORD

            Type.CHAPTER_STAY_INTRODUCTION -> Duration.Type.CHAPTER_STAY_INTRODUCTION

            Type.CHAPTER_STAY_TEXT -> Duration.Type.CHAPTER_STAY_TEXT

            Type.CHAPTER_STAY_PERUSE -> Duration.Type.CHAPTER_STAY_PERUSE

            Type.CHAPTER_STAY_ANALYSIS -> if (foreground) Duration.Type.CHAPTER_STAY_ANALYSIS else Duration.Type.CHAPTER_STAY_ANALYSIS_IN_BACKGROUND

            Type.CHAPTER_STAY_PLAYING_WORD -> Duration.Type.CHAPTER_STAY_PLAYING_WORD

            Type.CHAPTER_STAY_PLAYING_SENTENCE -> Duration.Type.CHAPTER_STAY_PLAYING_SENTENCE

            Type.CHAPTER_EXERCISE -> Duration.Type.CHAPTER_EXERCISE

            Type.CHAPTER_PLAY_ANALYSIS -> if (foreground) Duration.Type.CHAPTER_PLAY_ANALYSIS else Duration.Type.CHAPTER_PLAY_ANALYSIS_IN_BACKGROUND

            Type.CHAPTER_STAY_WORD_DETAIL -> Duration.Type.CHAPTER_STAY_WORD_DETAIL

            Type.CHAPTER_STAY_INTRO_AND_TEXT -> if (foreground) Duration.Type.CHAPTER_STAY_INTRO_AND_TEXT else Duration.Type.CHAPTER_STAY_INTRO_AND_TEXT_IN_BACKGROUND

            Type.CHAPTER_STAY_PERUSE_AND_ANALYSIS -> if (foreground) Duration.Type.CHAPTER_STAY_PERUSE_AND_ANALYSIS else Duration.Type.CHAPTER_STAY_PERUSE_AND_ANALYSIS_IN_BACKGROUND

            // Already a background type, so it maps to the background value whatever the flag
            // says.
            Type.CHAPTER_STAY_LISTENING_IN_BACKGROUND -> Duration.Type.CHAPTER_STAY_LISTENING_IN_BACKGROUND

            Type.CHAPTER_PLAY_LISTENING -> if (foreground) Duration.Type.CHAPTER_PLAY_LISTENING else Duration.Type.CHAPTER_PLAY_LISTENING_IN_BACKGROUND

            Type.COLLECTION_STAY_COLLECTION_PAGE -> Duration.Type.COLLECTION_STAY_COLLECTION_PAGE

            Type.COLLECTION_STAY_PLAYING_WORD -> Duration.Type.COLLECTION_STAY_PLAYING_WORD

            Type.COLLECTION_STAY_PLAYING_SENTENCE -> Duration.Type.COLLECTION_STAY_PLAYING_SENTENCE

            Type.COLLECTION_STAY_WORD_DETAIL -> Duration.Type.COLLECTION_STAY_WORD_DETAIL

            Type.REVIEW_MODULE_STAY_WORD -> Duration.Type.REVIEW_MODULE_STAY_WORD

            Type.VOCABULARY_STAY_VOCABULARY_PAGE -> Duration.Type.VOCABULARY_STAY_VOCABULARY_PAGE

            Type.VOCABULARY_STAY_WORD_DETAIL -> Duration.Type.VOCABULARY_STAY_WORD_DETAIL

            Type.VOCABULARY_STAY_PLAYING_SENTENCE -> Duration.Type.VOCABULARY_STAY_PLAYING_SENTENCE

            Type.VOCABULARY_STAY_PLAYING_WORD -> Duration.Type.VOCABULARY_STAY_PLAYING_WORD

            Type.VOCABULARY_STAY_REVIEW_WORD -> Duration.Type.VOCABULARY_STAY_REVIEW_WORD

            Type.STUDY_PLAN_WARMUP_WORD -> Duration.Type.STUDY_PLAN_WARMUP_WORD

            Type.STUDY_PLAN_NEW_WORD -> Duration.Type.STUDY_PLAN_NEW_WORD

            // Like SUB_VOCAB_WORD_STAY, this sub type is reported as INVALID.
            Type.SUB_EXERCISE_ACTIVITY_SEGMENT_STAY -> Duration.Type.INVALID

        }
    }

    /**
     * Used by the event factory when it builds each Duration.
     */
    fun toDurationType(entity: SessionEntity): Duration.Type {
        return toDurationType(entity.type, entity.foreground)
    }

    /**
     * Gives cached sessions the same mapping as live ones.
     */
    fun toDurationType(entity: CachedSessionEntity): Duration.Type {
        return toDurationType(entity.type, entity.foreground)
    }
}
