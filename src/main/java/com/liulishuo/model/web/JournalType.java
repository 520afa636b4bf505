/*
 * Six journal page kinds as bare constants with no code or field.
 */
package com.liulishuo.model.web;

public enum JournalType {
    UNKNOWN,
    STUDY_ORIGIN_PAGE,
    STUDY_EXPLANATION_PAGE,
    PLAN_ORIGIN_PAGE,
    PLAN_EXPLANATION_PAGE,
    PLAN_BOOK;
}
