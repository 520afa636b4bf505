/*
 * Maps journal page types to the study-time SessionType recorded for them. One mapping covers time
 * spent on a page and the other covers audio played on it. Both accept the same four page types
 * and use the same module choice. They differ only in using STAY or PLAY types. Any other
 * JournalType falls back to SessionType.invalidSessionType, which callers can compare against.
 */
package com.liulishuo.center.plugin.impl

import com.liulishuo.model.studytime.Module
import com.liulishuo.model.studytime.SessionType
import com.liulishuo.model.studytime.Type
import com.liulishuo.model.web.JournalType

/**
 * The STUDY_ or PLAN_ prefix picks the module, and ORIGIN or EXPLANATION picks the stay type.
 * Every other JournalType gets SessionType.invalidSessionType.
 */
fun JournalType.getStaySessionType() = when (this) {
    JournalType.STUDY_ORIGIN_PAGE ->
        SessionType(
                module = Module.READING,
                type = Type.READING_STAY_ORIGINAL
        )
    JournalType.STUDY_EXPLANATION_PAGE ->
        SessionType(
                module = Module.READING,
                type = Type.READING_STAY_EXPLANATION
        )
    JournalType.PLAN_ORIGIN_PAGE ->
        SessionType(
                module = Module.STUDY_PLAN,
                type = Type.READING_STAY_ORIGINAL
        )
    JournalType.PLAN_EXPLANATION_PAGE ->
        SessionType(
                module = Module.STUDY_PLAN,
                type = Type.READING_STAY_EXPLANATION
        )
    else -> SessionType.invalidSessionType
}

/**
 * For example, PLAN_EXPLANATION_PAGE gives Module.STUDY_PLAN with Type.READING_PLAY_EXPLANATION.
 */
fun JournalType.getAudioSessionType() = when (this) {
    JournalType.STUDY_ORIGIN_PAGE ->
        SessionType(
                module = Module.READING,
                type = Type.READING_PLAY_ORIGINAL
        )
    JournalType.STUDY_EXPLANATION_PAGE ->
        SessionType(
                module = Module.READING,
                type = Type.READING_PLAY_EXPLANATION
        )
    JournalType.PLAN_ORIGIN_PAGE ->
        SessionType(
                module = Module.STUDY_PLAN,
                type = Type.READING_PLAY_ORIGINAL
        )
    JournalType.PLAN_EXPLANATION_PAGE ->
        SessionType(
                module = Module.STUDY_PLAN,
                type = Type.READING_PLAY_EXPLANATION
        )
    else -> SessionType.invalidSessionType
}
