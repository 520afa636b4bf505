/*
 * Two-value enum, WORDS_TODO and ERROR_PAGE, with no fields or methods.
 */
package com.liulishuo.vira.exercises.viewmodel;

import kotlin.Metadata;

@Metadata
public enum VocabNext {
    WORDS_TODO,
    ERROR_PAGE
}
