package org.vimgadgets.linebreak;

import java.text.BreakIterator;
import java.util.Locale;

/**
 * Stand-in for the native (JNI) line breaker library: the break opportunities come from
 * java.text.BreakIterator. One byte per character: MUSTBREAK after a newline or at the end, ALLOWBREAK
 * where a line may break after the character, NOBREAK inside a word.
 */
public final class LineBreaker {
    public static final byte MUSTBREAK = 0;
    public static final byte ALLOWBREAK = 1;
    public static final byte NOBREAK = 2;

    private final Locale locale;

    public LineBreaker(String lang) {
        locale = Locale.forLanguageTag(lang);
    }

    public void setLineBreaks(char[] text, int offset, int length, byte[] breaks) {
        java.util.Arrays.fill(breaks, 0, length, NOBREAK);
        if (length == 0) return;
        BreakIterator iterator = BreakIterator.getLineInstance(locale);
        iterator.setText(new String(text, offset, length));
        for (int end = iterator.next(); end != BreakIterator.DONE; end = iterator.next()) {
            breaks[end - 1] = ALLOWBREAK;
        }
        for (int i = 0; i < length; i++) {
            if (text[offset + i] == '\n') breaks[i] = MUSTBREAK;
        }
        breaks[length - 1] = MUSTBREAK;
    }
}
