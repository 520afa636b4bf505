/* Stand-in for the WebRTC audio processing module wrapper (a native library that can't load on the JVM):
   only the members the app calls. Noise suppression and gain control are device-tuned DSP; here the
   capture stream passes through unchanged and the analog level stays where it was set. */
package com.sinowave.ddp;

public class Apm {
    public enum NS_Level { Low, Moderate, High, VeryHigh }

    public enum AGC_Mode { AdaptiveAnalog, AdaptiveDigital, FixedDigital }

    private int analogLevel;
    private boolean closed;

    public Apm(boolean aecExtendFilter, boolean speechIntelligibilityEnhance, boolean delayAgnostic,
               boolean beamforming, boolean nextGenerationAec, boolean experimentalNs, boolean experimentalAgc) {
    }

    public int HighPassFilter(boolean enable) { return 0; }

    public int NS(boolean enable) { return 0; }

    public int NSSetLevel(NS_Level level) { return 0; }

    public int AGC(boolean enable) { return 0; }

    public int AGCSetMode(AGC_Mode mode) { return 0; }

    public int AGCSetcompressionGainDb(int gain) { return 0; }

    public int AGCSetTargetLevelDbfs(int level) { return 0; }

    public int AGCSetStreamAnalogLevel(int level) {
        analogLevel = level;
        return 0;
    }

    public int AGCStreamAnalogLevel() { return analogLevel; }

    public int ProcessCaptureStream(short[] nearEnd, int offset) {
        if (closed) throw new IllegalStateException("closed");
        return 0;
    }

    public void close() { closed = true; }
}
