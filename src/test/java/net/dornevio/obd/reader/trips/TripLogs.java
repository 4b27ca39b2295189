/*
 * Fresh TripLog instances come from reset, which clears the singleton by reflection, followed by
 * getInstance with the application context. db and rows reach the same tables through a separate
 * TripLogOpenHelper connection. track builds records with fixed location and VIN data for
 * insertion tests.
 */
package net.dornevio.obd.reader.trips;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;

import net.dornevio.obd.reader.exception.ObdReaderException;

import org.junit.function.ThrowingRunnable;
import org.robolectric.RuntimeEnvironment;

/**
 * Test helpers: a fresh TripLog for each test (the sandbox keeps its static instance), a second
 * connection to its database, and a check of an ObdReaderException's category.
 */
final class TripLogs {

    /**
     * Nulls TripLog's private static "instance" field, so the next getInstance call constructs a
     * new object rather than returning the previous test's.
     */
    static void reset() throws Exception {
        Field instance = TripLog.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static TripLog fresh(String endpoint, String username, String password) throws Exception {
        reset();
        return TripLog.getInstance(RuntimeEnvironment.getApplication(), endpoint, username, password);
    }

    static TripLog fresh() throws Exception {
        return fresh("http://127.0.0.1:9/", "user", "pass");
    }

    /**
     * Each call opens a new helper and writable database, which this method does not close.
     */
    static SQLiteDatabase db() {
        return new TripLogOpenHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    static long rows(String table) {
        return DatabaseUtils.queryNumEntries(db(), table);
    }

    static TrackRecord track(long tripId, int status, String... keyValues) {
        TrackRecord track = new TrackRecord();
        track.getObdReading().setTripId(tripId);
        track.getObdReading().setVin("VIN1");
        track.getObdReading().setLatitude(40.5);
        track.getObdReading().setLongitude(-3.25);
        track.getObdReading().setAltitude(650);
        track.getObdReading().setTimestamp(1000L);
        // Arguments are read in pairs: ("rpm", "900", "speed", "40") stores two readings; an odd
        // count throws ArrayIndexOutOfBoundsException at i + 1.
        for (int i = 0; i < keyValues.length; i += 2) {
            track.getObdReading().getReadings().put(keyValues[i], keyValues[i + 1]);
        }
        track.setStatus(status);
        return track;
    }

    /**
     * Passes only if call throws ObdReaderException whose toString contains "type=" plus type;
     * that string also serves as the failure message.
     */
    static void assertFails(String type, ThrowingRunnable call) {
        ObdReaderException e = assertThrows(ObdReaderException.class, call);
        assertTrue(e.toString(), e.toString().contains("type=" + type));
    }

    private TripLogs() {
    }
}
