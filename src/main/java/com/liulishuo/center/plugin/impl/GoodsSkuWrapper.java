package com.liulishuo.center.plugin.impl;

import android.content.Context;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.studytime.InactivateReason;
import com.liulishuo.model.studytime.SessionMeta;
import com.liulishuo.ui.activity.BaseActivity;

import io.reactivex.z;

import kotlin.Metadata;

@Metadata
public interface GoodsSkuWrapper extends Plugin {

    @Metadata
    public interface SessionKeyProvider {
        String getSessionKey();
    }

    @Metadata
    public interface DurationCounter {
        long getDuration(String key);

        void reset(String key);
    }

    @Metadata
    public interface SessionTracker {
        void start(String name, Long id, String source, int type, int position);

        /**
         * startAt is start with an explicit time; the other fields match start and stop.
         */
        void startAt(String name, Long id, String source, int type, int position, long time);

        void stop(String name, Long id, String source, int type, int position);
    }

    @Metadata
    public interface InactivateListener {
        void onInactivated(SessionMeta sessionMeta, long time, InactivateReason reason);
    }

    @Metadata
    public interface SessionLogger {
        void logError(String message, Exception exception);

        void log(String message);
    }

    /* Default-argument bridges for Kotlin callers. */
    @Metadata
    public final class DefaultImpls {
        /**
         * Mask bit 8 marks extra as omitted, so it becomes null. start, end and sessionMeta have
         * no default.
         */
        public static void addSimpleSession$default(GoodsSkuWrapper wrapper, long start, long end, SessionMeta sessionMeta, String extra, int mask, Object obj) {
            if (obj == null) {
                if ((mask & 8) != 0) {
                    extra = (String) null;
                }
                wrapper.addSimpleSession(start, end, sessionMeta, extra);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addSimpleSession");
        }

        /**
         * Mask bit 2 marks reason as omitted, so it becomes InactivateReason.DEFAULT rather than
         * null.
         */
        public static void inactivateAudioPlaySession$default(GoodsSkuWrapper wrapper, SessionMeta sessionMeta, InactivateReason reason, int mask, Object obj) {
            if (obj == null) {
                if ((mask & 2) != 0) {
                    reason = InactivateReason.DEFAULT;
                }
                wrapper.inactivateAudioPlaySession(sessionMeta, reason);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: inactivateAudioPlaySession");
        }

        /**
         * Mask bit 2 marks force as omitted, so it becomes false; with mask 0 the caller's force
         * is kept.
         */
        public static z uploadDataEvent$default(GoodsSkuWrapper wrapper, Context context, boolean force, int mask, Object obj) {
            if (obj == null) {
                if ((mask & 2) != 0) {
                    force = false;
                }
                return wrapper.uploadDataEvent(context, force);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadDataEvent");
        }
    }

    void pauseAllSessions();

    void resumeAllSessions();

    SessionTracker getSessionTracker();

    DurationCounter getDurationCounter();

    /**
     * start and end are longs, and extra may be null; see the bridge above.
     */
    void addSimpleSession(long start, long end, SessionMeta sessionMeta, String extra);

    void startSession(SessionMeta sessionMeta);

    /**
     * The At variants take an explicit time.
     */
    void startSessionAt(SessionMeta sessionMeta, long time);

    /**
     * Listeners are registered per SessionMeta; remove one with the same meta and listener.
     */
    void addInactivateListener(SessionMeta sessionMeta, InactivateListener listener);

    void inactivateAudioPlaySession(SessionMeta sessionMeta, InactivateReason reason);

    void bindSession(BaseActivity activity, SessionMeta sessionMeta);

    void uploadSessions(Context context);

    z<Boolean> uploadStudyTime(Context context);

    z<Boolean> syncStudyTime(Context context);

    void endSession(SessionMeta sessionMeta);

    void endSessionAt(SessionMeta sessionMeta, long time);

    void removeInactivateListener(SessionMeta sessionMeta, InactivateListener listener);

    void pauseSession(SessionMeta sessionMeta);

    void resumeSession(SessionMeta sessionMeta);

    void discardSession(SessionMeta sessionMeta);

    void saveSession(SessionMeta sessionMeta);

    z<Boolean> uploadDataEvent(Context context, boolean force);
}
