/*
 * Persists trip records in the Records table and keeps each trip's counter row in
 * OBD_RECORDS_COUNT in step with it. The constructor builds an ObdRepository and a
 * TripCountRepository on the same connection. insert adds a zeroed counter after the trip, and
 * update recomputes the counter from the track counts before it rewrites the trip. delete removes
 * the trip's tracks and counter before the trip itself, and generate backfills counter rows for
 * trips that lack one. Static helpers map rows and TripRecord objects both ways and build the
 * table and index statements that TripCountRepository also refers to.
 */
package net.dornevio.obd.reader.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.dornevio.obd.reader.exception.ObdReaderException;
import net.dornevio.obd.reader.trips.TripCount;
import net.dornevio.obd.reader.trips.TripRecord;

public class TripRepository {

    private static final String TAG = TripRepository.class.getName();

    // RECORDS table
    protected static final String RECORDS_TABLE = "Records";
    /**
     * Primary key of a trip; the RECORD_ID column of the counter table refers to it.
     */
    protected static final String RECORD_ID = "id";
    /**
     * Both date columns hold epoch milliseconds in INTEGER columns, and the list read orders by
     * startDate.
     */
    protected static final String RECORD_START_DATE = "startDate";
    protected static final String RECORD_END_DATE = "endDate";
    protected static final String RECORD_SPEED_MAX = "speedMax";
    protected static final String RECORD_RPM_MAX = "rpmMax";
    protected static final String RECORD_ENGINE_RUNTIME = "engineRuntime";
    protected static final String RECORD_VIN = "vin";
    protected static final String RECORD_MASTER_ID = "masterId";
    protected static final String RECORD_STATUS = "status";

    // Connection
    private final SQLiteDatabase db;
    /**
     * Both helpers use this repository's connection, so their statements run on the same database
     * as the trip statements.
     */
    private final ObdRepository obdRepo;
    private final TripCountRepository countRepo;

    public TripRepository(SQLiteDatabase db) {
        this.db = db;
        this.obdRepo = new ObdRepository(db);
        this.countRepo = new TripCountRepository(db);
    }

