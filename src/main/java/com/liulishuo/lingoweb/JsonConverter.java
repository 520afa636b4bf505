package com.liulishuo.lingoweb;

/**
 * Turns the JSON a page sends into the Java type a bridge method takes.
 */
public interface JsonConverter<T> {
    T convert(String json) throws Exception;
}
