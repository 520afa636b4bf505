/*
 * A checked exception that always carries the fixed message "Tencent is not ready".
 */
package com.liulishuo.russell.qq;

public final class TencentApiIsNotReadyException extends Exception {
    public TencentApiIsNotReadyException() {
        super("Tencent is not ready");
    }
}
