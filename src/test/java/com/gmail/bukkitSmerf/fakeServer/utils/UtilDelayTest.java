/*
 * Checks how a repeating delay behaves once its end has passed, and that a date end stays ended.
 */
package com.gmail.bukkitSmerf.fakeServer.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class UtilDelayTest {

    @Test
    void aPassedEndRollsForwardByWholePeriodsAfterTheGraceWindow() {
        long now = System.currentTimeMillis();
        UtilDelay.setDelay("rolled", 10000, now - 25500, false);
        // The end is 25.5 s past, beyond the 5000 ms grace, so three 10000 ms periods move it to
        // now + 4500, read as 4.
        assertFalse(UtilDelay.isEnd("rolled", 5000));
        assertEquals("4", UtilDelay.getMsg("rolled", "#s"));

        UtilDelay.setDelay("grace", 10000, now - 2500, false);
        // At 2.5 s past, the delay is inside a 5000 ms grace and counts as ended, but not with a
        // grace of 0; its next end, now + 7500, reads as 7.
        assertTrue(UtilDelay.isEnd("grace", 5000));
        assertTrue(UtilDelay.isEnd("grace", true));
        assertFalse(UtilDelay.isEnd("grace", 0));
        assertEquals("7", UtilDelay.getMsg("grace", "#s"));
    }

    @Test
    void aPassedDateStaysEnded() throws Exception {
        UtilDelay.setNewDelay("date", "2020-01-01 00:00:00", false);
        assertTrue(UtilDelay.isEnd("date"));
    }
}
