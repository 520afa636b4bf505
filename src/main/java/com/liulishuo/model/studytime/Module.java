/*
 * Seven module constants, INVALID first, carrying no code or field.
 */
package com.liulishuo.model.studytime;

public enum Module {
    INVALID,
    READING,
    CHAPTER,
    COLLECTION,
    REVIEW,
    VOCABULARY,
    STUDY_PLAN;
}
