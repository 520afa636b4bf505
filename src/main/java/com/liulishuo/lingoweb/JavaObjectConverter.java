package com.liulishuo.lingoweb;

/**
 * Turns a Java value into the JSON handed back to a page.
 */
public interface JavaObjectConverter<T> {
    String convert(T value) throws Exception;
}
