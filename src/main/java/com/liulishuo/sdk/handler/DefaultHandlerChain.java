/*
 * Keeps one priority-sorted list of handlers per request id, in a map guarded by the instance
 * lock. register and unregister edit the lists, dispatch walks a copy, and post defers dispatch to
 * the main thread.
 */
package com.liulishuo.sdk.handler;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handlers are registered per request id and asked in order of priority, highest first. An
 * ordered request stops at the first handler that accepts it; any other reaches them all. The
 * request's callback runs once dispatch is done. post dispatches later on the main thread.
 */
public class DefaultHandlerChain implements HandlerChain {
    private final Map<String, List<PrioritizedHandler>> handlers = new HashMap<>();
    private Handler mainHandler;

    @Override
    public synchronized boolean register(String id, PrioritizedHandler handler) {
        List<PrioritizedHandler> list = handlers.get(id);
        if (list == null) {
            list = new ArrayList<>();
            handlers.put(id, list);
        }
        if (handler == null || list.contains(handler)) {
            return false;
        }
        // Inserts after every handler of equal or higher priority, so equal priorities keep their
        // registration order. With priorities 5, 3, 3, a new 3 goes fourth.
        int index = 0;
        while (index < list.size() && list.get(index).getPriority() >= handler.getPriority()) {
            index++;
        }
        list.add(index, handler);
        return true;
    }

    @Override
    public synchronized boolean unregister(String id, PrioritizedHandler handler) {
        List<PrioritizedHandler> list = handlers.get(id);
        return list != null && list.remove(handler);
    }

    @Override
    public boolean dispatch(Request2 request) {
        // The list is copied under the lock and walked without it, so handlers may register or
        // unregister during dispatch without changing this round.
        List<PrioritizedHandler> targets;
        synchronized (this) {
            List<PrioritizedHandler> list = handlers.get(request.getId());
            targets = list == null ? new ArrayList<PrioritizedHandler>() : new ArrayList<>(list);
        }
        boolean handled = false;
        for (PrioritizedHandler handler : targets) {
            if (handler.accept(request)) {
                handled = true;
                if (request.isOrdered()) {
                    break;
                }
            }
        }
        // The callback runs whether or not any handler accepted the request, on the dispatching
        // thread.
        if (request.callback != null) {
            request.callback.run();
        }
        return handled;
    }

    @Override
    public void post(final Request2 request) {
        // The main-thread handler is made lazily, once; the result of the later dispatch is
        // dropped.
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(request);
            }
        });
    }
}
