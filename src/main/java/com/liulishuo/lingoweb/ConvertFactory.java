package com.liulishuo.lingoweb;

import java.lang.reflect.Type;

/**
 * Makes the converters between a page's JSON and the bridge's Java types.
 */
public abstract class ConvertFactory {
    public abstract JsonConverter<?> jsonConverter(Type type);

    public abstract JavaObjectConverter<?> javaObjectConverter(Type type);
}
