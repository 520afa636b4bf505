/*
 * Four execution styles, mapped to switch case numbers in EnumSwitchMaps.
 */
package com.liulishuo.net.api;

public enum ExecutionType {
    RxJava,
    RxJava2,
    CommonType,
    Coroutines
}
