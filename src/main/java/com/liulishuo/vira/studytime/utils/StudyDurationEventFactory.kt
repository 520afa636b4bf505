/*
 * Turns stored study sessions into a DataEvent batch for upload. buildDataEvent sends each session
 * through buildStudyDuration, which picks a shape from the session type. Exercise and word types
 * parse extraJSON with Gson for per-item detail, and every other type falls back to
 * buildStudyBuilder, which records only the overall duration. Resource fields, meta and a
 * fingerprint are then added before each message is built. Sessions that cannot be converted are
 * dropped, durations are turned from milliseconds into whole seconds, and StudyTypeMapper supplies
 * the resource and duration enum values.
 */
package com.liulishuo.vira.studytime.utils

import android.content.Context

import com.google.gson.Gson
import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.studytime.extra.ExtraExerciseDuration
import com.liulishuo.model.studytime.extra.ExtraVocabDuration
import com.liulishuo.net.data_event.sync.FnvHash
import com.liulishuo.net.data_event.vira.Platform
import com.liulishuo.net.user.UserHelper
import com.liulishuo.sdk.helper.DeviceUtils
import com.liulishuo.vira.studytime.db.entity.SessionEntity
import com.liulishuo.vira.studytime.proto.ActionTime
import com.liulishuo.vira.studytime.proto.ChapterDuration
import com.liulishuo.vira.studytime.proto.CollectionDuration
import com.liulishuo.vira.studytime.proto.DataEvent
import com.liulishuo.vira.studytime.proto.Duration
import com.liulishuo.vira.studytime.proto.ExerciseActivityDuration
import com.liulishuo.vira.studytime.proto.ExerciseDuration
import com.liulishuo.vira.studytime.proto.ReadingDuration
import com.liulishuo.vira.studytime.proto.ReviewDuration
import com.liulishuo.vira.studytime.proto.StudyDuration
import com.liulishuo.vira.studytime.proto.StudyDurationMeta
import com.liulishuo.vira.studytime.proto.StudyPlanDuration
import com.liulishuo.vira.studytime.proto.VocabularyDuration
import com.liulishuo.vira.studytime.proto.WordDuration
import com.liulishuo.vira.studytime.proto.WordsDuration

import java.util.TimeZone
import java.util.UUID

object StudyDurationEventFactory {

    /**
     * One Gson instance holds no per-call state and is shared by both extra parsers.
     */
    private val gson: Gson = Gson()

    /**
     * Generic path that records only the total duration under the field matching the module, with
     * no exercise or word detail; INVALID modules yield null so the session is skipped.
     */
    private fun buildStudyBuilder(entity: SessionEntity): StudyDuration.Builder? {
        if (entity.module == Module.INVALID) return null

        val studyDuration = StudyDuration.Builder()
        when(entity.module) {
            Module.READING -> {
                studyDuration.reading = ReadingDuration.Builder().apply { duration = buildDuration(entity) }.build()
            }
            Module.CHAPTER -> {
                studyDuration.chapter = ChapterDuration.Builder().apply { duration = buildDuration(entity) }.build()
            }
            Module.COLLECTION -> {
                studyDuration.collection = CollectionDuration.Builder().apply { duration = buildDuration(entity) }.build()
            }
            Module.VOCABULARY -> {
                studyDuration.vocabulary = VocabularyDuration.Builder().apply { duration = buildDuration(entity) }.build()
            }
            Module.REVIEW -> {
                studyDuration.review = ReviewDuration.Builder().apply { duration = buildDuration(entity) }.build()
            }
            Module.STUDY_PLAN -> {
                studyDuration.study_plan = StudyPlanDuration.Builder().apply { duration = buildDuration(entity) }.build()
            }
            else -> {}
        }
        return studyDuration
    }

    /**
     * The type decides which detail is needed and the module decides which field holds it; an
     * unsupported pairing returns null. For example, CHAPTER_EXERCISE with module READING still
     * builds a reading entry with exercise detail, but STUDY_PLAN_NEW_WORD with module CHAPTER
     * returns null. The result is an unbuilt builder so the caller can still add meta and a
     * fingerprint.
     */
    fun buildStudyDuration(session: SessionEntity): StudyDuration.Builder? {
        val studyDuration: StudyDuration.Builder
        when(session.type) {
            Type.INVALID -> return null
            Type.READING_EXERCISE, Type.CHAPTER_EXERCISE -> {
                // If extraJSON cannot be parsed, the whole session is dropped, not just its
                // exercise detail.
                val exercise = buildExerciseDuration(session) ?: return null
                when(session.module) {
                    Module.READING -> {
                        studyDuration = StudyDuration.Builder()
                        studyDuration.reading = ReadingDuration.Builder().apply {
                            duration = buildDuration(session)
                            this.exercise = exercise
                        }.build()
                    }
                    Module.CHAPTER -> {
                        studyDuration = StudyDuration.Builder()
                        studyDuration.chapter = ChapterDuration.Builder().apply {
                            duration = buildDuration(session)
                            this.exercise = exercise
                        }.build()
                    }
                    else -> return null
                }
            }
            Type.READING_STAY_EXPLANATION_NEW_WORD, Type.READING_STAY_EXPLANATION_REVIEW_WORD, Type.REVIEW_MODULE_STAY_WORD, Type.VOCABULARY_STAY_REVIEW_WORD, Type.STUDY_PLAN_WARMUP_WORD, Type.STUDY_PLAN_NEW_WORD -> {
                // A words extra that fails to parse drops the whole session, just as a failed
                // exercise extra does.
                val words = buildWordsDuration(session) ?: return null
                when(session.module) {
                    Module.READING -> {
                        studyDuration = StudyDuration.Builder()
                        studyDuration.reading = ReadingDuration.Builder().apply {
                            duration = buildDuration(session)
                            this.words = words
                        }.build()
                    }
                    Module.REVIEW -> {
                        studyDuration = StudyDuration.Builder()
                        studyDuration.review = ReviewDuration.Builder().apply {
                            duration = buildDuration(session)
                            this.words = words
                        }.build()
                    }
                    Module.VOCABULARY -> {
                        studyDuration = StudyDuration.Builder()
                        studyDuration.vocabulary = VocabularyDuration.Builder().apply {
                            duration = buildDuration(session)
                            this.words = words
                        }.build()
                    }
                    Module.STUDY_PLAN -> {
                        studyDuration = StudyDuration.Builder()
                        studyDuration.study_plan = StudyPlanDuration.Builder().apply {
                            duration = buildDuration(session)
                            this.words = words
                        }.build()
                    }
                    else -> return null
                }
            }
            else -> {
                // All remaining types, including the stay and play types with background variants,
                // take the generic duration-only path.
                studyDuration = buildStudyBuilder(session) ?: return null
            }
        }
        // Runs for every branch that reached here, so every returned builder carries resource id,
        // neo id and type.
        fillResourceFields(session, studyDuration)

        return studyDuration
    }

