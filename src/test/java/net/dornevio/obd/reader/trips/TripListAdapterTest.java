/*
 * Checks the text calcDiffTime gives for the span between two dates. It covers days, hours,
 * minutes and seconds, leaves out zero parts, and gives empty text for a zero span or a null date.
 */
package net.dornevio.obd.reader.trips;

import static net.dornevio.obd.reader.trips.TripListAdapter.calcDiffTime;
import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

public class TripListAdapterTest {

    private static String span(long millis) {
        return calcDiffTime(new Date(5000), new Date(5000 + millis));
    }

    @Test
    public void calcDiffTimeShowsDaysHoursMinutesAndSeconds() {
        assertEquals("1d 2h 3m 4s", span(93784000L));
    }

    @Test
    public void calcDiffTimeLeavesOutZeroPartsAndMissingDates() {
        assertEquals("1d 4s", span(86404000L));
        // 180,999 ms is 3m and 0.999s; the fraction is dropped, so only "3m" shows.
        assertEquals("3m", span(180999L));
        assertEquals("", span(0));
        assertEquals("", calcDiffTime(null, new Date()));
        assertEquals("", calcDiffTime(new Date(), null));
    }
}
