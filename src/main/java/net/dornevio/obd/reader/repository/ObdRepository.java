/*
 * SQLite storage for tracks. Each TrackRecord is one row in OBD_READINGS, holding position,
 * timestamp, VIN, trip id, status and master id, plus one row in OBD_READING_READINGS for each
 * entry of its readings map, keyed by track id and reading key. insert, update and delete also
 * adjust the per-trip TripCount totals through TripCountRepository, which uses the same database
 * handle: tracks are counted, and tracks with status 1 are also counted as uploaded. Argument
 * checks go through ASSERT, which throws VALIDATION, and SQLite errors are rethrown wrapped as
 * DATABASE. The tables must already exist, built from the static getSQL statements.
 */
package net.dornevio.obd.reader.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.dornevio.obd.reader.exception.ObdReaderException;
import net.dornevio.obd.reader.trips.TrackRecord;
import net.dornevio.obd.reader.trips.TripCount;

public class ObdRepository {
    /* OBD READING PERSISTENCE */
	protected static final String
	OBD_READINGS_TABLE_NAME = "OBD_READINGS",
	OBD_READINGS_COLUMN_ID = "ID",
	OBD_READINGS_COLUMN_LATITUDE = "LATITUDE",
	OBD_READINGS_COLUMN_LONGITUDE = "LONGITUDE",
	OBD_READINGS_COLUMN_TIMESTAMP = "TIMESTAMP",
	OBD_READINGS_COLUMN_ALTITUDE = "ALTITUDE",
    OBD_READINGS_COLUMN_VIN = "VIN",
    OBD_READINGS_COLUMN_TRIP_ID = "TRIP_ID",
    OBD_READINGS_COLUMN_STATUS = "STATUS",
    OBD_READINGS_COLUMN_MASTER_ID = "MASTER_ID";
	
	
	/**
	 * Key/value table with one row per readings-map entry, linked to OBD_READINGS through
	 * OBD_READING_ID.
	 */
	protected static final String
	OBD_READING_READINGS_TABLE_NAME = "OBD_READING_READINGS",
	OBD_READING_READINGS_COLUMN_ID = "OBD_READING_ID",
	OBD_READING_READINGS_COLUMN_KEY = "READINGS_KEY",
	OBD_READING_READINGS_COLUMN_VALUE = "READINGS";

   
    /**
     * Fully qualified class name; each method appends its own name to this to get the tag it
     * passes to Log and ASSERT.
     */
    private final static String TAG = ObdRepository.class.getName();

    // DB instance
    private final SQLiteDatabase db;
    /**
     * Built on the same SQLiteDatabase, so its count writes take part in insert's transaction.
     */
    private final TripCountRepository countRepo;

    public ObdRepository(SQLiteDatabase db) {
        this.db = db;
        this.countRepo = new TripCountRepository(db);
    }

