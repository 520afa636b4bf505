/*
 * Builds a SessionMeta from raw session fields. The resource is identified by exactly one of a
 * numeric id or a string id. Two integer codes are parsed into proto enums and then mapped onto
 * the model's Module and Type. An unknown code, an unmapped duration type or an invalid id
 * combination ends in an exception rather than a default.
 */
package com.liulishuo.vira.studytime.utils.session

import com.liulishuo.logging.Logger
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionMeta
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.vira.studytime.proto.Duration
import com.liulishuo.vira.studytime.proto.Resource

object SessionMetaFactory {

    /**
     * The !! turns a null from fromValue, as for an unknown code, into a NullPointerException.
     */
    private fun toResourceType(value: Int) = Resource.Type.fromValue(value)!!

    private fun toDurationType(value: Int) = Duration.Type.fromValue(value)!!

    /**
     * Maps each resource type one-to-one onto the module of the same name, INVALID included.
     */
    private fun toModule(type: Resource.Type) = when (type) {
        Resource.Type.INVALID -> Module.INVALID
        Resource.Type.READING -> Module.READING
        Resource.Type.CHAPTER -> Module.CHAPTER
        Resource.Type.COLLECTION -> Module.COLLECTION
        Resource.Type.REVIEW -> Module.REVIEW
        Resource.Type.VOCABULARY -> Module.VOCABULARY
        Resource.Type.STUDY_PLAN -> Module.STUDY_PLAN
    }

    /**
     * Only the listed stay and warm-up types map; any other duration type is logged and rejected
     * with IllegalArgumentException.
     */
    private fun toType(type: Duration.Type): Type {
        return when (type) {
            Duration.Type.STUDY_PLAN_WARMUP_WORD -> Type.STUDY_PLAN_WARMUP_WORD
            Duration.Type.VOCABULARY_STAY_VOCABULARY_PAGE -> Type.VOCABULARY_STAY_VOCABULARY_PAGE
            Duration.Type.VOCABULARY_STAY_WORD_DETAIL -> Type.VOCABULARY_STAY_WORD_DETAIL
            Duration.Type.VOCABULARY_STAY_PLAYING_SENTENCE -> Type.VOCABULARY_STAY_PLAYING_SENTENCE
            Duration.Type.VOCABULARY_STAY_PLAYING_WORD -> Type.VOCABULARY_STAY_PLAYING_WORD
            Duration.Type.CHAPTER_STAY_WORD_DETAIL -> Type.CHAPTER_STAY_WORD_DETAIL
            Duration.Type.CHAPTER_STAY_PLAYING_SENTENCE -> Type.CHAPTER_STAY_PLAYING_SENTENCE
            Duration.Type.CHAPTER_STAY_PLAYING_WORD -> Type.CHAPTER_STAY_PLAYING_WORD
            Duration.Type.READING_STAY_WORD_DETAIL -> Type.READING_STAY_WORD_DETAIL
            Duration.Type.READING_STAY_PLAYING_SENTENCE -> Type.READING_STAY_PLAYING_SENTENCE
            Duration.Type.READING_STAY_PLAYING_WORD -> Type.READING_STAY_PLAYING_WORD
            Duration.Type.COLLECTION_STAY_WORD_DETAIL -> Type.COLLECTION_STAY_WORD_DETAIL
            Duration.Type.COLLECTION_STAY_PLAYING_SENTENCE -> Type.COLLECTION_STAY_PLAYING_SENTENCE
            Duration.Type.COLLECTION_STAY_PLAYING_WORD -> Type.COLLECTION_STAY_PLAYING_WORD
            else -> {
                Logger.logError("Morphling", "un-supported type $type")
                throw IllegalArgumentException("unsupported type : $type")
            }
        }
    }

    /**
     * Throws if either code cannot be mapped; extra is passed through unchanged as the meta's
     * token.
     */
    fun createMeta(resourceId: Long?,
                   resourceNeoId: String?,
                   resourceType: Int,
                   durationType: Int,
                   extra: String?): SessionMeta {

        return SessionMeta(
                when {
                    // For example resourceId 42 with no neo id gives the string "42"; both null or
                    // both set throws.
                    resourceId != null && resourceNeoId == null ->
                        resourceId.toString()
                    resourceId == null && resourceNeoId != null ->
                        resourceNeoId
                    else ->
                        throw IllegalArgumentException("resourceId and resourceNeoId both set")
                },
                SessionType(
                        toModule(toResourceType(resourceType)),
                        toType(toDurationType(durationType))),
                token = extra
        )
    }

}
