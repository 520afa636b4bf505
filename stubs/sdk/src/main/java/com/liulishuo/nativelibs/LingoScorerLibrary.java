package com.liulishuo.nativelibs;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native lingoscorer library's end-point checker (liblingoscorer.so cannot load
 * on the JVM), bound to com.liulishuo.lingoscorer.EndPointerChecker's native methods through
 * Robolectric (robolectric.properties). It tells speech from silence by the loudness of 16 kHz
 * samples: the end point is reached after speech followed by the end silence, or after the begin
 * silence with no speech; status and process then give 1.
 */
@Implements(className = "com.liulishuo.lingoscorer.EndPointerChecker", isInAndroidSdk = false)
public class LingoScorerLibrary {
    private static final int SAMPLE_RATE = 16000;
    private static final double SPEECH_RMS = 1000;
    private static final Map<Long, State> states = new HashMap<>();
    private static long nextHandle = 1;

    private static class State {
        float beginSilence = 5f;
        float endSilence = 1f;
        boolean speech;
        long silentSamples;
        int status;
    }

    /**
     * This empty body makes Robolectric skip the shadowed class's own static initializer, which
     * would otherwise run when the class is first used.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long[] start() {
        synchronized (states) {
            states.put(nextHandle, new State());
            return new long[]{0, nextHandle++};
        }
    }

    @Implementation
    protected int process(long handle, short[] data, int dataSize) {
        State state = state(handle);
        double sum = 0;
        for (int i = 0; i < dataSize; i++) {
            sum += (double) data[i] * data[i];
        }
        if (dataSize > 0 && Math.sqrt(sum / dataSize) >= SPEECH_RMS) {
            state.speech = true;
            state.silentSamples = 0;
        } else {
            state.silentSamples += dataSize;
        }
        float limit = state.speech ? state.endSilence : state.beginSilence;
        if (state.silentSamples >= limit * SAMPLE_RATE) {
            state.status = 1;
        }
        return state.status;
    }

    @Implementation
    protected void release(long handle) {
        synchronized (states) {
            states.remove(handle);
        }
    }

    @Implementation
    protected int getStatus(long handle) {
        return state(handle).status;
    }

    @Implementation
    protected void setBeginSilenceInSeconds(long handle, float seconds) {
        state(handle).beginSilence = seconds;
    }

    @Implementation
    protected void setEndSilenceInSeconds(long handle, float seconds) {
        state(handle).endSilence = seconds;
    }

    @Implementation
    protected void resetStatus(long handle) {
        State state = state(handle);
        state.speech = false;
        state.silentSamples = 0;
        state.status = 0;
    }

    @Implementation
    protected int end(long handle) {
        return state(handle).status;
    }

    private static State state(long handle) {
        synchronized (states) {
            State state = states.get(handle);
            if (state == null) {
                throw new IllegalArgumentException("no end-point checker for handle " + handle);
            }
            return state;
        }
    }
}
