/*
 * Mirrors the oral-reading contract for sentence repetition: it is set up from a
 * SentenceRepetition and then given an online scorer response to show as a Completable.
 */
package com.liulishuo.vira.exercises.component;

import com.liulishuo.vira.exercises.model.OnlineScorerResponseModel;
import com.liulishuo.vira.exercises.model.SentenceRepetition;

import rx.Completable;

@kotlin.Metadata
public interface SentenceRepetitionComponents {
    @kotlin.Metadata
    public interface SentenceRepetitionComponent extends Component {
        void setup(final SentenceRepetition repetition);

        Completable scoreRepetition(final OnlineScorerResponseModel scoredResponse);
    }
}
