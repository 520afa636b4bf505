/* Stand-in for the LingoRecorder library (its maker's, not taken from the registry): only the members the
   app calls. The microphone is a device: the recorder yields silence, or the PCM of a given WAV file. */
package com.liulishuo.engzo.lingorecorder.processor;

public interface AudioProcessor {
    void start() throws Exception;

    void flow(byte[] bytes, int size) throws Exception;

    boolean needExit();

    void end() throws Exception;

    void release();
}
