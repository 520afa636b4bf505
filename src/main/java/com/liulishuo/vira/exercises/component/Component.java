/*
 * Defines the contract the other component interfaces here extend: show, hide and finish return
 * Completables, while reset, visibility and the interactive flag act synchronously.
 */
package com.liulishuo.vira.exercises.component;

import rx.Completable;

@kotlin.Metadata
public interface Component {
    void reset();

    Completable show();

    Completable hide();

    Completable finish();

    void setVisibility(Component.Visibility visibility);

    boolean getMInteractive();

    void setMInteractive(boolean interactive);

    @kotlin.Metadata
    public static enum Visibility {
        VISIBLE,
        INVISIBLE,
        GONE;
    }
}
