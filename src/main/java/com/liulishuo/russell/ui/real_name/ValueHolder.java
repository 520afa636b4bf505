package com.liulishuo.russell.ui.real_name;

/**
 * A single mutable slot that starts empty; clear() resets it to null, just as setObj(null) would.
 */
final class ValueHolder<T> {
    private T obj;

    public ValueHolder() {
    }

    public final T getObj() {
        return this.obj;
    }

    public final void setObj(T t) {
        this.obj = t;
    }

    public final void clear() {
        this.obj = null;
    }
}
