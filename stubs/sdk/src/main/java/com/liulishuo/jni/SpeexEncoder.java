/* Stand-in for the maker's JNI Speex encoder (a native library that can't load on the JVM, and no
   registry here serves a Speex codec): only the members the app calls. Frames of 160 samples are
   handed on as 16-bit little-endian PCM, which the stand-in scorer reads as such. */
package com.liulishuo.jni;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SpeexEncoder {
    private static final int FRAME_SIZE = 160;
    private long nextHandle = 1;

    public long init(int quality) {
        return nextHandle++;
    }

    public int getFrameSize(long handle) {
        return FRAME_SIZE;
    }

    public byte[] encode(long handle, int frameSize, int length, short[] samples) {
        ByteBuffer buffer = ByteBuffer.allocate(length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < length; i++) {
            buffer.putShort(samples[i]);
        }
        return buffer.array();
    }

    public void release(long handle) {
    }
}
