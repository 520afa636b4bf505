/*
 * Feeds study-time events to SessionTracker through the one shared instance. Each method builds a
 * session meta with SessionMetaFactory from the same five arguments, with type moved to the last
 * position, then starts a session, inactivates an audio-play session with reason END, or adds a
 * finished session of known length.
 */
package com.liulishuo.vira.studytime.utils.report;

import com.liulishuo.model.studytime.InactivateReason;
import com.liulishuo.vira.studytime.utils.SessionTracker;
import com.liulishuo.vira.studytime.utils.session.SessionMetaFactory;

import kotlin.Metadata;

@Metadata
public final class StudyTimeReporter {
    public static final StudyTimeReporter instance = new StudyTimeReporter();

    private StudyTimeReporter() {
    }

    public final void reportVisit(String type, Long id, String label, int firstIndex, int secondIndex) {
        SessionTracker.INSTANCE.startSession(SessionMetaFactory.INSTANCE.createMeta(id, label, firstIndex, secondIndex, type));
    }

    public final void reportVisitEnd(String type, Long id, String label, int firstIndex, int secondIndex) {
        SessionTracker.INSTANCE.inactivateAudioPlaySession(SessionMetaFactory.INSTANCE.createMeta(id, label, firstIndex, secondIndex, type), InactivateReason.END);
    }

    /**
     * The session is stamped with the wall-clock time of this call, while duration is passed
     * through unchanged.
     */
    public final void reportDuration(String type, Long id, String label, int firstIndex, int secondIndex, long duration) {
        SessionTracker.INSTANCE.addSimpleSession(System.currentTimeMillis(), duration, SessionMetaFactory.INSTANCE.createMeta(id, label, firstIndex, secondIndex, type), null);
    }
}
