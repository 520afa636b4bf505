/*
 * Drops the first skipSeconds of a 16 kHz, 16-bit stream across successive trim calls, counting
 * every byte offered in bytesSeen, so one instance serves one stream.
 */
package com.liulishuo.center.recorder.processor;

import android.util.Pair;

/**
 * 截掉音频开头一小段
 */
public class AudioTrimmer {
    private double skipSeconds = 0.2;
    private int bytesSeen = 0;

    public AudioTrimmer(double skipSeconds) {
        this.skipSeconds = skipSeconds;
    }

    public AudioTrimmer() {
        this(0.2);
    }

    public Pair<byte[], Integer> trim(byte[] data, int size) {
        int bytesKept = bytesSeen;
        bytesSeen += size;
        // 丢弃指定数据量的音频数据
        int bytesToDrop = (int) (skipSeconds * 16000.0 /* 采样率 */ * 2 /* 2个字节一个采样点 */);
        // Example with the default 0.2 s (6400 bytes) and 4096-byte chunks: the first call returns
        // an empty array, the second keeps its last 1792 bytes, and later calls return the input
        // unchanged.
        if (bytesKept < bytesToDrop) {
            if (size > bytesToDrop - bytesKept) {
                int l = size - (bytesToDrop - bytesKept);
                byte[] d = new byte[l];
                System.arraycopy(data, bytesToDrop - bytesKept, d, 0, d.length);
                data = d;
                size = data.length;
            } else {
                data = new byte[0];
                size = 0;
            }
        }
        return new Pair<>(data, size);
    }
}
