package com.liulishuo.lingoweb.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

abstract public class AbstractRequestInterceptor {

    // key are urls, value are hit counts
    protected Map<String, Integer> hitTable = new ConcurrentHashMap<>();

    // This method is not thread safe
    public final Map<String, Integer> getHitTable() {
        // Returns a copy, so callers can read or change the result without touching the live
        // table.
        return new HashMap<>(hitTable);
    }

    public final void clearHitTable() {
        hitTable.clear();
    }
}
