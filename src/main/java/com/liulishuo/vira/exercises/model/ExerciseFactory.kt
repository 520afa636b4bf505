/*
 * Turns a PackedActivity into an Exercise by walking its activities in order and mapping each
 * supported ActivityType to a matching model. Activities of any other type are only logged and
 * dropped. The resulting list keeps the input order, minus the dropped entries. The course, lesson
 * and exercise ids pass straight through to the Exercise.
 */
package com.liulishuo.vira.exercises.model

import com.liulishuo.logging.Logger
import com.liulishuo.vira.exercises.proto.ActivityType
import com.liulishuo.vira.exercises.proto.PackedActivity

object ExerciseFactory {
    fun createExercise(courseId: Int, lessonId: String, exerciseId: String, packedActivity: PackedActivity): Exercise {
        val events = mutableListOf<ExerciseActivity>()

        // An empty activity list gives an Exercise with an empty list, not an error.
        packedActivity.activities.forEach {
            when (it.type) {
                // Both picture variants build the same MCP model and differ only in the 1 or 2
                // passed as its second argument.
                ActivityType.Enum.MULTI_CHOICE_PICTURE_1 -> {
                    val mcp = it.multi_choice_picture1
                    // Inside map, `it` is the choice, so each MCPChoice takes the choice's own id,
                    // not the activity id.
                    events.add(MCP(it.id, 1, mcp.choices.map { MCPChoice(it.id, it.picture_id) }, mcp.audio_id))
                }
                ActivityType.Enum.MULTI_CHOICE_PICTURE_2 -> {
                    val mcp = it.multi_choice_picture2
                    events.add(MCP(it.id, 2, mcp.choices.map { MCPChoice(it.id, it.picture_id) }, mcp.audio_id))
                }
                ActivityType.Enum.MULTI_CHOICE_QUESTION_1 -> {
                    val mcq = it.multi_choice_question1
                    // The three question variants read different payloads: MCQ1 takes a list of
                    // picture ids, MCQ2 one picture plus text, and MCQ3 text only.
                    events.add(MCQ.MCQ1(it.id, mcq.picture_ids, mcq.audio_id, mcq.choices.map { MCQChoice(it.id, it.text) }))
                }
                ActivityType.Enum.MULTI_CHOICE_QUESTION_2 -> {
                    val mcq = it.multi_choice_question2
                    events.add(MCQ.MCQ2(it.id, mcq.picture_id, mcq.text, mcq.audio_id, mcq.choices.map { MCQChoice(it.id, it.text) }))
                }
                ActivityType.Enum.MULTI_CHOICE_QUESTION_3 -> {
                    val mcq = it.multi_choice_question3
                    events.add(MCQ.MCQ3(it.id, mcq.text, mcq.audio_id, mcq.choices.map { MCQChoice(it.id, it.text) }))
                }
                ActivityType.Enum.CLICK_AND_DRAG -> {
                    val cd = it.click_and_drag
                    // A stem whose checked flag is null is treated as unchecked (false).
                    events.add(CD(it.id, cd.picture_id, cd.stem.map { CDStem(it.text, it.checked ?: false) }, cd.answers))
                }
                ActivityType.Enum.ORAL_READING -> {
                    val or = it.oral_reading
                    events.add(OralReading(it.id, or.picture_id, or.text, or.audio_id))
                }
                ActivityType.Enum.SENTENCE_REPETITION -> {
                    val sr = it.sentence_repetition
                    events.add(SentenceRepetition(it.id, sr.picture_id, sr.text, sr.audio_id))
                }
                else -> Logger.logDebug(this, "unsupported type")
            }
        }

        // The ids are passed through unchanged, and the list holds only the supported activities.
        return Exercise(courseId, lessonId, exerciseId, events)
    }
}
