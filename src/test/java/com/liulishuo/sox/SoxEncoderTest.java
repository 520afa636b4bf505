/*
 * Checks that the encoder writes a WAV file with a 44-byte header followed by only the requested
 * number of 16-bit little-endian samples.
 */
package com.liulishuo.sox;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SoxEncoderTest {

    @Test
    public void encodesSamplesIntoTheOutputFile() throws Exception {
        File output = new File(RuntimeEnvironment.getApplication().getCacheDir(), "records/answer.wav");
        SoxEncoder encoder = new SoxEncoder(output.getPath());
        encoder.init();
        // A count of 3 writes only the first three samples (1, -2 and 300), never the trailing 0,
        // so 3 × 2 = 6 data bytes.
        encoder.writeSamples(new short[]{1, -2, 300, 0}, 3);
        encoder.release();

        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(output.toPath())).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 6, wav.limit());
        // Offset 40 holds the data chunk's byte length in the canonical header, and samples start
        // at 44, so -2 sits at 46 and 300 at 48.
        assertEquals(6, wav.getInt(40));
        assertEquals(-2, wav.getShort(46));
        assertEquals(300, wav.getShort(48));
    }
}