    /**
     * The resource type comes from the session's module, not its type.
     */
    private fun fillResourceFields(entity: SessionEntity, studyDuration: StudyDuration.Builder) {
        studyDuration.resource_id = entity.resourceId
        studyDuration.resource_neo_id = entity.resourceNeoId
        studyDuration.resource_type = StudyTypeMapper.toResourceType(entity)
    }

    /**
     * Pairs the mapped duration type with whole seconds; 2500 ms becomes 2.
     */
    private fun buildDuration(entity: SessionEntity): Duration {
        return Duration(
            StudyTypeMapper.toDurationType(entity),
            entity.duration.toSeconds()
        )
    }

    /**
     * extraJSON is read as ExtraExerciseDuration; any exception thrown while parsing it or reading
     * the parsed object becomes null.
     */
    private fun buildExerciseDuration(entity: SessionEntity): ExerciseDuration? {
        try {
            val extra = gson.fromJson(entity.extraJSON, ExtraExerciseDuration::class.java)
            val builder = ExerciseDuration.Builder()
            with(builder) {
                exercise_id = extra.exerciseId
                // stay_sec uses the session's own total duration, not a value from the extra.
                stay_sec = entity.duration.toSeconds()
                // Each activity's four millisecond durations are truncated to seconds separately,
                // so their sum can differ from a truncated total.
                activities = extra.activities.map {
                    ExerciseActivityDuration(
                        it.activityId,
                        it.playOriginDuration.toSeconds(),
                        it.playUserRecordDuration.toSeconds(),
                        it.recordDuration.toSeconds(),
                        it.stayDuration.toSeconds()
                    )
                }
            }
            return builder.build()
        } catch (exception: Exception) {
            return null
        }
    }

    /**
     * extraJSON is read as ExtraVocabDuration; any exception while parsing or mapping the word
     * list becomes null.
     */
    private fun buildWordsDuration(entity: SessionEntity): WordsDuration? {
        try {
            val extra = gson.fromJson(entity.extraJSON, ExtraVocabDuration::class.java)
            return WordsDuration(extra.words.map {
                WordDuration(
                    it.word,
                    it.playSentenceDuration.toSeconds(),
                    it.playWordDuration.toSeconds(),
                    it.stayDuration.toSeconds()
                )
            })
        } catch (exception: Exception) {
            return null
        }
    }

    /**
     * Input order is kept, and sessions that fail conversion are skipped silently. Returns null
     * when nothing survives, which includes an empty input list, so callers must handle null.
     */
    fun buildDataEvent(context: Context, sessionList: List<SessionEntity>): DataEvent? {
        val data = sessionList.mapNotNull { session ->
            buildStudyDuration(session)?.let { studyDuration ->
                studyDuration.meta = buildMeta(context, session)
                // Per-event fingerprint derived from a random UUID
                studyDuration.fingerprint = FnvHash.fnv1a64(UUID.randomUUID().toString().toByteArray()).toLong()
                // Built only after meta and fingerprint are set, so both are part of the message.
                studyDuration.build()
            }
        }
        // An empty batch becomes null instead of an empty DataEvent.
        if (data.isEmpty()) return null

        return DataEvent(data)
    }

    /**
     * ActionTime values are all in seconds. The zone offset is the raw offset without daylight
     * saving, so UTC+8 gives 28800000 ms, which becomes 28800. The action timestamp is also
     * divided from ms, while the delta is passed through as it is.
     */
    private fun buildMeta(context: Context, session: SessionEntity): StudyDurationMeta {
        return StudyDurationMeta(
            UserHelper.dataEventUserId,
            DeviceUtils.getDeviceId(context),
            DeviceUtils.getOsVersion(),
            DeviceUtils.getAppVersionName(context),
            Platform.Kind.ANDROID,
            ActionTime(
                TimeZone.getDefault().rawOffset.div(1000),
                session.actionTimestamp.div(1000),
                session.timestampDeltaSecond.toLong()
            )
        )
    }

    // Milliseconds to whole seconds
    private fun Long.toSeconds(): Int = div(1000).toInt()
}
