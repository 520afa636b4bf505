/*
 * Two withdraw states, NORMAL and FAIL, as bare constants with no code or field.
 */
package com.liulishuo.model.mine;

public enum WithdrawType {
    NORMAL,
    FAIL;
}
