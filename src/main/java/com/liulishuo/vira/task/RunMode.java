/*
 * Names the two run modes a task can take: Main and Async.
 */
package com.liulishuo.vira.task;

@kotlin.Metadata
public enum RunMode {
    Main,
    Async
}
