/*
 * Room row for the SessionEntity table, plus the helpers the 1→2 migration uses to turn an
 * old-schema row into ContentValues for the new columns. buildContentValues keeps a row only if
 * its old sessionType string names a constant in both LegacyType and Type. It takes the module
 * from LegacyType and the type name from Type. The old string resourceId is split into a numeric
 * resourceId or a textual resourceNeoId.
 */
package com.liulishuo.vira.studytime.db.entity

import android.content.ContentValues
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.Type

@Entity
data class SessionEntity(
        @PrimaryKey val actionTimestamp: Long,
        val userId: String,
        val timestampDeltaSecond: Int,
        var duration: Long,
        val resourceId: Long?,
        val resourceNeoId: String?,
        val module: Module,
        val type: Type,
        val foreground: Boolean,
        val extraJSON: String?) {

    // Session types of the old schema and the module each belongs to.
    private enum class LegacyType(val module: Module) {
        INVALID(Module.INVALID),
        READING_STAY_ORIGINAL(Module.READING),
        READING_STAY_EXPLANATION(Module.READING),
        READING_EXERCISE(Module.READING),
        READING_PLAY_ORIGINAL(Module.READING),
        READING_PLAY_EXPLANATION(Module.READING),
        READING_STAY_EXPLANATION_NEW_WORD(Module.READING),
        READING_STAY_EXPLANATION_REVIEW_WORD(Module.READING),
        READING_STAY_WORD_DETAIL(Module.READING),
        READING_STAY_PLAYING_SENTENCE(Module.READING),
        READING_STAY_PLAYING_WORD(Module.READING),
        CHAPTER_STAY_INTRODUCTION(Module.CHAPTER),
        CHAPTER_STAY_TEXT(Module.CHAPTER),
        CHAPTER_STAY_PERUSE(Module.CHAPTER),
        CHAPTER_STAY_ANALYSIS(Module.CHAPTER),
        CHAPTER_STAY_PLAYING_WORD(Module.CHAPTER),
        CHAPTER_STAY_PLAYING_SENTENCE(Module.CHAPTER),
        CHAPTER_EXERCISE(Module.CHAPTER),
        CHAPTER_PLAY_ANALYSIS(Module.CHAPTER),
        CHAPTER_STAY_WORD_DETAIL(Module.CHAPTER),
        CHAPTER_STAY_LISTENING_IN_BACKGROUND(Module.CHAPTER),
        CHAPTER_PLAY_LISTENING(Module.CHAPTER),
        COLLECTION_STAY_COLLECTION_PAGE(Module.COLLECTION),
        COLLECTION_STAY_PLAYING_WORD(Module.COLLECTION),
        COLLECTION_STAY_PLAYING_SENTENCE(Module.COLLECTION),
        COLLECTION_STAY_WORD_DETAIL(Module.COLLECTION),
        REVIEW_MODULE_STAY_WORD(Module.REVIEW),
        VOCABULARY_STAY_VOCABULARY_PAGE(Module.VOCABULARY),
        VOCABULARY_STAY_WORD_DETAIL(Module.VOCABULARY),
        VOCABULARY_STAY_PLAYING_SENTENCE(Module.VOCABULARY),
        VOCABULARY_STAY_PLAYING_WORD(Module.VOCABULARY),
        VOCABULARY_STAY_REVIEW_WORD(Module.VOCABULARY),
        /**
         * These two map to Module.INVALID, so their migrated rows are stored with module
         * "INVALID".
         */
        SUB_EXERCISE_ACTIVITY_SEGMENT_STAY(Module.INVALID),
        SUB_VOCAB_WORD_STAY(Module.INVALID);
    }

    companion object {
        /**
         * Exactly one side of the pair is non-null. For example, "1024" gives (1024, null) and
         * "abc123" gives (null, "abc123").
         */
        private fun parseResourceId(resourceId: String): Pair<Long?, String?> {
            var longResId: Long? = null
            // toLong throws for text that is not a decimal number or is outside the Long range,
            // and the empty catch leaves longResId null.
            try {
                longResId = resourceId.toLong()
            } catch (e: Exception) {
            }

            val idLong: Long? = longResId
            val idString: String?

            if (idLong == null) {
                idString = resourceId
            } else {
                idString = null
            }

            return idLong to idString
        }

        /**
         * Returns null when the row cannot be mapped, which tells the migration to drop it.
         */
        fun buildContentValues(actionTimestamp: Long,
                               userId: String,
                               timestampDeltaSecond: Int,
                               duration: Long,
                               resourceId: String,
                               sessionType: String,
                               foreground: Boolean,
                               extraJSON: String?): ContentValues? {
            // valueOf matches the exact constant name and is case-sensitive. A name missing from
            // LegacyType makes the elvis operator return null from the whole function.
            val legacyType = try {
                LegacyType.valueOf(sessionType)
            } catch (e: Exception) {
                null
            } ?: return null
            // The name must also exist in Type. For example, "CHAPTER_EXERCISE" is stored with
            // module "CHAPTER" and type "CHAPTER_EXERCISE" only if Type declares that constant.
            // Otherwise the row is dropped.
            val actualType = try {
                Type.valueOf(sessionType)
            } catch (e: Exception) {
                null
            } ?: return null

            val (longResourceId, stringResourceId) = parseResourceId(resourceId)

            // The keys match the new table's column names. Module and type are written as enum
            // names, the same form StudyTimeTypeConverters reads back. A null resourceId or
            // resourceNeoId is stored as SQL NULL.
            return ContentValues().apply {
                put("actionTimestamp", actionTimestamp)
                put("userId", userId)
                put("timestampDeltaSecond", timestampDeltaSecond)
                put("duration", duration)
                put("resourceId", longResourceId)
                put("resourceNeoId", stringResourceId)
                put("module", legacyType.module.name)
                put("type", actualType.name)
                put("foreground", foreground)
                put("extraJSON", extraJSON)
            }
        }
    }
}
