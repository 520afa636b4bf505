/*
 * Four-state enum, from DEFAULT through NOT_JOIN and JOINED to FINISHED.
 */
package com.liulishuo.model.mine;

public enum FlagEntranceStage {
    DEFAULT,
    NOT_JOIN,
    JOINED,
    FINISHED
}
