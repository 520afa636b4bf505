/*
 * Native bindings for Telis scoring: start takes an instruction string, each process call returns
 * a string, and end returns an array of strings.
 */
package com.liulishuo.lingoscorer;

public class TelisScorer {

    static {
        System.loadLibrary("lingoscorer");
    }

    public native long[] start(String instruction);

    public native String process(long lr, short[] shorts, int len);

    public native String[] end(long lr);

    public native void release(long lr);
}
