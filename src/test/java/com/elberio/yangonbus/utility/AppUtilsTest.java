/*
 * Checks AppUtils' text for a trip's time, given in minutes, and its distance, given in
 * kilometres.
 */
package com.elberio.yangonbus.utility;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The duration and distance texts of a trip row. */
public class AppUtilsTest {

    @Test
    public void durationRoundsUpToMinutesAndCountsHours() {
        // Minutes round up, so 0.2 gives 1 and 125.1 gives 126, shown as 2 hours 6 minutes;
        // exactly 60 drops the minutes part.
        assertEquals("1 minutes", AppUtils.formatDuration(0.2));
        assertEquals("1 hour", AppUtils.formatDuration(60));
        assertEquals("2 hours 6 minutes", AppUtils.formatDuration(125.1));
    }

    @Test
    public void distanceUnderAKilometreIsInMetres() {
        // Below one kilometre the distance is shown in metres (0.23 gives 230 m); a whole
        // kilometre has no decimals, and other values keep two, so 6.594 gives 6.59.
        assertEquals("230 m", AppUtils.formatDistance(0.23));
        assertEquals("1 km", AppUtils.formatDistance(1));
        assertEquals("6.59 km", AppUtils.formatDistance(6.594));
    }
}
