/*
 * Writes 16-bit little-endian PCM to a file with SoxEncoder, optionally trimming the start first.
 * The path is requested from a PathProvider in start(), so each recording can target a new file.
 * getFilePath and getDurationMillis report on the latest recording.
 */
package com.liulishuo.center.recorder.processor;

import android.util.Pair;

import com.liulishuo.engzo.lingorecorder.processor.AudioProcessor;
import com.liulishuo.center.crash.CrashReporter;
import com.liulishuo.sox.SoxEncoder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SoxFileProcessor implements AudioProcessor {
    private AudioTrimmer trimmer;
    private SoxEncoder encoder;
    private PathProvider pathProvider;
    private String filePath;
    private long totalBytes;


    public SoxFileProcessor(PathProvider path) {
        // With no trimmer, all input is written.
        this(null, path);
    }


    public SoxFileProcessor(AudioTrimmer trimmer, PathProvider pathProvider) {
        this.trimmer = trimmer;
        this.pathProvider = pathProvider;
    }

    public SoxFileProcessor(AudioTrimmer trimmer, String path) {
        this(trimmer, new PathProvider() {

            @Override
            public String getPath() {
                return path;
            }
        });
    }

    @Override
    public void start() throws Exception {
        totalBytes = 0;
        filePath = pathProvider.getPath();
        encoder = new SoxEncoder(filePath);
        try {
            encoder.init();
        } catch (Exception e) {
            CrashReporter.reportCaughtException(e);
            // Init failures are reported to the crash reporter and rethrown, so the caller of
            // start() still sees the failure.
            throw e;
        }
    }

    @Override
    public boolean needExit() {
        return false;
    }

    @Override
    public void flow(byte[] data, int size) throws Exception {
        if (trimmer != null) {
            Pair<byte[], Integer> pair = trimmer.trim(data, size);
            data = pair.first;
            size = pair.second;
        }
        ByteBuffer b = ByteBuffer.wrap(data, 0, size);
        short[] values = new short[size / 2];
        b.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(values);
        encoder.writeSamples(values, values.length);
        // Bytes are counted after trimming, so the duration excludes the dropped start.
        totalBytes += size;
    }

    @Override
    public void end() {

    }

    @Override
    public void release() {
        if (encoder != null) {
            encoder.release();
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public long getDurationMillis() {
        // Converts bytes to milliseconds at 16 kHz and 16 bits per sample, so 32000 bytes give
        // 1000 ms.
        return (long) (totalBytes * 8.0 * 1000 / 16 / 16000 / 1);
    }

    public interface PathProvider {
        String getPath();
    }

}
