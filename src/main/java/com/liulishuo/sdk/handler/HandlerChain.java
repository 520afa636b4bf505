/*
 * Contract for registering prioritized handlers by id and for dispatching or posting requests.
 */
package com.liulishuo.sdk.handler;

public interface HandlerChain {
    boolean register(String id, PrioritizedHandler handler);

    boolean unregister(String id, PrioritizedHandler handler);

    boolean dispatch(Request2 request);

    void post(Request2 request);
}
