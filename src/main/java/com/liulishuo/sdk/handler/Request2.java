/*
 * Base request carrying an id, an optional callback and an ordered flag that subclasses or the
 * package set.
 */
package com.liulishuo.sdk.handler;

public abstract class Request2 {
    protected String id;
    public Runnable callback = null;
    protected boolean order;

    public Request2(String id) {
        this.id = id;
    }

    public final String getId() {
        return id;
    }

    public boolean isOrdered() {
        return order;
    }
}
