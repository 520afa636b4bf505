/*
 * Wraps one EndPointerChecker handle. start opens the handle and applies any silence limits,
 * process feeds samples to it, isReady reads its status, and release frees it.
 */
package com.liulishuo.lingoscorer;

public class RealTimeScorer {

    private EndPointerChecker checker = new EndPointerChecker();

    private long handle;

    // -1 means the native default is kept
    private float beginSilenceSeconds = -1;
    private float endSilenceSeconds = -1;

    public void start() throws Exception {
        long[] startReturn = checker.start();
        // A null array or a negative first element means the native start failed; otherwise
        // element 1 is kept as the handle.
        if (startReturn == null || startReturn[0] < 0) {
            throw new RuntimeException("start fail");
        }

        handle = startReturn[1];

        if (beginSilenceSeconds != -1) {
            checker.setBeginSilenceInSeconds(handle, beginSilenceSeconds);
        }

        if (endSilenceSeconds != -1) {
            checker.setEndSilenceInSeconds(handle, endSilenceSeconds);
        }
    }

    public boolean process(short[] bytes, int size) {
        // A positive native return gives true; zero or a negative value gives false.
        return checker.process(handle, bytes, size) > 0;
    }

    public void release() {
        checker.release(handle);
    }

    public boolean isReady() {
        return checker.getStatus(handle) > 0;
    }

}
