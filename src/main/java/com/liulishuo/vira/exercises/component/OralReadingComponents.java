/*
 * Declares a component built from an OralReading and later given an online scorer response, whose
 * display of that score completes as a Completable.
 */
package com.liulishuo.vira.exercises.component;

import com.liulishuo.vira.exercises.model.OnlineScorerResponseModel;
import com.liulishuo.vira.exercises.model.OralReading;

import rx.Completable;

@kotlin.Metadata
public interface OralReadingComponents {
    @kotlin.Metadata
    public interface OralReadingComponent extends Component {
        void setup(final OralReading reading);

        Completable scoreReading(final OnlineScorerResponseModel scoredResponse);
    }
}
