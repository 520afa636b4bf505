/*
 * Forwards lifecycle events to an ExerciseAudioView: ON_PAUSE calls onPause, ON_RESUME calls
 * onResume and ON_DESTROY calls release. The lifecycle runtime invokes callMethods for each event,
 * and any other event calls nothing.
 */
package com.liulishuo.vira.exercises.widget.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ExerciseAudioView_LifecycleAdapter implements GeneratedAdapter {
    final ExerciseAudioView view;

    ExerciseAudioView_LifecycleAdapter(ExerciseAudioView view) {
        this.view = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // With a logger, approveCall gates each call by method name, so a method already invoked
        // during this dispatch is not invoked again. Without one, matching events call straight
        // through.
        boolean hasLogger = logger != null;
        // A pass with onAny set invokes nothing, since no method here is bound to every event.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_PAUSE) {
                if (!hasLogger || logger.approveCall("onPause", 1)) {
                    this.view.onPause();
                }
            } else if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("onResume", 1)) {
                    this.view.onResume();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("release", 1))) {
                this.view.release();
            }
        }
    }
}
