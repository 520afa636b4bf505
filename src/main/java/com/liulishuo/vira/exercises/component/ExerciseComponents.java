/*
 * Groups the card and word-selection component contracts with the listener a card reports through.
 * bindCard attaches a CD card and an AnswerListener, which then receives answers singly or as a
 * changed list, while showAnswers and validateAnswers run as Completables.
 */
package com.liulishuo.vira.exercises.component;

import com.liulishuo.vira.exercises.model.CD;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import rx.Completable;

@kotlin.Metadata
public interface ExerciseComponents {
    @kotlin.Metadata
    public interface AnswerListener {
        void onAnswer(final String answer);

        void onAnswersChanged(final List<String> answers);
    }

    @kotlin.Metadata
    public interface CardComponent extends Component {
        Completable showAnswers(final List<String> answers);

        void highlight(final String answer);

        void bindCard(final CD card, final AnswerListener listener);

        Completable validateAnswers(final List<Boolean> answers);
    }

    @kotlin.Metadata
    public interface WordSelectionComponent extends Component {
        void markWord(final String word);

        /**
         * The listener is a function that receives one String and returns Unit.
         */
        void setup(final List<String> words, final Function1<? super String, Unit> listener);
    }
}
