/*
 * A ScorerException subtype that carries only a message.
 */
package com.liulishuo.lingoscorer;

public class ProcessException extends ScorerException {

    public ProcessException(String message) {
        super(message);
    }
}
