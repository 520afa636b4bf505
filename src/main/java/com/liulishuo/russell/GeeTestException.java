/*
 * A checked exception that carries only an error message.
 */
package com.liulishuo.russell;

public final class GeeTestException extends Exception {
    public GeeTestException(String errorMessage) {
        super(errorMessage);
    }
}
