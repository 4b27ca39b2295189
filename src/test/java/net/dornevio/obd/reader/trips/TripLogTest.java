/*
 * Exercises trip, track and counter operations through TripLog on a database rebuilt before every
 * test. The tests fix the counter rules: inserting a track raises its trip's tracks total, and its
 * uploaded total too when the status is 1, and deleting lowers them. Moving a track between trips
 * moves its counts, and a status change alone is counted only once the trip is updated. Table rows
 * are counted through TripLogs.rows, and refused calls are checked by exception kind through
 * assertFails.
 */
package net.dornevio.obd.reader.trips;

import static net.dornevio.obd.reader.trips.TripLogs.assertFails;
import static net.dornevio.obd.reader.trips.TripLogs.rows;
import static net.dornevio.obd.reader.trips.TripLogs.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.List;

import net.dornevio.obd.reader.exception.ObdReaderException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Trips, tracks and counters through TripLog, on a real SQLite database.
 */
@RunWith(RobolectricTestRunner.class)
public class TripLogTest {
    private TripLog log;

    @Before
    public void setUp() throws Exception {
        // A fresh log per test, so the row counts asserted below see only this test's rows.
        log = TripLogs.fresh();
    }

    /**
     * Checks both totals of a counter, labelled so that a failure names the one that differs.
     */
    private static void assertCount(TripCount count, int tracks, int uploaded) {
        assertEquals("tracks", tracks, count.getTracks());
        assertEquals("uploaded", uploaded, count.getUploaded());
    }

    // Trips

    @Test
    public void startTripStoresTheTripWithAnEmptyCounter() {
        // startTrip stores the trip at once: the returned trip already has its ID, and its start
        // date comes back unchanged from storage.
        TripRecord trip = log.startTrip("VIN1");

        TripRecord stored = log.readTrip(trip.getID());
        assertEquals("VIN1", stored.getVin());
        assertEquals(trip.getStartDate(), stored.getStartDate());
        assertEquals(0, stored.getStatus());
        assertCount(log.readTripCount(trip.getID()), 0, 0);
    }

    @Test
    public void startTripRefusesAnEmptyVin() {
        // Empty and null VINs are both refused with VALIDATION, and neither leaves a Records row.
        assertFails(ObdReaderException.VALIDATION, () -> log.startTrip(""));
        assertFails(ObdReaderException.VALIDATION, () -> log.startTrip(null));
        assertEquals(0, rows("Records"));
    }

    @Test
    public void updateTripStoresItsFieldsAndRecountsItsTracks() {
        TripRecord trip = log.startTrip("VIN1");
        log.insert(track(trip.getID(), 0, "SPEED", "50"));
        TrackRecord second = track(trip.getID(), 0, "SPEED", "60");
        log.insert(second);
        // A status change of a track leaves the counter as it was, until the trip is updated.
        second.setStatus(1);
        log.update(second);
        // Still 2 tracks and 0 uploaded, although the second track now has status 1.
        assertCount(log.readTripCount(trip.getID()), 2, 0);

        trip.setEndDate(new Date(trip.getStartDate().getTime() + 60000));
        trip.setSpeedMax(120);
        trip.setEngineRpmMax(4500);
        trip.setEngineRuntime("00:10:00");
        // Updating the trip returns true and recounts its tracks, which brings uploaded to 1.
        assertTrue(log.update(trip));

        TripRecord stored = log.readTrip(trip.getID());
        assertEquals(trip.getEndDate(), stored.getEndDate());
        assertEquals(Integer.valueOf(120), stored.getSpeedMax());
        assertEquals(Integer.valueOf(4500), stored.getEngineRpmMax());
        assertEquals("00:10:00", stored.getEngineRuntime());
        assertCount(log.readTripCount(trip.getID()), 2, 1);
    }

