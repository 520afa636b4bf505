/*
 * A field-less WordItem whose private constructor leaves EMPTY as its sole instance.
 */
package com.liulishuo.model.word;

public final class WordEmptyState extends WordItem {

    public static final WordEmptyState EMPTY;

    private WordEmptyState() {
        super();
    }

    static {
        EMPTY = new WordEmptyState();
    }
}
