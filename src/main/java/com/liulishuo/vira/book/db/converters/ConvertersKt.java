/*
 * Empty Kotlin file-facade class for the converters package; it declares no members.
 */
package com.liulishuo.vira.book.db.converters;

import kotlin.Metadata;

@Metadata
public final class ConvertersKt {
}