    @Test
    public void deleteTripRemovesItsTracksItsCounterAndItsRow() {
        TripRecord trip = log.startTrip("VIN1");
        // The trip being deleted has three reading rows over two tracks. The other trip has one,
        // which is all that should remain.
        log.insert(track(trip.getID(), 0, "SPEED", "50", "RPM", "2000"));
        log.insert(track(trip.getID(), 1, "SPEED", "60"));
        TripRecord other = log.startTrip("VIN2");
        log.insert(track(other.getID(), 0, "SPEED", "70"));

        // Deleting removes the trip's tracks, their readings, its counter and its row, and leaves
        // the other trip's counter at 1 and 0.
        assertTrue(log.deleteTrip(trip.getID()));

        assertEquals(1, rows("Records"));
        assertEquals(1, rows("OBD_RECORDS_COUNT"));
        assertEquals(1, rows("OBD_READINGS"));
        assertEquals(1, rows("OBD_READING_READINGS"));
        // Reading a deleted trip or its counter fails with VALIDATION rather than giving null.
        assertFails(ObdReaderException.VALIDATION, () -> log.readTripCount(trip.getID()));
        assertFails(ObdReaderException.VALIDATION, () -> log.readTrip(trip.getID()));
        assertCount(log.readTripCount(other.getID()), 1, 0);
    }

    // Tracks

    @Test
    public void insertTrackStoresItAndRaisesItsTripCounter() {
        TripRecord trip = log.startTrip("VIN1");
        // The position, altitude and timestamp checked below are the values track() fills in.
        TrackRecord track = track(trip.getID(), 0, "SPEED", "50", "RPM", "2000");
        // A master id set before insert is stored as given.
        track.setMasterId(77);

        // insert returns the new row id. Status 0 raises tracks but not uploaded.
        Integer id = log.insert(track);

        TrackRecord stored = log.readTrack(id);
        assertEquals(id, stored.getId());
        assertEquals(77, stored.getMasterId());
        assertEquals(0, stored.getStatus());
        assertEquals(trip.getID().longValue(), stored.getObdReading().getTripId());
        assertEquals("VIN1", stored.getObdReading().getVin());
        assertEquals(40.5, stored.getObdReading().getLatitude(), 0);
        assertEquals(-3.25, stored.getObdReading().getLongitude(), 0);
        assertEquals(650, stored.getObdReading().getAltitude(), 0);
        assertEquals(1000L, stored.getObdReading().getTimestamp());
        assertEquals(track.getObdReading().getReadings(), stored.getObdReading().getReadings());
        assertCount(log.readTripCount(trip.getID()), 1, 0);

        // A status 1 track raises both totals, to 2 and 1.
        log.insert(track(trip.getID(), 1, "SPEED", "60"));
        assertCount(log.readTripCount(trip.getID()), 2, 1);
    }

    @Test
    public void insertTrackRefusesOneWithoutReadingsOrStoredTwice() {
        TripRecord trip = log.startTrip("VIN1");
        TrackRecord stored = track(trip.getID(), 0, "SPEED", "50");
        log.insert(stored);

        // A track with no readings and a null track are refused with VALIDATION. Inserting an
        // already stored track fails with DATABASE instead. None of the three changes the counter
        // or the row count.
        assertFails(ObdReaderException.VALIDATION, () -> log.insert(track(trip.getID(), 0)));
        assertFails(ObdReaderException.VALIDATION, () -> log.insert(null));
        assertFails(ObdReaderException.DATABASE, () -> log.insert(stored));
        assertCount(log.readTripCount(trip.getID()), 1, 0);
        assertEquals(1, rows("OBD_READINGS"));
    }

    @Test
    public void updateTrackUpdatesOrAddsReadingKeys() {
        TripRecord trip = log.startTrip("VIN1");
        Integer id = log.insert(track(trip.getID(), 0, "SPEED", "50", "RPM", "2000"));

        // The change carries SPEED and FUEL but not RPM. The update overwrites matching keys, adds
        // new ones and keeps the rest, so three keys remain.
        TrackRecord change = track(trip.getID(), 0, "SPEED", "55", "FUEL", "40");
        change.setId(id);
        change.getObdReading().setLatitude(41);
        assertTrue(log.update(change));

        TrackRecord stored = log.readTrack(id);
        assertEquals(41, stored.getObdReading().getLatitude(), 0);
        assertEquals("55", stored.getObdReading().getReadings().get("SPEED"));
        assertEquals("2000", stored.getObdReading().getReadings().get("RPM"));
        assertEquals("40", stored.getObdReading().getReadings().get("FUEL"));
        assertEquals(3, stored.getObdReading().getReadings().size());
        // An update that stays in the same trip leaves the counter as it was.
        assertCount(log.readTripCount(trip.getID()), 1, 0);
    }

