/* Stand-in for the LingoRecorder library (its maker's, not taken from the registry): only the members the
   app calls. The microphone is a device: the recorder yields silence, or the PCM of a given WAV file. */
package com.liulishuo.engzo.lingorecorder.processor;

import com.liulishuo.engzo.lingorecorder.recorder.RecorderProperty;

public class TimerProcessor implements AudioProcessor {
    private final RecorderProperty property;
    private final long limitMillis;
    private long bytes;

    public TimerProcessor(RecorderProperty property, long limitMillis) {
        this.property = property;
        this.limitMillis = limitMillis;
    }

    @Override
    public void start() {
        bytes = 0;
    }

    @Override
    public void flow(byte[] data, int size) {
        bytes += size;
    }

    @Override
    public boolean needExit() {
        return bytes * 1000 / property.bytesPerSecond() >= limitMillis;
    }

    @Override
    public void end() {
    }

    @Override
    public void release() {
    }
}
