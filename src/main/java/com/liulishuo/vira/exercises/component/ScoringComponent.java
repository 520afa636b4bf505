/*
 * Declares a component that starts scoring under an id and reports recording start, stop and
 * cancel, plus the scored response with its audio id, to a listener; finishScoring completes as a
 * Completable.
 */
package com.liulishuo.vira.exercises.component;

import com.liulishuo.vira.exercises.model.OnlineScorerResponseModel;

import rx.Completable;

@kotlin.Metadata
public interface ScoringComponent extends Component {
    void startScoring(String id, ScoringComponent.ScoringListener scoringListener);

    Completable finishScoring();

    @kotlin.Metadata
    public interface ScoringListener {
        void onScored(OnlineScorerResponseModel response, String audioId);

        void onRecordingStart();

        void onRecordingStop();

        void onRecordingCancel();
    }

}
