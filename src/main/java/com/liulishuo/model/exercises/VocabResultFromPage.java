/*
 * Pages a vocabulary result is reached from. Each has a lowercase string from getValue, so READING
 * gives "reading".
 */
package com.liulishuo.model.exercises;

import kotlin.Metadata;

@Metadata
public enum VocabResultFromPage {
    READING("reading"), TRAINING("training"), REVIEW("review"), FEED("feed"), PERSONAL("personal");

    private final String value;

    VocabResultFromPage(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
