/*
 * Base handler with a fixed priority; subclasses decide through accept which requests they take.
 */
package com.liulishuo.sdk.handler;

public abstract class PrioritizedHandler {
    private final int priority;

    public PrioritizedHandler(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public abstract boolean accept(Request2 request);
}
