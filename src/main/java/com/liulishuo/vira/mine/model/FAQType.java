/*
 * Three kinds of FAQ row: a title, a question and an answer.
 */
package com.liulishuo.vira.mine.model;

import kotlin.Metadata;

@Metadata
public enum FAQType {
    TITLE,
    QUESTION,
    ANSWER
}
