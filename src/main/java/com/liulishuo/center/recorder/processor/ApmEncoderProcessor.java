/*
 * Drops the first 0.2 s of input, then runs the rest through Apm high-pass filtering, noise
 * suppression and automatic gain control in frames of up to 320 bytes. It can optionally double
 * each sample, and it encodes the result to filePath with SoxEncoder. start() creates the Apm,
 * encoder, trimmer and pending buffer, so it must precede flow(); release() closes Apm and the
 * encoder. Bytes short of a whole frame are carried between flow calls in pendingBuffer.
 */
package com.liulishuo.center.recorder.processor;

import android.util.Pair;

import com.liulishuo.engzo.lingorecorder.processor.AudioProcessor;
import com.liulishuo.net.config.LMConfig;
import com.liulishuo.sox.SoxEncoder;
import com.sinowave.ddp.Apm;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ApmEncoderProcessor implements AudioProcessor {
    private String filePath;
    /**
     * Fed to Apm before each frame and replaced by the level Apm reports after it, so gain control
     * carries over from frame to frame.
     */
    private int agcLevel = 200;
    private Apm apm;
    private SoxEncoder encoder;
    private byte[] bytesBuffer;
    private short[] frameBuffer = new short[160];
    private byte[] pendingBuffer;
    private int pendingLength;
    private AudioTrimmer trimmer;
    // 是否应用强自动增益
    private boolean strongAutoGain = false;

    public ApmEncoderProcessor(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public void start() throws Exception {
        apm = new Apm(false, false, true, false, false, false, false);
        apm.HighPassFilter(true);
        apm.NSSetLevel(Apm.NS_Level.VeryHigh);
        apm.NS(true);
        apm.AGC(true);
        apm.AGCSetcompressionGainDb(3);
        // Read from config on every start, so a change takes effect from the next recording.
        strongAutoGain = LMConfig.Recorder.getAutoGainType() == LMConfig.Recorder.AutoGainType.Strong;
        apm.AGCSetMode(Apm.AGC_Mode.AdaptiveDigital);
        apm.AGCSetTargetLevelDbfs(15);
        encoder = new SoxEncoder(filePath);
        encoder.init();
        pendingBuffer = new byte[320];
        pendingLength = 0;
        trimmer = new AudioTrimmer();
    }

    // 输入不一定是完整的 320 字节帧：
    // 超过 320 字节时按整帧送入，剩余部分存入 pendingBuffer，与下次输入拼接后再送入；
    // 不超过 320 字节时直接送入
    // pendingBuffer 是用来储存待送数据的数据缓冲，其大小为 320，
    // pendingLength 存储的是目前缓冲中待送入数据的长度
    @Override
    public void flow(byte[] data, int size) throws Exception {
        Pair<byte[], Integer> pair = trimmer.trim(data, size);
        data = pair.first;
        size = pair.second;
        if (size <= 0) {
            return;
        }
        if (pendingLength > 0) {
            // getBytes reuses one scratch array across calls, and the pending bytes are copied in
            // first so sample order is kept.
            byte[] _data = getBytes(pendingLength + size);
            System.arraycopy(pendingBuffer, 0, _data, 0, pendingLength);
            System.arraycopy(data, 0, _data, pendingLength, size);
            size += pendingLength;
            pendingLength = 0;
            data = _data;
        }
        if (size > 320) {
            // Example: 100 pending bytes plus 700 new bytes give 800, so offset is 640. Two
            // 320-byte frames are processed, and 160 bytes wait in pendingBuffer for the next
            // call.
            int offset = size / 320 * 320;
            pendingLength = size - offset;
            System.arraycopy(data, offset, pendingBuffer, 0, pendingLength);
            for (int i = 0; i < offset / 320; i++) {
                ByteBuffer.wrap(data, i * 320, 320).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(frameBuffer);
                processFrame(frameBuffer, 320);
            }
        } else {
            // A chunk of at most 320 bytes, including exactly 320, is processed as is and may form
            // a frame shorter than 160 samples.
            short[] values = new short[size / 2];
            ByteBuffer.wrap(data, 0, size).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(values);
            processFrame(values, size);
        }
    }

    private void processFrame(short[] frame, int length) throws Exception {
        apm.AGCSetStreamAnalogLevel(agcLevel);
        apm.ProcessCaptureStream(frame, 0);
        agcLevel = apm.AGCStreamAnalogLevel();
        if (strongAutoGain) {
            for (int i = 0; i < frame.length; i++) {
                int value = frame[i];
                // Doubling is done in int and clamped, so 20000 becomes 32767 and -20000 becomes
                // -32768 instead of wrapping.
                value *= 2;
                if (value > Short.MAX_VALUE) {
                    frame[i] = Short.MAX_VALUE;
                } else if (value < Short.MIN_VALUE) {
                    frame[i] = Short.MIN_VALUE;
                } else {
                    frame[i] = (short) value;
                }
            }
        }
        // length is in bytes, so half of it is the number of samples written.
        encoder.writeSamples(frame, length / 2);
    }

    @Override
    public boolean needExit() {
        return false;
    }

    @Override
    public void end() throws Exception {

    }

    @Override
    public void release() {
        // The fields are nulled, so a second release() skips both steps.
        if (null != apm) {
            apm.close();
            apm = null;
        }
        if (null != encoder) {
            encoder.release();
            encoder = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    private byte[] getBytes(int data) {
        // The array grows only when a larger size is needed; otherwise the previous array is
        // returned, with stale bytes past the requested length.
        if (bytesBuffer == null) {
            bytesBuffer = new byte[data];
        } else if (bytesBuffer.length < data) {
            bytesBuffer = new byte[data];
        }
        return bytesBuffer;
    }
}
