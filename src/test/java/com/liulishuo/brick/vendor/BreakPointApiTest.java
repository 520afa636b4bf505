/*
 * Checks that each BreakPointApi.STATE survives a round trip through its int code, that code 3
 * maps to STOPED, and that an unknown code such as 9 yields null.
 */
package com.liulishuo.brick.vendor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class BreakPointApiTest {

    @Test
    public void storedCodesMapBackToTheirStates() {
        for (BreakPointApi.STATE state : BreakPointApi.STATE.values()) {
            assertEquals(state, BreakPointApi.STATE.valueOf(state.toInt()));
        }
        assertEquals(BreakPointApi.STATE.STOPED, BreakPointApi.STATE.valueOf(3));
        assertNull(BreakPointApi.STATE.valueOf(9));
    }
}
