/*
 * Empty marker interface that WordHeaderEntity implements, giving header types a common type.
 */
package com.liulishuo.vira.mine.wordheader;

import kotlin.Metadata;

@Metadata
public interface WordHeader {
}
