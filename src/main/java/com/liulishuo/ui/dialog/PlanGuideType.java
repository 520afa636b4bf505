/*
 * Six plain constants with no fields or methods, split by blank lines into four groups.
 */
package com.liulishuo.ui.dialog;

public enum PlanGuideType {

    INTENSIVE_WORDS_LEARN,
    INTENSIVE_ORIGIN,
    INTENSIVE_EXPLAIN,

    INTENSIVE_SPECIAL,

    EXTENSIVE_ORIGIN,

    REVIEW_WORDS
}
