/*
 * Native bindings to the lingoscorer library for Engzo scoring. The start methods return arrays,
 * and every other instance method takes a long handle; end returns the result as a string.
 */
package com.liulishuo.lingoscorer;

public class EngzoScorer {

    public static native String getVersion();

    public native long[] startSentence(String text, String phoneme, int dubbing);

    public native long[] startOnlineWord(String record_id);

    public native void process(long handle, short[] data, int size);

    public native String end(long handle);

    public native void release(long handle);

    public native int resetKeywords(long handle);

    public native void setDubbing(long handle, boolean dubbing);

    public native int setKeywordAffectOverallScore(long handle, boolean yes_no);

    public native int setKeywordIndex(long handle, int index);

    static {
        System.loadLibrary("lingoscorer");
    }
}
