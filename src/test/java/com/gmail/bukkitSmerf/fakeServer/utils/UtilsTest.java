/*
 * Checks that durations such as 1y2mo3w4d5h6m7s parse into times and that the time left until an
 * end is formatted per unit.
 */
package com.gmail.bukkitSmerf.fakeServer.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class UtilsTest {

    @Test
    void parseDateDiffReadsEveryUnitEitherWayAndRefusesPlainNumbers() throws Exception {
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.YEAR, 1);
        expected.add(Calendar.MONTH, 2);
        expected.add(Calendar.WEEK_OF_YEAR, 3);
        expected.add(Calendar.DAY_OF_MONTH, 4);
        expected.add(Calendar.HOUR_OF_DAY, 5);
        expected.add(Calendar.MINUTE, 6);
        expected.add(Calendar.SECOND, 7);
        assertTrue(Math.abs(Utils.parseDateDiff("1y2mo3w4d5h6m7s", true) - expected.getTimeInMillis()) < 1000);
        // With false, the duration is taken off now: 90 min is 5400000 ms.
        assertTrue(Math.abs(Utils.parseDateDiff("90m", false) - (System.currentTimeMillis() - 5400000)) < 1000);
        assertThrows(Exception.class, () -> Utils.parseDateDiff("60000", true));
    }

    @Test
    void getTimerDataGivesEachUsedUnitItsWholePart() {
        long end = System.currentTimeMillis() + 8 * 86400000L + 3 * 3600000L + 5000;
        // The end is 8 days 3 h 5 s ahead; when #w is used, the 8 days split into 1 w 1 d, and
        // without it #d keeps all 8.
        assertEquals("1 w 1 d 3 h", Utils.getTimerData(end, "#w w #d d #h h"));
        assertEquals("8 d", Utils.getTimerData(end, "#d d"));
        // Without #d, the hours hold the days: 8 * 24 + 3 = 195, and the 5 s fall below minutes.
        assertEquals("195 h 0 m", Utils.getTimerData(end, "#h h #m m"));
        // An end nine days back has passed and gives 0 for each unit.
        assertEquals("0:0", Utils.getTimerData(end - 9 * 86400000L, "#m:#s"));
    }
}