    @Test
    public void updateTrackMovedToAnotherTripMovesItsCounts() {
        TripRecord from = log.startTrip("VIN1");
        TripRecord to = log.startTrip("VIN1");
        TrackRecord track = track(from.getID(), 1, "SPEED", "50");
        log.insert(track);

        // Changing the reading's trip id and then updating moves the track; its status of 1 moves
        // the uploaded count as well.
        track.getObdReading().setTripId(to.getID());
        log.update(track);

        assertCount(log.readTripCount(from.getID()), 0, 0);
        assertCount(log.readTripCount(to.getID()), 1, 1);
        assertEquals(to.getID().longValue(), log.readTrack(track.getId()).getObdReading().getTripId());
    }

    @Test
    public void deleteTrackRemovesItAndLowersItsTripCounter() {
        TripRecord trip = log.startTrip("VIN1");
        // Two uploaded tracks and one pending give 3 tracks and 2 uploaded before the deletes.
        Integer kept = log.insert(track(trip.getID(), 1, "SPEED", "50"));
        Integer uploaded = log.insert(track(trip.getID(), 1, "SPEED", "60", "RPM", "2000"));
        Integer pending = log.insert(track(trip.getID(), 0, "SPEED", "70"));

        // Deleting an uploaded track lowers both totals, to 2 and 1, and its reading rows go with
        // it.
        assertTrue(log.deleteTrack(uploaded));
        assertCount(log.readTripCount(trip.getID()), 2, 1);
        assertFails(ObdReaderException.VALIDATION, () -> log.readTrack(uploaded));
        // Deleting the same id again fails with VALIDATION rather than returning false.
        assertFails(ObdReaderException.VALIDATION, () -> log.deleteTrack(uploaded));
        // Deleting a pending track lowers only tracks, giving 1 and 1.
        assertTrue(log.deleteTrack(pending));
        assertCount(log.readTripCount(trip.getID()), 1, 1);

        assertEquals(1, rows("OBD_READINGS"));
        assertEquals(1, rows("OBD_READING_READINGS"));
        assertEquals("50", log.readTrack(kept).getObdReading().getReadings().get("SPEED"));
    }

    @Test
    public void tracksRefuseIdsBelowOne() {
        // Ids of 0 and -1 are both refused with VALIDATION.
        assertFails(ObdReaderException.VALIDATION, () -> log.readTrack(0));
        assertFails(ObdReaderException.VALIDATION, () -> log.deleteTrack(-1));
    }

    // Counters

    @Test
    public void readAllRecordsListsEveryTripWithItsCountsNewestFirst() {
        TripRecord older = log.startTrip("VIN1");
        // Moving older's start back an hour and writing it back makes the newest-first order
        // certain.
        older.setStartDate(new Date(older.getStartDate().getTime() - 3600000));
        log.update(older);
        TripRecord newer = log.startTrip("VIN2");
        log.insert(track(older.getID(), 1, "SPEED", "50"));
        log.insert(track(older.getID(), 0, "SPEED", "60"));

        // Each TripAudit pairs a trip with its counter totals.
        List<TripAudit> all = log.readAllRecords();

        assertEquals(2, all.size());
        assertEquals(newer.getID(), all.get(0).getTrip().getID());
        assertEquals(0, all.get(0).getTracks());
        assertEquals(older.getID(), all.get(1).getTrip().getID());
        assertEquals("VIN1", all.get(1).getTrip().getVin());
        assertEquals(2, all.get(1).getTracks());
        assertEquals(1, all.get(1).getUploaded());
    }

    @Test
    public void generateBackfillsMissingCountersOnce() {
        TripRecord trip = log.startTrip("VIN1");
        log.insert(track(trip.getID(), 1, "SPEED", "50"));
        log.insert(track(trip.getID(), 0, "SPEED", "60"));
        TripRecord counted = log.startTrip("VIN2");
        // Deleting the counter row directly, outside TripLog, hides the trip from readAllRecords,
        // which then lists only the trip that still has a counter.
        TripLogs.db().delete("OBD_RECORDS_COUNT", "RECORD_ID = ?", new String[] { trip.getID().toString() });
        assertEquals(1, log.readAllRecords().size());

        // generate returns how many counters it created, here 1, rebuilt from the stored tracks as
        // 2 and 1. The trip that still had its counter keeps it at 0 and 0.
        assertEquals(1, log.generate());

        assertCount(log.readTripCount(trip.getID()), 2, 1);
        assertCount(log.readTripCount(counted.getID()), 0, 0);
        assertEquals(2, log.readAllRecords().size());
        // A second run finds no missing counter and returns 0.
        assertEquals(0, log.generate());
    }
}
