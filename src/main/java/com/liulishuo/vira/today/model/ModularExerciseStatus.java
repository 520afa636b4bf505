/*
 * The three review states an exercise can be in: no review needed, review pending, or extra
 * review.
 */
package com.liulishuo.vira.today.model;

public enum ModularExerciseStatus {
    NO_NEED_TO_REVIEW,
    REVIEW_TODO,
    REVIEW_EXTRA
}
