/*
 * Declares a component set up from MCPChoice items and a two-integer callback, which animates a
 * choice by index and question as a Completable, flagged by whether the content matched.
 */
package com.liulishuo.vira.exercises.component;

import com.liulishuo.vira.exercises.model.MCPChoice;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import rx.Completable;

@kotlin.Metadata
public interface McpComponents {
    @kotlin.Metadata
    public interface McpComponent extends Component {
        void setup(final List<MCPChoice> choices, final Function2<? super Integer, ? super Integer, Unit> listener);

        Completable animateChoice(final boolean isContentMatched, final int index, final int question);
    }
}
