/*
 * Wraps a native encoder from the SoxEffect library that writes 16-bit samples to outputPath. init
 * checks the path and opens a native handle, writeSamples passes sample buffers to it, and release
 * frees it; init must succeed before writeSamples.
 */
package com.liulishuo.sox;

public class SoxEncoder {
    static {
        System.loadLibrary("SoxEffect");
    }

    private String outputPath;
    private long nativeHandle = 0;

    public SoxEncoder(String outputPath) {
        this.outputPath = outputPath;
    }

    public void init() throws SoxEncoderInitException {
        SoxUtils.checkOutputPath(outputPath);

        // The native call returns a status at index 0, zero meaning success, and the handle at
        // index 1; a null array or a nonzero status throws, with the status in the message when
        // present.
        long[] res = init(outputPath);
        if (res != null && res[0] == 0) {
            nativeHandle = res[1];
        } else {
            if (res != null) {
                throw new SoxEncoderInitException(
                    String.format("sox encoder init output = %s fail error = %d",
                        outputPath,
                        res[0]));
            } else {
                throw new SoxEncoderInitException("sox encoder init fail output = " + outputPath);
            }
        }
    }

    public void writeSamples(short[] buffer, int length) {
        encode(nativeHandle, buffer, length);
    }

    public void release() {
        // The handle stays 0 unless init succeeded, so there is nothing to free otherwise.
        if (nativeHandle != 0) {
            release(nativeHandle);
        }
    }

    private native long[] init(String outputPath);
    private native void encode(long handle, short[] buffer, int length);
    private native void release(long handle);
}
