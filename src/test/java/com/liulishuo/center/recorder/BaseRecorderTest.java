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
        private final SoxFileProcessor processor;

        FileRecorder(File file) {
            super(RuntimeEnvironment.getApplication());
            processor = new SoxFileProcessor(null, file.getPath());
        }

        @Override
        protected void init() {
            super.init();
            recorder.put("file", processor);
        }

        @Override
        protected FileResult createResult(Map<String, AudioProcessor> monitors) {
            SoxFileProcessor file = (SoxFileProcessor) monitors.get("file");
            return new FileResult(file.getFilePath(), file.getDurationMillis());
        }

        @Override
        public String getName() {
            return "file";
        }
    }

    private static class FileResult extends ProcessResult {
        final String path;
        final long durationMillis;

        FileResult(String path, long durationMillis) {
            this.path = path;
            this.durationMillis = durationMillis;
        }
    }

    @Test
    public void timerStopsTheRecordingAndTheFileReachesTheListener() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "answer.wav");
        FileRecorder recorder = new FileRecorder(file);
        FileResult[] result = new FileResult[1];
        Throwable[] error = new Throwable[1];
        boolean[] started = new boolean[1];
        recorder.addListener(new RecorderListener<RecordOptions, FileResult>() {
            @Override
            public void onRecordStart(RecordOptions meta) {
                started[0] = true;
            }

            @Override
            public void onVolume(double volume) {
            }

            @Override
            public void onRecordStop(RecordOptions meta, Throwable e, long duration, String outputFilePath) {
            }

            @Override
            public void onProcessStop(RecordOptions meta, Throwable e, FileResult processResult) {
                error[0] = e;
                result[0] = processResult;
            }
        });
        recorder.setMeta(new RecordOptions(300));

        recorder.start();
        for (int i = 0; i < 100 && result[0] == null && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(started[0]);
        assertNull(error[0]);
        assertNotNull(result[0]);
        assertTrue(result[0].isAutoStop());
        assertEquals(file.getPath(), result[0].path);
        assertEquals(300, result[0].durationMillis);
        assertTrue(file.length() > 44);
    }

    @Test
    public void recordingWithoutTimeoutStoppedByTheUserReachesTheListener() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "free.wav");
        FileRecorder recorder = new FileRecorder(file);
        FileResult[] result = new FileResult[1];
        Throwable[] error = new Throwable[1];
        boolean[] started = new boolean[1];
        recorder.addListener(new RecorderListener<RecordOptions, FileResult>() {
            @Override
            public void onRecordStart(RecordOptions meta) {
                started[0] = true;
            }

            @Override
            public void onVolume(double volume) {
            }

            @Override
            public void onRecordStop(RecordOptions meta, Throwable e, long duration, String outputFilePath) {
            }

            @Override
            public void onProcessStop(RecordOptions meta, Throwable e, FileResult processResult) {
                error[0] = e;
                result[0] = processResult;
            }
        });
        recorder.setMeta(new RecordOptions(0));

        recorder.start();
        for (int i = 0; i < 100 && !started[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        recorder.stop();
        for (int i = 0; i < 100 && result[0] == null && error[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(started[0]);
        assertNull(error[0]);
        assertNotNull(result[0]);
        assertFalse(result[0].isAutoStop());
        assertEquals(file.getPath(), result[0].path);
    }
}
