/*
 * Holds the process-wide default HandlerChain, which can be replaced through the public field.
 */
package com.liulishuo.sdk.handler;

public class HandlerRegistry {
    public static HandlerChain defaultChain = new DefaultHandlerChain();

    public static final HandlerChain getDefaultChain() {
        return defaultChain;
    }
}
