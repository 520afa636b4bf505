package com.liulishuo.nativelibs;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native SoxEffect library (libSoxEffect.so cannot load on the JVM), bound to
 * com.liulishuo.sox.SoxEncoder's native methods through Robolectric (robolectric.properties). It
 * writes the samples as a 16 kHz mono 16-bit WAV file.
 */
@Implements(className = "com.liulishuo.sox.SoxEncoder", isInAndroidSdk = false)
public class SoxEffectLibrary {
    private static final Map<Long, RandomAccessFile> files = new HashMap<>();
    private static long nextHandle = 1;

    /**
     * This empty body makes Robolectric skip the shadowed class's own static initializer, which
     * would otherwise run when the class is first used.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected long[] init(String outputPath) {
        try {
            RandomAccessFile file = new RandomAccessFile(outputPath, "rw");
            file.setLength(0);
            file.write(new byte[44]);
            synchronized (files) {
                files.put(nextHandle, file);
                return new long[]{0, nextHandle++};
            }
        } catch (IOException e) {
            return new long[]{-1, 0};
        }
    }

    @Implementation
    protected void encode(long handle, short[] buffer, int length) {
        RandomAccessFile file = files.get(handle);
        if (file == null) {
            return;
        }
        byte[] bytes = new byte[length * 2];
        for (int i = 0; i < length; i++) {
            bytes[i * 2] = (byte) buffer[i];
            bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
        }
        try {
            file.write(bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release(long handle) {
        RandomAccessFile file;
        synchronized (files) {
            file = files.remove(handle);
        }
        if (file == null) {
            return;
        }
        try {
            int dataSize = (int) file.length() - 44;
            file.seek(0);
            file.writeBytes("RIFF");
            file.writeInt(Integer.reverseBytes(36 + dataSize));
            file.writeBytes("WAVEfmt ");
            file.writeInt(Integer.reverseBytes(16));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeShort(Short.reverseBytes((short) 1));
            file.writeInt(Integer.reverseBytes(16000));
            file.writeInt(Integer.reverseBytes(32000));
            file.writeShort(Short.reverseBytes((short) 2));
            file.writeShort(Short.reverseBytes((short) 16));
            file.writeBytes("data");
            file.writeInt(Integer.reverseBytes(dataSize));
            file.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
