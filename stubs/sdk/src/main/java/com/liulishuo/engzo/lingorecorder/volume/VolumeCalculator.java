/* Stand-in for the LingoRecorder library (its maker's, not taken from the registry): only the members the
   app calls. The microphone is a device: the recorder yields silence, or the PCM of a given WAV file. */
package com.liulishuo.engzo.lingorecorder.volume;

public interface VolumeCalculator {
    double onAudioChunk(byte[] bytes, int size, int bitsPerSample);
}
