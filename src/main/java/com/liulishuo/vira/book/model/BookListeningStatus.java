/*
 * Listening state of a book, with UNKNOWN before it is known.
 */
package com.liulishuo.vira.book.model;

import kotlin.Metadata;

@Metadata
public enum BookListeningStatus {
    UNKNOWN,
    OFF,
    ON
}
