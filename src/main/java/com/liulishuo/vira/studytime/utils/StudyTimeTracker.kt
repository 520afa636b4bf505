/*
 * Turns one stored session into an analytics event. A study-duration message is built from the
 * session, and its resource type picks which sub-message supplies the duration type and seconds.
 * Those values become a flat map sent as session_generated. The seconds come either from the
 * message's own sec field or, for exercise and word types, from summing per-activity or per-word
 * stay_sec. Any failure along the way, including unsupported or INVALID types, is caught in track
 * and only logged, so no event goes out for that session. In debuggable builds the same map is
 * also posted through StudyTimeUploader.
 */
package com.liulishuo.vira.studytime.utils

import com.liulishuo.logging.Logger
import com.liulishuo.sdk.analytics.AnalyticsTracker
import com.liulishuo.sdk.helper.JsonUtils
import com.liulishuo.sdk.runtime.AppInfo
import com.liulishuo.vira.studytime.db.entity.SessionEntity
import com.liulishuo.vira.studytime.proto.ChapterDuration
import com.liulishuo.vira.studytime.proto.CollectionDuration
import com.liulishuo.vira.studytime.proto.Duration
import com.liulishuo.vira.studytime.proto.ReadingDuration
import com.liulishuo.vira.studytime.proto.Resource
import com.liulishuo.vira.studytime.proto.ReviewDuration
import com.liulishuo.vira.studytime.proto.StudyDuration
import com.liulishuo.vira.studytime.proto.StudyPlanDuration
import com.liulishuo.vira.studytime.proto.VocabularyDuration
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * track stay and play time by UMS
 */
object StudyTimeTracker {

    /**
     * Formats the session's action timestamp as startTime; one SimpleDateFormat instance is shared
     * by every call to track.
     */
    private var dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
    /**
     * Types whose duration counts as study time; any other type still reports its duration but
     * sends 0 as studyDuration. No STUDY_PLAN_ type is listed, so a STUDY_PLAN_NEW_WORD session of
     * 40 seconds reports duration 40 and studyDuration 0.
     */
    private val studyTimeTypes = arrayOf(
        Duration.Type.READING_PLAY_EXPLANATION_IN_BACKGROUND,
        Duration.Type.READING_PLAY_ORIGINAL_IN_BACKGROUND,
        Duration.Type.READING_STAY_EXPLANATION,
        Duration.Type.READING_STAY_ORIGINAL,
        Duration.Type.READING_STAY_EXPLANATION_IN_BACKGROUND,
        Duration.Type.READING_STAY_ORIGINAL_IN_BACKGROUND,
        Duration.Type.READING_STAY_WORD_DETAIL,
        Duration.Type.READING_EXERCISE,
        Duration.Type.READING_STAY_EXPLANATION_NEW_WORD,
        Duration.Type.READING_STAY_EXPLANATION_REVIEW_WORD,
        Duration.Type.CHAPTER_PLAY_ANALYSIS_IN_BACKGROUND,
        Duration.Type.CHAPTER_STAY_INTRODUCTION,
        Duration.Type.CHAPTER_STAY_TEXT,
        Duration.Type.CHAPTER_STAY_PERUSE,
        Duration.Type.CHAPTER_STAY_ANALYSIS,
        Duration.Type.CHAPTER_STAY_ANALYSIS_IN_BACKGROUND,
        Duration.Type.CHAPTER_STAY_WORD_DETAIL,
        Duration.Type.CHAPTER_PLAY_LISTENING_IN_BACKGROUND,
        Duration.Type.CHAPTER_STAY_LISTENING_IN_BACKGROUND,
        Duration.Type.CHAPTER_EXERCISE,
        Duration.Type.COLLECTION_STAY_COLLECTION_PAGE,
        Duration.Type.COLLECTION_STAY_WORD_DETAIL,
        Duration.Type.VOCABULARY_STAY_VOCABULARY_PAGE,
        Duration.Type.VOCABULARY_STAY_WORD_DETAIL,
        Duration.Type.VOCABULARY_STAY_REVIEW_WORD,
        Duration.Type.REVIEW_MODULE_STAY_WORD,
    )

    fun track(sessionEntity: SessionEntity) {
        try {
            // A null from the factory means the session yields nothing and track returns without
            // logging.
            StudyDurationEventFactory.buildStudyDuration(sessionEntity)?.build()?.let { studyDuration ->
                val (studyType, duration) = typeAndDuration(studyDuration)
                val resourceType = studyDuration.resource_type
                // For example, a CHAPTER_EXERCISE session with activities of 30 and 45 stay_sec
                // gives duration 75 and, since that type is listed above, studyDuration 75.
                val dataToTrack = mutableMapOf<String, Any?>(
                    "category" to "system",
                    "page_name" to "study_time",
                    "resourceId" to studyDuration.resource_id,
                    "resourceNeoId" to studyDuration.resource_neo_id,
                    "resourceType" to resourceType.value,
                    "studyType" to studyType.value,
                    "startTime" to dateFormat.format(Date(sessionEntity.actionTimestamp)),
                    "serverTimeDelta" to sessionEntity.timestampDeltaSecond,
                    "duration" to duration,
                    "studyDuration" to if (studyTimeTypes.contains(studyType)) duration else 0,
                )
                // Values are turned into strings for the analytics call while nulls stay null; the
                // map itself keeps the original values for the log line and the upload.
                AnalyticsTracker.trackEvent("session_generated", dataToTrack.mapValues { it.value?.toString() })
                Logger.logDebug("UserStudyTimeUtils", "data: ${JsonUtils.toString(dataToTrack)}")
                // Upload runs last because it adds app, user and date keys to this same map, so
                // those keys never reach the analytics event or the log line.
                if (AppInfo.isDebuggable()) {
                    StudyTimeUploader.upload(dataToTrack)
                }
            }
        } catch (e: Exception) {
            // Catches the IllegalArgumentException thrown for unknown or INVALID types as well as
            // any other failure, so one bad session never reaches the caller.
            Logger.logException("UserStudyTimeUtils", e, "error occurred in track study time ums")
        }
    }

