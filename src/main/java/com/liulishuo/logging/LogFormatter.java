/*
 * Formats a message with String.format. If formatting throws, it prints the stack trace and
 * returns the raw format string.
 */
package com.liulishuo.logging;

public class LogFormatter {
    public static String format(String format, Object... args) {
        try {
            // For example, format("%d", "a") throws a conversion error, so the caller gets "%d"
            // back unchanged.
            return String.format(format, args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return format;
    }
}