    /**
     * Read TripRecord by id
     *
     * @param id TripRecord id
     * @return {@link TripRecord} object
     * @throws ObdReaderException
     */
    public TripRecord read(long id) throws ObdReaderException {
        final String METHOD_NAME = ".read()";
        // Checked before the try, so a non-positive id throws a VALIDATION ObdReaderException
        // without running a query.
        ASSERT(id > 0, TAG + METHOD_NAME, "TripRecord Id cannot be null");
        TripRecord rec;
        Cursor c = null;
        try {
            String mySQL = "SELECT * FROM " + RECORDS_TABLE + " WHERE "
                    + RECORD_ID + " = " + id;
            c = this.db.rawQuery(mySQL, null);
            // No matching row throws here; the finally block still closes the cursor.
            ASSERT(c.moveToFirst(), TAG + METHOD_NAME, "TripRecord not found");
            rec = TripRepository.get(c);
            return rec;
        } catch (SQLiteConstraintException e) {
            Log.e(TAG + METHOD_NAME, "SQLiteConstraintException: " + e.getMessage(), e);
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            Log.e(TAG + METHOD_NAME, "SQLException: " + e.getMessage(), e);
            throw new ObdReaderException(e);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Delete a TripRecord from database
     *
     * @param id TripRecord id
     * @return Number of records deleted. Should be one
     * @throws ObdReaderException
     */
    public int delete(Integer id) throws ObdReaderException {
        final String METHOD_NAME = ".delete()";
        // A null Integer fails on unboxing here with NullPointerException instead of the
        // validation exception.
        ASSERT(id > 0, TAG + METHOD_NAME, "TripRecord Id cannot be null");
        try {
            // Children are deleted first: each track of the trip, then its counter row, then the
            // trip, so while every step succeeds no row is left pointing at a deleted trip. Only
            // the number of trip rows deleted is returned.
            for (Integer trackId : this.obdRepo.readByTrip(id)) {
                this.obdRepo.delete(trackId);
            }
            // The counter delete's result is ignored, so a trip with no counter row is still
            // deleted.
            this.countRepo.delete(id);
            String where = TripRepository.RECORD_ID
                    + "=" + id;
            String[] whereArgs = null;
            int deletedRecords = db.delete(TripRepository.RECORDS_TABLE, where,
                    whereArgs);
            return deletedRecords;
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }

    /**
     * Store a non existing TripRecord in database
     *
     * @param rec TripRecord object
     * @return New inserted record id
     * @throws ObdReaderException
     */
    public Integer insert(TripRecord rec) throws ObdReaderException {
        final String METHOD_NAME = ".insert()";
        ASSERT(rec != null, TAG + METHOD_NAME, "TripRecord cannot be null");
        try {
            // Because id is INTEGER PRIMARY KEY, the rowid returned by insertOrThrow is the trip
            // id. It is narrowed to int, which holds only while ids stay within int range.
            Long id = this.db.insertOrThrow(RECORDS_TABLE, null,
                    TripRepository.getContentValues(rec));
            // The generated id is written back into the caller's object, so later update and
            // delete calls on it target this row.
            rec.setID(id.intValue());
            // Create the TripCount for this new TripRecord
            TripCount count = new TripCount();
            count.setId(id.intValue());
            count.setTracks(0);
            count.setUploaded(0);
            this.countRepo.insert(count);
            return id.intValue();
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }

    /**
     * Update a TripRecord in database. Must be stored previously
     *
     * @param rec TripRecord object
     * @return The number of records updated. Should be one
     * @throws ObdReaderException
     */
    public int update(TripRecord rec) throws ObdReaderException {
        final String METHOD_NAME = ".update()";
        ASSERT(rec != null, TAG + METHOD_NAME, "TripRecord id cannot be null");
        Log.d(TAG + METHOD_NAME, "Updating trip " + rec);
        try {
            //First update the trip counter
            TripCount count = new TripCount();
            // Counters are recomputed from stored tracks on every update. TRACKS takes
            // numberOfTracks(id) and UPLOADED takes the overload called with 1, narrowed by the
            // int casts. For example, if the first call returns 12 and the second 9, the row
            // stores 12 and 9.
            count.setId(rec.getID());
            count.setTracks((int) this.obdRepo.numberOfTracks(rec.getID()));
            count.setUploaded((int) this.obdRepo.numberOfTracks(rec.getID(), 1));
            // The result is not checked: a trip without a counter row updates 0 rows here and the
            // trip update still proceeds.
            this.countRepo.update(count);

            // Update the trip record
            ContentValues values = TripRepository.getContentValues(rec);
            // The key is removed so only the other columns change. getContentValues leaves out a
            // null end date or engine runtime, so an update with those unset keeps the stored
            // values instead of clearing them.
            values.remove(RECORD_ID);
            String where = TripRepository.RECORD_ID + "=" + rec.getID();
            String[] whereArgs = null;
            int updatedRecords = db.update(TripRepository.RECORDS_TABLE, values,
                    where, whereArgs);
            // Counts only Records rows, so it is 0 when the id is not stored, whatever the counter
            // update did.
            return updatedRecords;
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }

    /**
     * Return all TripRecords stored
     *
     * @return List of {@link TripRecord} objects
     * @throws ObdReaderException
     */
    public List<TripRecord> read() throws ObdReaderException {
        final String METHOD_NAME = ".readAllRecords()";
        List<TripRecord> output = new ArrayList<>();
        Cursor c = null;
        try {
            // Produces SELECT * FROM Records ORDER BY startDate DESC, newest start first. An empty
            // table yields an empty list.
            String mySQL = "SELECT * FROM "
                    + TripRepository.RECORDS_TABLE
                    + " ORDER BY "
                    + TripRepository.RECORD_START_DATE
                    + " DESC";
            c = this.db.rawQuery(mySQL, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        TripRecord rec = TripRepository.get(c);
                        output.add(rec);
                    } while (c.moveToNext());
                }
            }
            return output;
        } catch (SQLiteConstraintException e) {
            Log.e(TAG + METHOD_NAME, "SQLiteConstraintException: " + e.getMessage(), e);
            output.clear();
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            Log.e(TAG + METHOD_NAME, "SQLException: " + e.getMessage(), e);
            output.clear();
            throw new ObdReaderException(e);
        } finally {
            if (c != null) c.close();
        }
    }

    /**
     * Generate counters for old TripRecords without TripCount
     *
     * @return How many TripCount objects has been created
     * @throws ObdReaderException
     */
    public int generate() throws ObdReaderException {
        // Number of counter rows created. For example, five trips of which two lack a counter row
        // return 2, and a second run then returns 0.
        int result = 0;
        List<TripRecord> allRecords = this.read();
        for (TripRecord trip : allRecords) {
            try {
                // Used as an existence check, because read throws when no counter row matches. Any
                // ObdReaderException from it, not only the not-found case, leads to an insert
                // attempt. An insert that fails propagates and ends the loop.
                this.countRepo.read(trip.getID());
            } catch (ObdReaderException e) {
                TripCount count = new TripCount();
                count.setId(trip.getID());
                // Counters are computed the same way update computes them, so a backfilled row
                // holds what the next update would write.
                count.setTracks((int) this.obdRepo.numberOfTracks(trip.getID()));
                count.setUploaded((int) this.obdRepo.numberOfTracks(trip.getID(), 1));
                this.countRepo.insert(count);
                result++;
            }
        }
        return result;
    }

    /**
     * Utility for checking assertions
     *
     * @param assertion The result of the assertion to check
     * @param tag       Code tag
     * @param msg       Assertion failed message
     * @throws ObdReaderException
     */
    private static void ASSERT(boolean assertion, String tag, String msg)
            throws ObdReaderException {
        // Logs under the caller's tag and throws a VALIDATION ObdReaderException when the
        // condition is false; on true it does nothing.
        if (!assertion) {
            String assert_msg = "ASSERT failed: " + msg;
            Log.e(tag, assert_msg);
            throw new ObdReaderException(ObdReaderException.VALIDATION,
                    assert_msg);
        }
    }

    /**
     * Returns a TripRecord with cursor data from RECORDS table
     *
     * @param c Cursor positioned on the row to read
     * @return TripRecord object with data
     * @throws ObdReaderException
     */
    protected static TripRecord get(Cursor c) throws ObdReaderException {
        final String METHOD_NAME = ".get()";
        ASSERT(c != null, TAG + METHOD_NAME, "Cursor cannot be null");
        // Reads the current row without moving the cursor, which lets TripCountRepository call it
        // inside its join loop. NULL columns are skipped, so those fields keep the new object's
        // initial values. Dates are rebuilt with new Date from the stored milliseconds.
        TripRecord rec = new TripRecord();
        if (!c.isNull(c.getColumnIndex(RECORD_ID)))
            rec.setID(c.getInt(c.getColumnIndex(RECORD_ID)));
        if (!c.isNull(c.getColumnIndex(RECORD_START_DATE)))
            rec.setStartDate(new Date(
                            c.getLong(c.getColumnIndex(RECORD_START_DATE)))
            );
        if (!c.isNull(c.getColumnIndex(RECORD_END_DATE)))
            rec.setEndDate(new Date(
                            c.getLong(c.getColumnIndex(RECORD_END_DATE)))
            );
        if (!c.isNull(c.getColumnIndex(RECORD_RPM_MAX)))
            rec.setEngineRpmMax(
                    c.getInt(c.getColumnIndex(RECORD_RPM_MAX))
            );
        if (!c.isNull(c.getColumnIndex(RECORD_SPEED_MAX)))
            rec.setSpeedMax(c.getInt(c.getColumnIndex(RECORD_SPEED_MAX)));
        if (!c.isNull(c.getColumnIndex(RECORD_ENGINE_RUNTIME)))
            rec.setEngineRuntime(
                    c.getString(c.getColumnIndex(RECORD_ENGINE_RUNTIME))
            );
        if (!c.isNull(c.getColumnIndex(RECORD_VIN)))
            rec.setVin(c.getString(c.getColumnIndex(RECORD_VIN)));
        if (!c.isNull(c.getColumnIndex(RECORD_MASTER_ID)))
            rec.setMasterId(
                    c.getLong(c.getColumnIndex(RECORD_MASTER_ID))
            );
        if (!c.isNull(c.getColumnIndex(RECORD_STATUS)))
            rec.setStatus(
                    c.getInt(c.getColumnIndex(RECORD_STATUS))
            );
        return rec;
    }

    /**
     * Creates a ContentValues object for a TripRecord
     *
     * @param rec TripRecord to put in ContentValues
     * @return ContentValues object filled with the trip record
     * @throws ObdReaderException
     */
    private static ContentValues getContentValues(TripRecord rec)
            throws ObdReaderException {
        final String METHOD_NAME = ".getContentValues()";
        ASSERT(rec != null, TAG + METHOD_NAME, "TripRecord cannot be null");
        // getStartDate().getTime() is called unguarded, so a record without a start date raises
        // NullPointerException; this matches the NOT NULL column. endDate and engineRuntime are
        // added only when set.
        ContentValues values = new ContentValues();
        // The id is included, so insert passes the record's current id for the key column; update
        // strips it before use.
        values.put(RECORD_ID, rec.getID());
        values.put(RECORD_START_DATE, rec.getStartDate().getTime());
        if (rec.getEndDate() != null)
            values.put(RECORD_END_DATE, rec.getEndDate().getTime());
        values.put(RECORD_RPM_MAX, rec.getEngineRpmMax());
        values.put(RECORD_SPEED_MAX, rec.getSpeedMax());
        if (rec.getEngineRuntime() != null)
            values.put(RECORD_ENGINE_RUNTIME, rec.getEngineRuntime());
        values.put(RECORD_VIN, rec.getVin());
        values.put(RECORD_MASTER_ID, rec.getMasterId());
        values.put(RECORD_STATUS, rec.getStatus());
        return values;
    }

    /**
     * Sentence for create records table in database
     *
     * @return Sentence
     */
    public static String getSQLCreateRecords() {
        // Produces CREATE TABLE IF NOT EXISTS Records (id INTEGER PRIMARY KEY AUTOINCREMENT,
        // startDate INTEGER NOT NULL, endDate INTEGER, ..., status INTEGER). With AUTOINCREMENT,
        // SQLite does not reuse the ids of deleted trips.
        StringBuffer sqlCreate = new StringBuffer();
        sqlCreate.append("CREATE TABLE IF NOT EXISTS ");
        sqlCreate.append(RECORDS_TABLE);
        sqlCreate.append(" (");
        sqlCreate.append(RECORD_ID);
        sqlCreate.append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sqlCreate.append(RECORD_START_DATE);
        sqlCreate.append(" INTEGER NOT NULL, ");
        sqlCreate.append(RECORD_END_DATE);
        sqlCreate.append(" INTEGER, ");
        sqlCreate.append(RECORD_SPEED_MAX);
        sqlCreate.append(" INTEGER, ");
        sqlCreate.append(RECORD_RPM_MAX);
        sqlCreate.append(" INTEGER, ");
        sqlCreate.append(RECORD_ENGINE_RUNTIME);
        sqlCreate.append(" TEXT, ");
        sqlCreate.append(RECORD_VIN);
        sqlCreate.append(" TEXT, ");
        sqlCreate.append(RECORD_MASTER_ID);
        // SQLite gives the type name LONG numeric affinity, so integer master ids are still stored
        // as integers.
        sqlCreate.append(" LONG, ");
        sqlCreate.append(RECORD_STATUS);
        sqlCreate.append(" INTEGER");
        sqlCreate.append(")");
        return sqlCreate.toString();
    }

    /**
     * Sentence to create unique index on records table
     *
     * @return Sentence
     */
    public static String getSQLCreateRecordsIndex() {
        StringBuffer sqlCreate = new StringBuffer();
        // Produces CREATE UNIQUE INDEX IF NOT EXISTS PK_Records ON Records(id).
        sqlCreate.append("CREATE UNIQUE INDEX IF NOT EXISTS PK_");
        sqlCreate.append(RECORDS_TABLE);
        sqlCreate.append(" ON ");
        sqlCreate.append(RECORDS_TABLE);
        sqlCreate.append("(");
        sqlCreate.append(RECORD_ID);
        sqlCreate.append(")");
        return sqlCreate.toString();
    }

    /**
     * Sentence for dropping records table
     *
     * @return Sentence
     */
    public static String getSQLDeleteRecords() {
        StringBuffer sqlDrop = new StringBuffer();
        // Produces DROP TABLE IF EXISTS Records, which also drops its index.
        sqlDrop.append("DROP TABLE IF EXISTS ");
        sqlDrop.append(RECORDS_TABLE);
        return sqlDrop.toString();
    }
}
