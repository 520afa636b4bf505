/*
 * Unchecked exception signalling a failed check-in, with a fixed message.
 */
package com.liulishuo.vira.study.helper;

public final class CheckInFailedException extends IllegalStateException {
    public CheckInFailedException() {
        super("check in failed");
    }
}
