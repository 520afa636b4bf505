/*
 * Turns a chunk of 16-bit little-endian PCM into a volume level by dividing the peak's decibel
 * value by a fixed reference, and returns -1 for quiet chunks.
 */
package com.liulishuo.center.recorder;

import com.liulishuo.engzo.lingorecorder.volume.VolumeCalculator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 计算音量
 */
public class VolumeMeter implements VolumeCalculator {
    private static final float referenceLevelDb = (float) (Math.log10(32768) * 10);


    private short[] buffer = null;

    private short[] ensureBuffer(int size) {
        if (buffer != null && buffer.length >= size) {
            return buffer;
        }
        return new short[size];
    }

    @Override
    public double onAudioChunk(byte[] bytes, int read, int frameSize) {
        int shortNum = read / 2;
        short[] shorts = ensureBuffer(shortNum);
        // 4 bytes -> 2 shorts
        ByteBuffer.wrap(bytes, 0, read).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
        int max = 0;
        for (int i = 0; i < shortNum; ++i) {
            max = Math.max(shorts[i], max);
        }
        // This is integer division: a peak of 2000 gives 10, 20 * log10(10) = 20 dB, and dividing
        // by about 45.15 gives about 0.44; any peak below 400 returns -1. Negative samples never
        // raise the peak, because max starts at 0.
        float reference = max / 200;
        if (reference > 1) {
            float vDb = (float) (Math.log10(reference) * 20) / referenceLevelDb;
            if (vDb < 1)
                return vDb;
            else {
                return -1;
            }
        } else {
            return -1;
        }
    }
}