    /**
     * Picks the sub-message matching resource_type and returns its duration type with the seconds
     * from the matching helper; a resource type outside these six throws.
     */
    private fun typeAndDuration(studyDuration: StudyDuration): Pair<Duration.Type, Int> {
        when (studyDuration.resource_type) {
            Resource.Type.READING -> studyDuration.reading.let { return it.duration.type to readingSeconds(it) }
            Resource.Type.CHAPTER -> studyDuration.chapter.let { return it.duration.type to chapterSeconds(it) }
            Resource.Type.COLLECTION -> studyDuration.collection.let { return it.duration.type to collectionSeconds(it) }
            Resource.Type.VOCABULARY -> studyDuration.vocabulary.let { return it.duration.type to vocabularySeconds(it) }
            Resource.Type.REVIEW -> studyDuration.review.let { return it.duration.type to reviewSeconds(it) }
            Resource.Type.STUDY_PLAN -> studyDuration.study_plan.let { return it.duration.type to studyPlanSeconds(it) }
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Exercises sum stay_sec over activities, and new or review word views sum it over words;
     * every other valid reading type uses duration.sec narrowed to Int.
     */
    private fun readingSeconds(readingDuration: ReadingDuration): Int = when (readingDuration.duration.type) {
        Duration.Type.READING_EXERCISE ->
            readingDuration.exercise.activities.sumBy { it.stay_sec }
        Duration.Type.READING_STAY_EXPLANATION_NEW_WORD,
        Duration.Type.READING_STAY_EXPLANATION_REVIEW_WORD,
        ->
            readingDuration.words.words.sumBy { it.stay_sec }
        Duration.Type.INVALID -> throw IllegalArgumentException()
        else -> readingDuration.duration.sec.toInt()
    }

    /**
     * Only CHAPTER_EXERCISE sums activity stay_sec, so activities of 20 and 10 give 30 whatever
     * duration.sec holds.
     */
    private fun chapterSeconds(chapterDuration: ChapterDuration): Int = when (chapterDuration.duration.type) {
        Duration.Type.CHAPTER_EXERCISE ->
            chapterDuration.exercise.activities.sumBy { it.stay_sec }
        Duration.Type.INVALID -> throw IllegalArgumentException()
        else -> chapterDuration.duration.sec.toInt()
    }

    private fun collectionSeconds(collectionDuration: CollectionDuration): Int = when (collectionDuration.duration.type) {
        Duration.Type.INVALID -> throw IllegalArgumentException()
        else -> collectionDuration.duration.sec.toInt()
    }

    /**
     * Review-word sessions sum per-word stay_sec; an empty word list yields 0 rather than falling
     * back to duration.sec.
     */
    private fun vocabularySeconds(vocabularyDuration: VocabularyDuration): Int = when (vocabularyDuration.duration.type) {
        Duration.Type.VOCABULARY_STAY_REVIEW_WORD ->
            vocabularyDuration.words.words.sumBy { it.stay_sec }
        Duration.Type.INVALID -> throw IllegalArgumentException()
        else -> vocabularyDuration.duration.sec.toInt()
    }

    /**
     * All four word types sum per-word stay_sec. Every other valid type uses duration.sec.
     */
    private fun reviewSeconds(reviewDuration: ReviewDuration): Int = when (reviewDuration.duration.type) {
        Duration.Type.REVIEW_MODULE_STAY_WORD,
        Duration.Type.VOCABULARY_STAY_REVIEW_WORD,
        Duration.Type.STUDY_PLAN_WARMUP_WORD,
        Duration.Type.STUDY_PLAN_NEW_WORD,
        ->
            reviewDuration.words.words.sumBy { it.stay_sec }
        Duration.Type.INVALID -> throw IllegalArgumentException()
        else -> reviewDuration.duration.sec.toInt()
    }

    /**
     * All four word types sum per-word stay_sec. Every other valid type uses duration.sec.
     */
    private fun studyPlanSeconds(studyPlanDuration: StudyPlanDuration): Int = when (studyPlanDuration.duration.type) {
        // This list matches the one in reviewSeconds, so a word type added to one helper must also
        // be added to the other to be summed in both.
        Duration.Type.REVIEW_MODULE_STAY_WORD,
        Duration.Type.VOCABULARY_STAY_REVIEW_WORD,
        Duration.Type.STUDY_PLAN_WARMUP_WORD,
        Duration.Type.STUDY_PLAN_NEW_WORD,
        ->
            studyPlanDuration.words.words.sumBy { it.stay_sec }
        Duration.Type.INVALID -> throw IllegalArgumentException()
        else -> studyPlanDuration.duration.sec.toInt()
    }
}
