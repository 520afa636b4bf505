/*
 * Pairs a choice component with a text component. The choice component is set up from MCQChoice
 * items and a two-integer callback and animates a chosen index per question. The text component
 * only takes a list of strings.
 */
package com.liulishuo.vira.exercises.component;

import com.liulishuo.vira.exercises.model.MCQChoice;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import rx.Completable;

@kotlin.Metadata
public interface McqComponents {
    @kotlin.Metadata
    public interface McqComponent extends Component {
        void setup(final List<MCQChoice> choices, final Function2<? super Integer, ? super Integer, Unit> listener);

        Completable animateChoice(final boolean isContentMatched, final int index, final int question);
    }

    @kotlin.Metadata
    public interface McqTextComponent extends Component {
        void setup(final List<String> text);
    }
}
