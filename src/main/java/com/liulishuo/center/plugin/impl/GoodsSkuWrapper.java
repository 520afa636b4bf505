/*
 * Plugin contract for study-session tracking: sessions described by a SessionMeta are started,
 * paused, resumed, finished, saved, discarded or uploaded, and data events are uploaded as a
 * Single<Boolean>. Nested interfaces split out a key provider, a length store, an uploader, a
 * listener told when a session is inactivated, and a logger. getSessionUploader and
 * getSessionStore hand out two of these. DefaultImpls fills Kotlin-style omitted arguments for
 * three methods before delegating, and rejects a non-null handler.
 */
package com.liulishuo.center.plugin.impl;

import android.content.Context;

import com.liulishuo.center.plugin.Plugin;
import com.liulishuo.model.studytime.InactivateReason;
import com.liulishuo.model.studytime.SessionMeta;
import com.liulishuo.ui.activity.BaseActivity;

import io.reactivex.Single;

import kotlin.Metadata;

@Metadata
public interface GoodsSkuWrapper extends Plugin {

    @Metadata
    public interface SessionKeyProvider {
        String getSessionKey();
    }

    @Metadata
    public interface SessionStore {
        long getSessionLength(String key);

        void clearSession(String key);
    }

    @Metadata
    public interface SessionUploader {
        /**
         * id is a boxed Long, so it may be null, while type and position are primitives that
         * cannot be.
         */
        void recordSession(String name, Long id, String source, int type, int position);

        /**
         * recordSessionWithDuration adds a time; the other fields match recordSession and recordSessionEnd.
         */
        void recordSessionWithDuration(String name, Long id, String source, int type, int position, long time);

        void recordSessionEnd(String name, Long id, String source, int type, int position);
    }

    @Metadata
    public interface SessionListener {
        /**
         * Receives the session's meta, a long time and an InactivateReason, the same enum whose
         * DEFAULT value inactivateAudioPlaySession falls back to.
         */
        void inactivateSessionAt(SessionMeta sessionMeta, long time, InactivateReason reason);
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
         * Only the fourth parameter, extra, has a default: mask bit 8 sets it to null, while
         * start, end and sessionMeta are passed as given.
         */
        public static void addSimpleSession$default(GoodsSkuWrapper wrapper, long start, long end, SessionMeta sessionMeta, String extra, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 8) != 0) {
                    extra = null;
                }
                wrapper.addSimpleSession(start, end, sessionMeta, extra);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: addSimpleSession");
        }

        /**
         * Mask bit 2 marks reason as omitted and substitutes InactivateReason.DEFAULT, not null;
         * for example, mask 2 calls inactivateAudioPlaySession(sessionMeta,
         * InactivateReason.DEFAULT).
         */
        public static void inactivateAudioPlaySession$default(GoodsSkuWrapper wrapper, SessionMeta sessionMeta, InactivateReason reason, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 2) != 0) {
                    reason = InactivateReason.DEFAULT;
                }
                wrapper.inactivateAudioPlaySession(sessionMeta, reason);
                return;
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: inactivateAudioPlaySession");
        }

        /**
         * Mask bit 2 turns force off, so an omitted force behaves like uploadDataEvent(context,
         * false); mask 0 keeps the caller's value.
         */
        public static Single uploadDataEvent$default(GoodsSkuWrapper wrapper, Context context, boolean force, int mask, Object handler) {
            if (handler == null) {
                if ((mask & 2) != 0) {
                    force = false;
                }
                return wrapper.uploadDataEvent(context, force);
            }
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: uploadDataEvent");
        }
    }

    void startStudySession();

    void stopStudySession();

    SessionUploader getSessionUploader();

    SessionStore getSessionStore();

    void addSimpleSession(long start, long end, SessionMeta sessionMeta, String extra);

    void startSession(SessionMeta sessionMeta);

    /**
     * Unlike startSession, pauseSession and updateSessionDuration also take a long time alongside
     * the meta.
     */
    void pauseSession(SessionMeta sessionMeta, long time);

    void startSessionWithListener(SessionMeta sessionMeta, SessionListener listener);

    void inactivateAudioPlaySession(SessionMeta sessionMeta, InactivateReason reason);

    void showSessionDialog(BaseActivity activity, SessionMeta sessionMeta);

    void openSessionPage(Context context);

    Single<Boolean> canStartSession(Context context);

    Single<Boolean> canEndSession(Context context);

    void finishSession(SessionMeta sessionMeta);

    void updateSessionDuration(SessionMeta sessionMeta, long time);

    void endSessionWithListener(SessionMeta sessionMeta, SessionListener listener);

    void uploadSession(SessionMeta sessionMeta);

    void resumeSession(SessionMeta sessionMeta);

    void discardSession(SessionMeta sessionMeta);

    void saveSession(SessionMeta sessionMeta);

    Single<Boolean> uploadDataEvent(Context context, boolean force);
}
