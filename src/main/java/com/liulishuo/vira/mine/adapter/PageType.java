/*
 * Two page kinds: the study list and the words already mastered.
 */
package com.liulishuo.vira.mine.adapter;

import kotlin.Metadata;

@Metadata
public enum PageType {
    STUDY_LIST,
    HAVE_MASTERED
}
