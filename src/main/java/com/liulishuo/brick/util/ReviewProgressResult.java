package com.liulishuo.brick.util;

/**
 * A constant with a fixed integer code, as stored or sent in place of its name.
 */
public interface ReviewProgressResult {
    int toInt();
}
