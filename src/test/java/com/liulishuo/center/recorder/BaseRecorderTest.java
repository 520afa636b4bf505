/*
 * Runs BaseRecorder end to end with a small subclass that sends audio through a SoxFileProcessor
 * into a WAV file and builds a FileResult from it. Outcome records the listener callbacks:
 * onRecordStart sets started, and onProcessStop stores the error and result. One test sets a 300
 * ms limit and lets the timer end the recording. The other sets no limit, waits for the start,
 * then calls stop. Both poll with short sleeps and main-looper idles, because recording runs off
 * the test thread.
 */
package com.liulishuo.center.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.liulishuo.center.recorder.base.BaseRecorder;
import com.liulishuo.center.recorder.base.ProcessResult;
import com.liulishuo.center.recorder.base.RecordOptions;
import com.liulishuo.center.recorder.base.RecorderListener;
import com.liulishuo.center.recorder.processor.SoxFileProcessor;
import com.liulishuo.engzo.lingorecorder.processor.AudioProcessor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BaseRecorderTest {

    /** A recorder as a feature builds one: the audio goes through a SoxFileProcessor into a file. */
    private static class FileRecorder extends BaseRecorder<RecordOptions, FileResult> {
        /**
         * Created once per recorder. init registers it under the key "file", and createResult
         * reads it back by that same key.
         */
        private final SoxFileProcessor processor;

        FileRecorder(File file) {
            super(RuntimeEnvironment.getApplication());
            processor = new SoxFileProcessor(null, file.getPath());
        }

        @Override
        protected void init() {
            // The base init runs first. The key "file" given here must match the one createResult
            // looks up.
            super.init();
            recorder.put("file", processor);
        }

        @Override
        protected FileResult createResult(Map<String, AudioProcessor> monitors) {
            // The map holds the processors registered in init, so "file" returns the same
            // SoxFileProcessor, cast back to its type.
            SoxFileProcessor file = (SoxFileProcessor) monitors.get("file");
            return new FileResult(file.getFilePath(), file.getDurationMillis());
        }

        @Override
        public String getName() {
            return "file";
        }
    }

    /**
     * Extends ProcessResult, which provides the isAutoStop flag the tests check.
     */
    private static class FileResult extends ProcessResult {
        final String path;
        final long durationMillis;

        FileResult(String path, long durationMillis) {
            this.path = path;
            this.durationMillis = durationMillis;
        }
    }

    /** Records what a recorder tells its listener. */
    private static class Outcome implements RecorderListener<RecordOptions, FileResult> {
        /**
         * Set by the recorder's callbacks and read by the test's polling loops to decide when to
         * stop waiting.
         */
        FileResult result;
        Throwable error;
        boolean started;

        @Override
        public void onRecordStart(RecordOptions meta) {
            started = true;
        }

        @Override
        public void onVolume(double volume) {
        }

        @Override
        public void onRecordStop(RecordOptions meta, Throwable e, long duration, String outputFilePath) {
        }

        @Override
        public void onProcessStop(RecordOptions meta, Throwable e, FileResult processResult) {
            error = e;
            result = processResult;
        }
    }

    @Test
    public void timerStopsTheRecordingAndTheFileReachesTheListener() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.wav");
        FileRecorder recorder = new FileRecorder(file);
        Outcome outcome = new Outcome();
        recorder.addListener(outcome);
        // A 300 ms limit, so the recorder stops itself: durationMillis comes out as 300 and
        // isAutoStop as true.
        recorder.setMeta(new RecordOptions(300));

        recorder.start();
        // Polls up to 100 times, 50 ms apart (about 5 s), and stops as soon as either a result or
        // an error arrives.
        for (int i = 0; i < 100 && outcome.result == null && outcome.error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(outcome.started);
        assertNull(outcome.error);
        assertNotNull(outcome.result);
        assertTrue(outcome.result.isAutoStop());
        assertEquals(file.getPath(), outcome.result.path);
        assertEquals(300, outcome.result.durationMillis);
        // A canonical WAV header is 44 bytes, so a longer file holds audio samples as well.
        assertTrue(file.length() > 44);
    }

    @Test
    public void recordingWithoutTimeoutStoppedByTheUserReachesTheListener() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "free.wav");
        FileRecorder recorder = new FileRecorder(file);
        Outcome outcome = new Outcome();
        recorder.addListener(outcome);
        // 0 sets no time limit: the recording runs until stop is called.
        recorder.setMeta(new RecordOptions(0));

        recorder.start();
        // Waits for the start callback before calling stop, so stop meets a recording that is
        // already running.
        for (int i = 0; i < 100 && !outcome.started; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        recorder.stop();
        for (int i = 0; i < 100 && outcome.result == null && outcome.error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(outcome.started);
        assertNull(outcome.error);
        assertNotNull(outcome.result);
        // A recording stopped by a stop call is reported with isAutoStop false, unlike the timed
        // case.
        assertFalse(outcome.result.isAutoStop());
        assertEquals(file.getPath(), outcome.result.path);
    }
}
