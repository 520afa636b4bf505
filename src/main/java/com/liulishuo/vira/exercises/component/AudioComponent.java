/*
 * Declares an audio component that adds release, setup from an audio URI, play with a once-only
 * flag and callback, stop, and a Completable asynchronous prepare to the base lifecycle. Its
 * nested helper fills in omitted play and setup arguments and then calls the component's own
 * method with the completed set.
 */
package com.liulishuo.vira.exercises.component;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import rx.Completable;

@kotlin.Metadata
public interface AudioComponent extends Component {
    void release();

    void setup(String audioUri, boolean useAsync);

    void play(boolean onceOnly, Function0<Unit> callback);

    void stop();

    Completable prepareAsync();

    @kotlin.Metadata
    public final static class AudioComponentDefaultImpls {

        // Applies the default arguments: bit 1 of mask means onceOnly was omitted, bit 2 callback.
        public static void play(AudioComponent component, boolean onceOnly, Function0 callback, int mask, final Object handler) {
            // A non-null handler is rejected before any default is applied, so only plain calls
            // ever reach the component.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: play");
            }
            // With mask 3 both branches run and the call becomes play(false, null); with mask 0
            // the caller's values pass through unchanged.
            if ((mask & 1) != 0) {
                onceOnly = false;
            }
            if ((mask & 2) != 0) {
                callback = null;
            }

            component.play(onceOnly, callback);
        }

        // Applies the default argument: bit 2 of mask means useAsync was omitted.
        public static void setup(AudioComponent component, String audioUri, boolean useAsync, int mask, final Object handler) {
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: setup");
            }
            // Bit 1 is never tested, so audioUri always passes as given; mask 2 turns setup(uri,
            // false) into setup(uri, true).
            if ((mask & 2) != 0) {
                useAsync = true;
            }
            component.setup(audioUri, useAsync);
        }
    }
}