    /**
     * Loads one track. Its main row and all of its reading rows are queried, the two cursors are
     * combined by get, and both cursors are closed in finally, whatever happens. Throws VALIDATION
     * when the id is not positive or no main row exists.
     */
    public TrackRecord read(Integer trackId) throws ObdReaderException {
        final String METHOD = TAG + ".read()";
        // The check is trackId > 0, so a null trackId throws NullPointerException on unboxing,
        // before ASSERT runs.
        ASSERT(trackId > 0, METHOD, "TrackRecord Id cannot be null");

        Cursor c = null;
        Cursor sc = null;
        TrackRecord result = null;
        try {
            c = db.rawQuery("SELECT * FROM " + OBD_READINGS_TABLE_NAME + " WHERE " + OBD_READINGS_COLUMN_ID + " = " + trackId, null);
            // Both queries run before the existence check, so the readings cursor is opened even
            // for a missing track; finally still closes it.
            sc = db.rawQuery("SELECT * FROM " + OBD_READING_READINGS_TABLE_NAME + " WHERE " + OBD_READING_READINGS_COLUMN_ID + " = " + trackId, null);
            // moveToFirst both proves the row exists and positions c on it, which get needs
            // because it reads the current row without moving the cursor.
            ASSERT(c.moveToFirst(), METHOD, "TrackRecord not found");
            result = get(c, sc);
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
        finally {
            if (sc != null) sc.close();
            if (c != null) c.close();
        }
        
        return result;
    }

    /**
     * Deletes a track in three steps: remove its reading rows, read the track back to adjust its
     * trip's counts, then remove the main row. Returns the number of main rows removed, which is 1
     * whenever the read step succeeds, because ID is the primary key. No transaction wraps these
     * steps.
     */
    public int delete(Integer trackId) throws ObdReaderException {
        final String METHOD = TAG + ".delete()";
        ASSERT(trackId > 0, METHOD, "TrackRecord Id cannot be null");

        try {
            int readings = db.delete(OBD_READING_READINGS_TABLE_NAME, OBD_READING_READINGS_COLUMN_ID + " = ? ", new String[] { Integer.toString(trackId) });
            Log.d(TAG, "Deleted " + readings + " readings from TrackRecord Id " + trackId);
            
            // Runs after the readings are gone, so the result has an empty readings map, but its
            // trip id and status still come from the main row; a missing track throws VALIDATION
            // here, after the reading rows are already deleted.
            TrackRecord track = read(trackId);
            // Only tracks with a positive trip id touch the counts. Example: deleting a status-1
            // track from trip 4 lowers trip 4's track total by 1 and its uploaded total by 1.
            if (track.getObdReading() != null && track.getObdReading().getTripId() > 0) {
                TripCount tripCount = countRepo.read(track.getObdReading().getTripId());
                tripCount.subTracks(1);
                if (track.getStatus() == 1) {
                    tripCount.subUploaded(1);
                }
                
                countRepo.update(tripCount);
            }
            
            return db.delete(OBD_READINGS_TABLE_NAME, OBD_READINGS_COLUMN_ID + " = ? ", new String[] { Integer.toString(trackId) });
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }

    /**
     * Stores a new track with all of its readings, writes the generated id back into the record,
     * and adds the track to its trip's counts. Returns the new id.
     */
    public Integer insert(TrackRecord trackRecord) throws ObdReaderException {
        final String METHOD = TAG + ".insert()";
        ASSERT(trackRecord != null, METHOD, "TrackRecord cannot be null");

        // One transaction, so that a track refused for its readings leaves no row behind.
        db.beginTransaction();
        try {
            // insertOrThrow throws SQLException rather than returning -1, so a failed insert never
            // turns into id -1; the ID column is filled from the record's current id as is.
            long insertId = db.insertOrThrow(OBD_READINGS_TABLE_NAME, null, getContentValues(trackRecord));
            // The SQLite row id is narrowed from long to int.
            Integer id = (int) insertId;

            // Must come before getSubcontentValues, which requires a positive id and writes that
            // id into every reading row.
            trackRecord.setId(id);

            List<ContentValues> values = getSubcontentValues(trackRecord);
            if (values != null && !values.isEmpty()) {
                Iterator<ContentValues> i = values.iterator();
                while (i.hasNext()) {
                    ContentValues subvalues = i.next();
                    db.insertOrThrow(OBD_READING_READINGS_TABLE_NAME, null, subvalues);
                }
            }
            
            // getContentValues already required a non-null reading, so this branch runs for every
            // insert that gets this far, whatever the trip id, including 0.
            if (trackRecord.getObdReading() != null) {
                TripCount tripCount = countRepo.read(trackRecord.getObdReading().getTripId());
                tripCount.addTracks(1);
                if (trackRecord.getStatus() == 1) {
                    tripCount.addUploaded(1);
                }
                
                countRepo.update(tripCount);
            }
            
            // Marks the transaction for commit. An exception anywhere above skips this call, so
            // endTransaction rolls back the main row, the reading rows and the count change
            // together.
            db.setTransactionSuccessful();
            return id;
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Overwrites a track's main row and upserts each of its reading keys. When the trip id
     * changed, it also moves the track from the old trip's counts to the new one's. Returns the
     * number of main rows updated. The steps run without a transaction of their own, so each write
     * commits as it happens unless the caller holds a transaction.
     */
    public int update(TrackRecord trackRecord) throws ObdReaderException {
        final String METHOD = TAG + ".update()";
        ASSERT(trackRecord != null, METHOD, "TrackRecord cannot be null");
        ASSERT(trackRecord.getId() > 0, METHOD, "TrackRecord.Id cannot be null");
        
        // The stored state is read before any write, because the count step below compares old and
        // new trip ids and statuses; a missing track throws VALIDATION here, before anything
        // changes.
        TrackRecord oldRecord = read(trackRecord.getId());
        
        try {
            int updatedRows = db.update(OBD_READINGS_TABLE_NAME, getContentValues(trackRecord), OBD_READINGS_COLUMN_ID + " = ? ", new String[] {
                Integer.toString(trackRecord.getId())
            });

            // Reading rows are only updated or inserted here, so keys that are absent from the new
            // map stay in the table.
            List<ContentValues> values = getSubcontentValues(trackRecord);
            if (values != null && !values.isEmpty()) {
                Iterator<ContentValues> i = values.iterator();
                while (i.hasNext()) {
                    ContentValues subvalues = i.next();
                    
                    // Matches a reading row by both track id and key; the values also rewrite
                    // those two columns with the same values they already hold.
                    int sc = db.update(OBD_READING_READINGS_TABLE_NAME, subvalues, 
                            OBD_READING_READINGS_COLUMN_ID + " = ? " +
                            "AND " + OBD_READING_READINGS_COLUMN_KEY + " = ? ",
                            new String[] {
                        Integer.toString(trackRecord.getId()),
                        (String) subvalues.get(OBD_READING_READINGS_COLUMN_KEY)
                    });

                    // Reading key not stored yet for this track
                    if (sc == 0) {
                        db.insertOrThrow(OBD_READING_READINGS_TABLE_NAME, null, subvalues);
                    }
                }
            }
            
            // Track moved to another trip: adjust the counts of both trips
            if (trackRecord.getObdReading() != null && oldRecord.getObdReading() != null) {
                // If the trip stays the same, counts are untouched even when status changes.
                // Example: moving a track from trip 5 with status 0 to trip 7 with status 1 adds 1
                // track and 1 upload to trip 7, and removes 1 track from trip 5.
                if (trackRecord.getObdReading().getTripId() != oldRecord.getObdReading().getTripId()) {
                    TripCount tripCount = countRepo.read(trackRecord.getObdReading().getTripId());
                    tripCount.addTracks(1);
                    if (trackRecord.getStatus() == 1) {
                        tripCount.addUploaded(1);
                    }
                    
                    countRepo.update(tripCount);
                    
                    TripCount oldTripCount = countRepo.read(oldRecord.getObdReading().getTripId());
                    oldTripCount.subTracks(1);
                    if (oldRecord.getStatus() == 1) {
                        oldTripCount.subUploaded(1);
                    }
                    
                    countRepo.update(oldTripCount);
                }
            }
            
            // The count covers the main table only; reading rows are not included.
            return updatedRows;
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }

    /**
     * Returns the ids of all tracks in a trip, in cursor order; the list is empty when the trip
     * has none.
     */
    public List<Integer> readByTrip(Integer tripId) throws ObdReaderException {
        final String METHOD = TAG + ".readByTrip()";
        ASSERT(tripId > 0, METHOD, "Trip Id cannot be null");
        
        Cursor c = null;
        List<Integer> trackRecords = new ArrayList<Integer>();

        try {
            c = db.rawQuery("SELECT " + OBD_READINGS_COLUMN_ID + " FROM " + OBD_READINGS_TABLE_NAME + " WHERE " + OBD_READINGS_COLUMN_TRIP_ID + " = " + tripId, null);

            // moveToFirst is false for an empty result, so the do-while never reads from an empty
            // cursor.
            if (c.moveToFirst()) {
                do {
                    trackRecords.add(c.getInt(c.getColumnIndex(OBD_READINGS_COLUMN_ID)));
                } while (c.moveToNext());
            }
        } catch (SQLiteConstraintException e) {
            Log.e(METHOD, "SQLiteConstraintException: " + e.getMessage(), e);
            trackRecords.clear();
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            Log.e(METHOD, "SQLException: " + e.getMessage(), e);
            trackRecords.clear();
            throw new ObdReaderException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return trackRecords;
    }
    
    /**
     * Same as readByTrip, but also filtered by status; status 0 is accepted and a negative status
     * fails VALIDATION.
     */
    public List<Integer> readByTrip(Integer tripId, int status) throws ObdReaderException {
        final String METHOD = TAG + ".readByTrip()";
        ASSERT(tripId > 0, METHOD, "Trip Id cannot be null");
        ASSERT(status >= 0, METHOD, "Track status cannot be null");
        
        Cursor c = null;
        List<Integer> trackRecords = new ArrayList<Integer>();

        try {
            c = db.rawQuery("SELECT " + OBD_READINGS_COLUMN_ID + " FROM " + OBD_READINGS_TABLE_NAME + " WHERE " + OBD_READINGS_COLUMN_TRIP_ID + " = " + tripId + " AND " + OBD_READINGS_COLUMN_STATUS + " = " + status, null);

            if (c.moveToFirst()) {
                do {
                    trackRecords.add(c.getInt(c.getColumnIndex(OBD_READINGS_COLUMN_ID)));
                } while (c.moveToNext());
            }
        } catch (SQLiteConstraintException e) {
            Log.e(METHOD, "SQLException: " + e.getMessage(), e);
            trackRecords.clear();
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            Log.e(METHOD, "SQLException: " + e.getMessage(), e);
            trackRecords.clear();
            throw new ObdReaderException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return trackRecords;
    }
    
    /**
     * Counts a trip's tracks directly from OBD_READINGS with bound arguments, without using the
     * TripCount totals that insert, update and delete maintain.
     */
    public long numberOfTracks(Integer tripId) throws ObdReaderException {
        final String METHOD = TAG + ".numberOfTracks()";
        ASSERT(tripId > 0, METHOD, "Trip Id cannot be null");

        try {
            return DatabaseUtils.queryNumEntries(db, OBD_READINGS_TABLE_NAME, OBD_READINGS_COLUMN_TRIP_ID + " = ? ", new String[] { Integer.toString(tripId) });
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }
    
    /**
     * Same count, limited to rows with the given status.
     */
    public long numberOfTracks(Integer tripId, int status) throws ObdReaderException {
        final String METHOD = TAG + ".numberOfTracks()";
        ASSERT(tripId > 0, METHOD, "Trip Id cannot be null");
        ASSERT(status >= 0, METHOD, "Track status cannot be null");

        try {
            return DatabaseUtils.queryNumEntries(db, OBD_READINGS_TABLE_NAME, 
                    OBD_READINGS_COLUMN_TRIP_ID + " = ? " + " AND " + OBD_READINGS_COLUMN_STATUS + " = ? ", 
                    new String[] { 
                        Integer.toString(tripId),
                        Integer.toString(status)
                    });
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }

    /**
     * Logs under the caller's tag, then throws VALIDATION with the message prefixed by "ASSERT
     * failed: ". Unlike Java's assert statement, this check always runs.
     */
    private static void ASSERT(boolean assertion, String tag, String msg) throws ObdReaderException {
        if (!assertion) {
            final String assert_msg = "ASSERT failed: " + msg;
            Log.e(tag, assert_msg);
            throw new ObdReaderException(ObdReaderException.VALIDATION, assert_msg);
        }
    }

    /**
     * Builds a TrackRecord from the current row of cursor, which the caller must already have
     * positioned, and from every row of subcursor, which this method walks from the start. It
     * writes straight into getObdReading(), so it relies on a new TrackRecord already holding a
     * non-null ObdReading.
     */
    protected static TrackRecord get(Cursor cursor, Cursor subcursor) throws ObdReaderException {
        final String METHOD = TAG + ".get()";
        ASSERT(cursor != null, METHOD, "Cursor cannot be null");
        ASSERT(subcursor != null, METHOD, "Subcursor cannot be null");

        TrackRecord trackRecord = new TrackRecord();
        trackRecord.setId(cursor.getInt(cursor.getColumnIndex(OBD_READINGS_COLUMN_ID)));
        trackRecord.getObdReading().setLatitude(cursor.getDouble(cursor.getColumnIndex(OBD_READINGS_COLUMN_LATITUDE)));
        trackRecord.getObdReading().setLongitude(cursor.getDouble(cursor.getColumnIndex(OBD_READINGS_COLUMN_LONGITUDE)));
        trackRecord.getObdReading().setAltitude(cursor.getDouble(cursor.getColumnIndex(OBD_READINGS_COLUMN_ALTITUDE)));
        trackRecord.getObdReading().setTimestamp(cursor.getLong(cursor.getColumnIndex(OBD_READINGS_COLUMN_TIMESTAMP)));
        trackRecord.getObdReading().setTripId(cursor.getLong(cursor.getColumnIndex(OBD_READINGS_COLUMN_TRIP_ID)));
        trackRecord.getObdReading().setVin(cursor.getString(cursor.getColumnIndex(OBD_READINGS_COLUMN_VIN)));
        trackRecord.setStatus(cursor.getInt(cursor.getColumnIndex(OBD_READINGS_COLUMN_STATUS)));
        trackRecord.setMasterId(cursor.getLong(cursor.getColumnIndex(OBD_READINGS_COLUMN_MASTER_ID)));

        // If a key appears in more than one row, the later row's value replaces the earlier one in
        // the map.
        Map<String, String> readings = new HashMap<String, String>();
        if (subcursor.moveToFirst()) {
            do {
                readings.put(subcursor.getString(subcursor.getColumnIndex(OBD_READING_READINGS_COLUMN_KEY)), subcursor.getString(subcursor.getColumnIndex(OBD_READING_READINGS_COLUMN_VALUE)));
            } while (subcursor.moveToNext());
        }
        trackRecord.getObdReading().setReadings(readings);
        
        return trackRecord;
    }

    /**
     * Maps the main-row columns, including ID, so on update the row's id is written back with the
     * same value.
     */
    private static ContentValues getContentValues(TrackRecord trackRecord) throws ObdReaderException {
        final String METHOD = TAG + ".getContentValues()";
        ASSERT(trackRecord != null, METHOD, "TrackRecord cannot be null");
        ASSERT(trackRecord.getObdReading() != null, METHOD, "TrackRecord.ObdReading cannot be null");

        
        ContentValues contentValues = new ContentValues();

        contentValues.put(OBD_READINGS_COLUMN_ID, trackRecord.getId());
        contentValues.put(OBD_READINGS_COLUMN_LATITUDE, trackRecord.getObdReading().getLatitude());
        contentValues.put(OBD_READINGS_COLUMN_LONGITUDE, trackRecord.getObdReading().getLongitude());
        contentValues.put(OBD_READINGS_COLUMN_ALTITUDE, trackRecord.getObdReading().getAltitude());
        contentValues.put(OBD_READINGS_COLUMN_TIMESTAMP, trackRecord.getObdReading().getTimestamp());
        contentValues.put(OBD_READINGS_COLUMN_TRIP_ID, trackRecord.getObdReading().getTripId());
        contentValues.put(OBD_READINGS_COLUMN_VIN, trackRecord.getObdReading().getVin());
        contentValues.put(OBD_READINGS_COLUMN_STATUS, trackRecord.getStatus());
        contentValues.put(OBD_READINGS_COLUMN_MASTER_ID, trackRecord.getMasterId());
        
        return contentValues;
    }

    /**
     * Builds one ContentValues per readings entry, each holding track id, key and value. The
     * checks require a positive id and a non-empty map, so a track with no readings can be neither
     * inserted nor updated.
     */
    private static List<ContentValues> getSubcontentValues(TrackRecord trackRecord) throws ObdReaderException {
        final String METHOD = TAG + ".getSubcontentValues()";
        ASSERT(trackRecord != null, METHOD, "TrackRecord cannot be null");
        ASSERT(trackRecord.getId() > 0, METHOD, "TrackRecord.Id cannot be null");
        ASSERT(trackRecord.getObdReading() != null, METHOD, "TrackRecord.ObdReading cannot be null");
        ASSERT(trackRecord.getObdReading().getReadings() != null && !trackRecord.getObdReading().getReadings().isEmpty(), METHOD, "TrackRecord.ObdReading.Readings cannot be null");


        List<ContentValues> result = new ArrayList<ContentValues>();

        Set<String> keys = trackRecord.getObdReading().getReadings().keySet();
        Iterator<String> i = keys.iterator();
        while (i.hasNext()) {
            String key = i.next();

            ContentValues cv = new ContentValues();
            cv.put(OBD_READING_READINGS_COLUMN_ID, trackRecord.getId());
            cv.put(OBD_READING_READINGS_COLUMN_KEY, key);
            // A null value is stored as SQL NULL, which the value column allows; a null key would
            // be refused by the key column's NOT NULL constraint.
            cv.put(OBD_READING_READINGS_COLUMN_VALUE, trackRecord.getObdReading().getReadings().get(key));

            result.add(cv);
        }

        return result;
    }

    /** Obtain all SQL statements used to create all tables **/

    // OBD Readings
    public static String getSQLCreateObdReadings() {
        // The trip id foreign key points at an id column of a Records table; SQLite enforces it
        // only when foreign keys are switched on for the connection.
        StringBuffer sqlCreate = new StringBuffer();
        sqlCreate.append("CREATE TABLE IF NOT EXISTS ");
        sqlCreate.append(OBD_READINGS_TABLE_NAME);
        sqlCreate.append(" (");
        sqlCreate.append(OBD_READINGS_COLUMN_ID);
        // AUTOINCREMENT keeps row ids increasing and does not reuse the ids of deleted tracks.
        sqlCreate.append(" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, ");
        sqlCreate.append(OBD_READINGS_COLUMN_LATITUDE);
        sqlCreate.append(" DOUBLE, ");
        sqlCreate.append(OBD_READINGS_COLUMN_LONGITUDE);
        sqlCreate.append(" DOUBLE, ");
        sqlCreate.append(OBD_READINGS_COLUMN_ALTITUDE);
        sqlCreate.append(" DOUBLE, ");
        sqlCreate.append(OBD_READINGS_COLUMN_TIMESTAMP);
        sqlCreate.append(" LONG, ");
        sqlCreate.append(OBD_READINGS_COLUMN_VIN);
        sqlCreate.append(" TEXT, ");
        sqlCreate.append(OBD_READINGS_COLUMN_STATUS);
        sqlCreate.append(" INTEGER, ");
        sqlCreate.append(OBD_READINGS_COLUMN_MASTER_ID);
        sqlCreate.append(" LONG, ");
        sqlCreate.append(OBD_READINGS_COLUMN_TRIP_ID);
        sqlCreate.append(" LONG, "); 
        sqlCreate.append("FOREIGN KEY(");
        sqlCreate.append(OBD_READINGS_COLUMN_TRIP_ID);
        sqlCreate.append(") REFERENCES ");
        sqlCreate.append("Records");
        sqlCreate.append("(");
        sqlCreate.append("id");
        sqlCreate.append("))");

        return sqlCreate.toString();
    }

    public static String getSQLDeleteObdReadings() {
        // Running this drops every stored track row.
        return "DROP TABLE IF EXISTS " + OBD_READINGS_TABLE_NAME;
    }

    // OBD Reading Readings
    public static String getSQLCreateObdReadingReadings() {
        // The table has no primary key and no unique constraint on track id plus key, so having
        // one row per key per track depends on update's update-then-insert step.
        StringBuffer sqlCreate = new StringBuffer();
        sqlCreate.append("CREATE TABLE IF NOT EXISTS ");
        sqlCreate.append(OBD_READING_READINGS_TABLE_NAME);
        sqlCreate.append(" (");
        sqlCreate.append(OBD_READING_READINGS_COLUMN_ID);
        sqlCreate.append(" INTEGER NOT NULL, ");
        sqlCreate.append(OBD_READING_READINGS_COLUMN_KEY);
        sqlCreate.append(" TEXT NOT NULL, ");
        sqlCreate.append(OBD_READING_READINGS_COLUMN_VALUE);
        sqlCreate.append(" TEXT, "); 
        sqlCreate.append("FOREIGN KEY(");
        sqlCreate.append(OBD_READING_READINGS_COLUMN_ID);
        sqlCreate.append(") REFERENCES ");
        sqlCreate.append(OBD_READINGS_TABLE_NAME);
        sqlCreate.append("(");
        sqlCreate.append(OBD_READINGS_COLUMN_ID);
        sqlCreate.append("))");

        return sqlCreate.toString();
    }
    
    public static String getSQLDeleteObdReadingReadings() {
        // Drops every stored reading value.
        return "DROP TABLE IF EXISTS " + OBD_READING_READINGS_TABLE_NAME;
    }

}
