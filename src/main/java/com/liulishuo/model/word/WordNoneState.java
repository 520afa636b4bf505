/*
 * A field-less WordItem whose private constructor leaves NONE as its sole instance.
 */
package com.liulishuo.model.word;

public final class WordNoneState extends WordItem {

    public static final WordNoneState NONE;

    private WordNoneState() {
        super();
    }

    static {
        NONE = new WordNoneState();
    }
}
