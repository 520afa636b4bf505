/*
 * Supplies a String on demand through getText.
 */
package com.liulishuo.ui.utils;

public interface TextProvider {
    public String getText();
}
