/* Stand-in for the LingoRecorder library (its maker's, not taken from the registry): only the members the
   app calls. The microphone is a device: the recorder yields silence, or the PCM of a given WAV file. */
package com.liulishuo.engzo.lingorecorder.recorder;

public class RecorderProperty {
    private final int sampleRate = 16000;
    private final int bitsPerSample = 16;
    private final int channels = 1;

    public int getSampleRate() {
        return sampleRate;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public int getChannels() {
        return channels;
    }

    public long bytesPerSecond() {
        return (long) sampleRate * channels * bitsPerSample / 8;
    }
}
