/*
 * Six inactivation reasons as bare constants with no code or field.
 */
package com.liulishuo.model.studytime;

public enum InactivateReason {
    DEFAULT,
    WATCH_DOG,
    SWITCH_TO_BACKGROUND,
    SWITCH_TO_FOREGROUND,
    PAUSE,
    END;
}
