/*
 * Feeds a RealTimeScorer loud alternating samples and then near-zero silence. It checks that the
 * scorer reports ready only after enough silence has followed the speech.
 */
package com.liulishuo.lingoscorer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RealTimeScorerTest {

    @Test
    public void isReadyAfterSpeechFollowedBySilence() throws Exception {
        RealTimeScorer scorer = new RealTimeScorer();
        scorer.start();
        short[] speech = new short[8000];
        for (int i = 0; i < speech.length; i++) {
            // Samples swing between +8000 and -8000, while the silence below is a constant 3.
            speech[i] = (short) (i % 2 == 0 ? 8000 : -8000);
        }
        short[] silence = new short[8000];
        Arrays.fill(silence, (short) 3);

        assertFalse(scorer.process(speech, speech.length));
        assertFalse(scorer.process(silence, silence.length));
        assertFalse(scorer.isReady());
        // The first 8000 silent samples are not enough. The second block makes process return
        // true, and isReady agrees with it.
        assertTrue(scorer.process(silence, silence.length));
        assertTrue(scorer.isReady());
        scorer.release();
    }
}
