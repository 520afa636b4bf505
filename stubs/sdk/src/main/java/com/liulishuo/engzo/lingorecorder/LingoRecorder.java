/* Stand-in for the LingoRecorder library (its maker's, not taken from the registry): only the members the
   app calls. The microphone is a device: the recorder yields silence, or the PCM of a given WAV file. */
package com.liulishuo.engzo.lingorecorder;

import android.os.Handler;
import android.os.Looper;

import com.liulishuo.engzo.lingorecorder.processor.AudioProcessor;
import com.liulishuo.engzo.lingorecorder.recorder.RecorderProperty;
import com.liulishuo.engzo.lingorecorder.volume.OnVolumeListener;
import com.liulishuo.engzo.lingorecorder.volume.VolumeCalculator;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class LingoRecorder {
    private static final int WAV_HEADER_BYTES = 44;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RecorderProperty property = new RecorderProperty();
    private final Map<String, AudioProcessor> processors = new LinkedHashMap<>();
    private OnRecordStopListener onRecordStopListener;
    private OnProcessStopListener onProcessStopListener;
    private OnVolumeListener onVolumeListener;
    private VolumeCalculator volumeCalculator;
    private String testFilePath;
    private volatile boolean recording;
    private volatile boolean stopRequested;
    private volatile boolean cancelRequested;

    public interface OnRecordStopListener {
        void onRecordStop(Throwable throwable, Result result);

        class Result {
            private final long durationInMills;
            private final String outputFilePath;

            public Result(long durationInMills, String outputFilePath) {
                this.durationInMills = durationInMills;
                this.outputFilePath = outputFilePath;
            }

            public long getDurationInMills() {
                return durationInMills;
            }

            public String getOutputFilePath() {
                return outputFilePath;
            }
        }
    }

    public interface OnProcessStopListener {
        void onProcessStop(Throwable throwable, Map<String, AudioProcessor> processorMap);
    }

    public static class CancelProcessingException extends Exception {
        public CancelProcessingException() {
            super("processing cancelled");
        }
    }

    public void setOnRecordStopListener(OnRecordStopListener listener) {
        onRecordStopListener = listener;
    }

    public void setOnProcessStopListener(OnProcessStopListener listener) {
        onProcessStopListener = listener;
    }

    public void setOnVolumeListener(OnVolumeListener listener, VolumeCalculator calculator) {
        onVolumeListener = listener;
        volumeCalculator = calculator;
    }

    public LingoRecorder put(String id, AudioProcessor processor) {
        processors.put(id, processor);
        return this;
    }

    /** Records from this WAV file (16 kHz, 16-bit mono PCM) instead of silence. */
    public LingoRecorder testFile(String filePath) {
        testFilePath = filePath;
        return this;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean start() {
        if (recording) {
            return false;
        }
        recording = true;
        stopRequested = false;
        cancelRequested = false;
        new Thread(this::record, "LingoRecorder").start();
        return true;
    }

    public void stop() {
        stopRequested = true;
    }

    public void cancel() {
        cancelRequested = true;
        stopRequested = true;
    }

    private void record() {
        Map<String, AudioProcessor> snapshot = new LinkedHashMap<>(processors);
        Throwable recordError = null;
        long bytes = 0;
        // A real LingoRecorder reads from the device microphone; here each chunk holds a tenth of
        // a second, 32000 bytes per second / 10 = 3200 bytes, and with no test file it is never
        // filled, so processors get all-zero silence.
        byte[] chunk = new byte[(int) (property.bytesPerSecond() / 10)];
        try (InputStream in = testFilePath == null ? null : new FileInputStream(testFilePath)) {
            // The fixed 44-byte header is skipped, not parsed, so the file's rate, depth and
            // channel count are never checked against the 16 kHz 16-bit mono the recorder assumes.
            if (in != null && in.skip(WAV_HEADER_BYTES) != WAV_HEADER_BYTES) {
                throw new IOException("not a wav file: " + testFilePath);
            }
            for (AudioProcessor processor : snapshot.values()) {
                processor.start();
            }
            while (!stopRequested) {
                int read = in == null ? chunk.length : in.read(chunk);
                if (read <= 0) {
                    break;
                }
                bytes += read;
                boolean exit = false;
                for (AudioProcessor processor : snapshot.values()) {
                    processor.flow(chunk, read);
                    exit |= processor.needExit();
                }
                if (onVolumeListener != null && volumeCalculator != null) {
                    final double volume = volumeCalculator.onAudioChunk(chunk, read, property.getBitsPerSample());
                    mainHandler.post(() -> onVolumeListener.onVolume(volume));
                }
                if (exit) {
                    break;
                }
                // Silence is paced to real time by sleeping 100 ms per chunk, while a test file is
                // fed as fast as it can be read, so a ten-second file can finish far sooner than
                // ten seconds.
                if (in == null) {
                    Thread.sleep(100);
                }
            }
        } catch (Exception e) {
            recordError = e;
        }
        recording = false;
        final Throwable recordStopError = recordError;
        final OnRecordStopListener.Result result =
                new OnRecordStopListener.Result(bytes * 1000 / property.bytesPerSecond(), testFilePath);
        mainHandler.post(() -> {
            if (onRecordStopListener != null) {
                onRecordStopListener.onRecordStop(recordStopError, result);
            }
        });

        Throwable processError = recordError;
        if (processError == null && cancelRequested) {
            processError = new CancelProcessingException();
        }
        if (processError == null) {
            try {
                for (AudioProcessor processor : snapshot.values()) {
                    processor.end();
                }
            } catch (Exception e) {
                processError = e;
            }
        }
        for (AudioProcessor processor : snapshot.values()) {
            processor.release();
        }
        final Throwable processStopError = processError;
        mainHandler.post(() -> {
            if (onProcessStopListener != null) {
                onProcessStopListener.onProcessStop(processStopError, snapshot);
            }
        });
    }
}
