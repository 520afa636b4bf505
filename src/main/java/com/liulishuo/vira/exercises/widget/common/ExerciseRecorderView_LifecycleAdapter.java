/*
 * Forwards lifecycle events to an ExerciseRecorderView: ON_RESUME calls onResume, ON_PAUSE calls
 * the view's onStop and ON_DESTROY calls release. Other events and onAny passes call nothing.
 */
package com.liulishuo.vira.exercises.widget.common;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class ExerciseRecorderView_LifecycleAdapter implements GeneratedAdapter {
    final ExerciseRecorderView view;

    ExerciseRecorderView_LifecycleAdapter(ExerciseRecorderView view) {
        this.view = view;
    }

    @Override
    public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
        // A null logger lets every matching event call its method. Otherwise approveCall lets each
        // named method run at most once per dispatch.
        boolean hasLogger = logger != null;
        if (!onAny) {
            if (event == Lifecycle.Event.ON_RESUME) {
                if (!hasLogger || logger.approveCall("onResume", 1)) {
                    this.view.onResume();
                }
            } else if (event == Lifecycle.Event.ON_PAUSE) {
                // ON_PAUSE is approved under the name onStop, the method it actually invokes.
                if (!hasLogger || logger.approveCall("onStop", 1)) {
                    this.view.onStop();
                }
            } else if (event == Lifecycle.Event.ON_DESTROY && (!hasLogger || logger.approveCall("release", 1))) {
                this.view.release();
            }
        }
    }
}
