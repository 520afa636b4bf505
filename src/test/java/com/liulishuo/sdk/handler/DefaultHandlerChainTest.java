/*
 * Checks the default HandlerChain. Handlers register per event name, and registering the same
 * handler twice returns false. dispatch reaches the higher-priority handler first, and an ordered
 * request stops after the first handler. post runs the handlers and then the request's callback
 * only when the main looper is idled. Once every handler is unregistered, dispatch returns false.
 */
package com.liulishuo.sdk.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class DefaultHandlerChainTest {

    /**
     * The ordered flag sets order, which picks between visiting every handler and stopping at the
     * first.
     */
    private static class Event extends Request2 {
        Event(boolean ordered) {
            super("event.test");
            order = ordered;
        }
    }

    @Test
    public void requestsReachHandlersByPriorityAndOrderedOnesStopAtTheFirstTaker() {
        HandlerChain chain = HandlerRegistry.getDefaultChain();
        List<String> seen = new ArrayList<>();
        // Each lambda returns the result of seen.add, which is true for a list. Priority 5 runs
        // before priority 1.
        ConditionalHandler low = new ConditionalHandler(1, request -> seen.add("low"));
        ConditionalHandler high = new ConditionalHandler(5, request -> seen.add("high"));
        assertTrue(chain.register("event.test", low));
        assertTrue(chain.register("event.test", high));
        assertFalse(chain.register("event.test", high));

        assertTrue(chain.dispatch(new Event(false)));
        assertEquals(List.of("high", "low"), seen);

        seen.clear();
        assertTrue(chain.dispatch(new Event(true)));
        assertEquals(List.of("high"), seen);

        seen.clear();
        Event posted = new Event(false);
        posted.callback = () -> seen.add("done");
        // Nothing runs synchronously. Idling the main looper runs both handlers and then the
        // callback.
        chain.post(posted);
        assertTrue(seen.isEmpty());
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("high", "low", "done"), seen);

        assertTrue(chain.unregister("event.test", high));
        assertTrue(chain.unregister("event.test", low));
        assertFalse(chain.dispatch(new Event(false)));
    }
}
