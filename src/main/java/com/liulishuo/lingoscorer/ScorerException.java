package com.liulishuo.lingoscorer;

/**
 * Base of the failures of a scoring session.
 */
public class ScorerException extends Exception {

    public ScorerException(String message) {
        super(message);
    }
}
