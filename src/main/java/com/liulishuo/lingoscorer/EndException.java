/*
 * Error for a failed end of a scoring session that keeps the native return code; for example, ret
 * -3 gives the message "end error = -3" and errorCode -3.
 */
package com.liulishuo.lingoscorer;

public class EndException extends ScorerException {

    private int errorCode;

    public EndException(int ret) {
        super(String.format("end error = %d", ret));
        this.errorCode = ret;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
