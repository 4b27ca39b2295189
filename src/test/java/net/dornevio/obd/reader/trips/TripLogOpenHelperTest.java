/*
 * Builds a version 1 database file by hand, then opens it through a fresh TripLog so the open
 * helper upgrades it. The test expects version 2 and counters rebuilt from the stored tracks.
 */
package net.dornevio.obd.reader.trips;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import net.dornevio.obd.reader.repository.ObdRepository;
import net.dornevio.obd.reader.repository.TripRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripLogOpenHelperTest {

    @Test
    public void aVersionOneDatabaseGetsItsCountersFromItsTracks() throws Exception {
        // tripslog.db as version 1 left it: trips and tracks, no counter table.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath(TripLog.DATABASE_NAME), null);
        // The repositories' own create statements are used, so the old tables match what the
        // upgrade reads.
        v1.execSQL(TripRepository.getSQLCreateRecords());
        v1.execSQL(ObdRepository.getSQLCreateObdReadings());
        v1.execSQL(ObdRepository.getSQLCreateObdReadingReadings());
        v1.execSQL("INSERT INTO Records (id, startDate, vin, masterId, status) VALUES (1, 1000, 'VIN1', 0, 0)");
        v1.execSQL("INSERT INTO Records (id, startDate, vin, masterId, status) VALUES (2, 2000, 'VIN2', 0, 0)");
        // Trip 1 gets three tracks, one with status 1, so its rebuilt counter should be 3 tracks
        // and 1 uploaded.
        v1.execSQL("INSERT INTO OBD_READINGS (ID, TRIP_ID, STATUS) VALUES (1, 1, 1)");
        v1.execSQL("INSERT INTO OBD_READINGS (ID, TRIP_ID, STATUS) VALUES (2, 1, 0)");
        v1.execSQL("INSERT INTO OBD_READINGS (ID, TRIP_ID, STATUS) VALUES (3, 1, 0)");
        // With version 1 stored, the open helper runs its upgrade rather than onCreate when the
        // log opens the file.
        v1.setVersion(1);
        // Closed here so the log opens the same file on its own.
        v1.close();

        TripLog log = TripLogs.fresh();

        assertEquals(2, TripLogs.db().getVersion());
        TripCount count = log.readTripCount(1);
        assertEquals(3, count.getTracks());
        assertEquals(1, count.getUploaded());
        // Trip 2 has no tracks, yet it still gets a zero counter and so appears in readAllRecords.
        assertEquals(0, log.readTripCount(2).getTracks());
        assertEquals(2, log.readAllRecords().size());
    }
}
