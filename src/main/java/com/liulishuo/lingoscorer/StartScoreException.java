/*
 * Error raised when a scoring session cannot start; it carries only a message.
 */
package com.liulishuo.lingoscorer;

public class StartScoreException extends ScorerException {

    public StartScoreException(String message) {
        super(message);
    }
}
