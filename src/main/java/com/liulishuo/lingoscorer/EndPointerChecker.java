/*
 * Native bindings to the lingoscorer library for end-point checking on audio. RealTimeScorer
 * treats element 1 of the array returned by start as the handle it passes to every other method.
 */
package com.liulishuo.lingoscorer;

class EndPointerChecker {

    static {
        System.loadLibrary("lingoscorer");
    }

    public native long[] start();

    public native int process(long handle, short[] data, int dataSize);

    public native void release(long handle);

    public native int getStatus(long handle);

    public native void setBeginSilenceInSeconds(long handle, float seconds);

    public native void setEndSilenceInSeconds(long handle, float seconds);

    public native void resetStatus(long handle);

    public native int end(long handle);
}
