/*
 * Kind of book page: a plain book or a plan book.
 */
package com.liulishuo.vira.book.model;

import kotlin.Metadata;

@Metadata
public enum BookPageType {
    BOOK,
    PLAN_BOOK
    ;
}
