/*
 * Stores and reads per-trip counters in the OBD_RECORDS_COUNT table, one row per trip keyed by
 * RECORD_ID, which refers to the id column of the trip records table. Instance methods run SQL on
 * the connection passed to the constructor. The static get and getContentValues convert between
 * cursor rows, ContentValues and TripCount objects. The join read and the table statements use
 * TripRepository's column names, and TripRepository calls insert, update, read and delete here to
 * keep a counter row beside each trip. Failed checks and SQLite errors reach callers as
 * ObdReaderException.
 */
package net.dornevio.obd.reader.repository;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dornevio.obd.reader.exception.ObdReaderException;
import net.dornevio.obd.reader.trips.TripAudit;
import net.dornevio.obd.reader.trips.TripCount;
import net.dornevio.obd.reader.trips.TripRecord;

public class TripCountRepository {

    private static final String TAG = TripCountRepository.class.getName();

    // OBD_RECORDS_COUNT table
    protected static final String OBD_RECORDS_COUNT_TABLE = "OBD_RECORDS_COUNT";
    /**
     * Key column holding the trip id, not a generated value; the unique index built below allows
     * at most one counter row per trip.
     */
    protected static final String OBD_RECORDS_COUNT_COLUMN_ID = "RECORD_ID";
    protected static final String OBD_RECORDS_COUNT_COLUMN_TRACKS = "TRACKS";
    protected static final String OBD_RECORDS_COUNT_COLUMN_UPLOADED = "UPLOADED";

    // Connection
    private final SQLiteDatabase db;

    /**
     * Every instance method runs its statements on this connection, so it must be open when they
     * are called.
     */
    public TripCountRepository(SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Read TripCount by id
     *
     * @param id TripCount id
     * @return {@link TripCount} object
     * @throws ObdReaderException
     */
    public TripCount read(long id) throws ObdReaderException {
        final String METHOD_NAME = ".read()";
        // The check runs before the try, so a non-positive id fails with a VALIDATION
        // ObdReaderException and no query is issued.
        ASSERT(id > 0, TAG + METHOD_NAME, "TripCount Id cannot be null");
        TripCount rec;
        Cursor c = null;
        try {
            // The long id is appended as a number, so id 7 gives a statement ending in WHERE
            // RECORD_ID = 7.
            String mySQL = "SELECT * FROM " + OBD_RECORDS_COUNT_TABLE + " WHERE "
                    + OBD_RECORDS_COUNT_COLUMN_ID + " = " + id;
            c = this.db.rawQuery(mySQL, null);
            // An empty result throws here. TripRepository.generate relies on this exception to
            // find trips that have no counter row yet.
            ASSERT(c.moveToFirst(), TAG + METHOD_NAME, "TripCount not found");
            rec = TripCountRepository.get(c);
            return rec;
        } catch (SQLiteConstraintException e) {
            Log.e(TAG + METHOD_NAME, "SQLiteConstraintException: " + e.getMessage(), e);
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            Log.e(TAG + METHOD_NAME, "SQLException: " + e.getMessage(), e);
            throw new ObdReaderException(e);
        } finally {
            // Runs on both the return path and the exception paths, so the cursor is closed before
            // the call ends.
            if (c != null) c.close();
        }
    }

    /**
     * Delete a TripCount from database
     *
     * @param id TripCount id
     * @return Number of records deleted. Should be one
     * @throws ObdReaderException
     */
    public int delete(Integer id) throws ObdReaderException {
        final String METHOD_NAME = ".delete()";
        // The Integer is unboxed for the comparison, so a null id raises NullPointerException
        // rather than the validation exception.
        ASSERT(id > 0, TAG + METHOD_NAME, "TripCount Id cannot be null");
        try {
            String where = OBD_RECORDS_COUNT_COLUMN_ID
                    + "=" + id;
            String[] whereArgs = null;
            // Returns 0 when no counter row exists for the id, and that result is not treated as
            // an error.
            int deletedRecords = db.delete(OBD_RECORDS_COUNT_TABLE, where, whereArgs);
            return deletedRecords;
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }

    /**
     * Store a non existing TripCount in database
     *
     * @param rec TripCount object
     * @return New inserted record id
     * @throws ObdReaderException
     */
    public long insert(TripCount rec) throws ObdReaderException {
        final String METHOD_NAME = ".insert()";
        ASSERT(rec != null, TAG + METHOD_NAME, "TripCount cannot be null");
        try {
            // The values include RECORD_ID, so the trip id must be set first. A second row for the
            // same trip breaks the unique index and surfaces as ObdReaderException. The returned
            // value is SQLite's rowid, which here is separate from RECORD_ID because that column
            // is not an INTEGER PRIMARY KEY.
            long id = this.db.insertOrThrow(OBD_RECORDS_COUNT_TABLE, null,
                    TripCountRepository.getContentValues(rec));
            return id;
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }

    /**
     * Update a TripCount in database. Must be stored previously
     *
     * @param rec TripCount object
     * @return The number of records updated. Should be one
     * @throws ObdReaderException
     */
    public int update(TripCount rec) throws ObdReaderException {
        final String METHOD_NAME = ".update()";
        ASSERT(rec != null, TAG + METHOD_NAME, "TripCount cannot be null");
        try {
            Log.d(TAG + METHOD_NAME, "Updating trip audit " + rec);
            ContentValues values = TripCountRepository.getContentValues(rec);
            // Removing the key keeps RECORD_ID from being rewritten; the id appears only in the
            // WHERE clause, so an id with no stored row updates 0 rows without error.
            values.remove(OBD_RECORDS_COUNT_COLUMN_ID);
            String where = OBD_RECORDS_COUNT_COLUMN_ID
                    + "=" + rec.getId();
            String[] whereArgs = null;
            int updatedRecords = db.update(OBD_RECORDS_COUNT_TABLE, values, where,
                    whereArgs);
            return updatedRecords;
        } catch (SQLiteConstraintException e) {
            throw new ObdReaderException(e);
        } catch (SQLException e) {
            throw new ObdReaderException(e);
        }
    }

    /**
     * Return all TripRecords stored, joined with their counters
     *
     * @return List of {@link TripAudit} objects
     * @throws ObdReaderException
     */
    public List<TripAudit> read() throws ObdReaderException {
        final String METHOD_NAME = ".readAllRecords()";
        List<TripAudit> output = new ArrayList<>();
        Cursor c = null;
        try {
            // The inner join leaves out trips that have no counter row, which
            // TripRepository.generate backfills. The two tables share no column names (id versus
            // RECORD_ID), so both get methods can read the same cursor row by name.
            String mySQL = "SELECT * FROM " + TripRepository.RECORDS_TABLE + ", "
                    + TripCountRepository.OBD_RECORDS_COUNT_TABLE + " WHERE "
                    + TripRepository.RECORDS_TABLE + ".id = "
                    + TripCountRepository.OBD_RECORDS_COUNT_TABLE + "."
                    + TripCountRepository.OBD_RECORDS_COUNT_COLUMN_ID
                    + " ORDER BY startDate DESC";
            c = this.db.rawQuery(mySQL, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // Neither reader moves the cursor, so only the loop's moveToNext advances
                        // it.
                        TripRecord trip = TripRepository.get(c);
                        TripCount count = TripCountRepository.get(c);
                        TripAudit audit = new TripAudit();
                        audit.setTrip(trip);
                        audit.setTracks(count.getTracks());
                        audit.setUploaded(count.getUploaded());
                        output.add(audit);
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
     * Logs the message under the caller's tag and throws a VALIDATION ObdReaderException when the
     * condition is false; on true it does nothing.
     */
    private static void ASSERT(boolean assertion, String tag, String msg) throws ObdReaderException {
        if (!assertion) {
            String assert_msg = "ASSERT failed: " + msg;
            Log.e(tag, assert_msg);
            throw new ObdReaderException(ObdReaderException.VALIDATION, assert_msg);
        }
    }

    /**
     * Returns a TripCount with cursor data from OBD_RECORDS_COUNT table
     *
     * @param c Cursor positioned on the row to read
     * @return TripCount object with data
     * @throws ObdReaderException
     */
    protected static TripCount get(Cursor c) throws ObdReaderException {
        final String METHOD_NAME = ".get()";
        ASSERT(c != null, TAG + METHOD_NAME, "Cursor cannot be null");
        TripCount rec = new TripCount();
        // Each NULL column is skipped, so the matching TripCount field keeps whatever value the
        // new object starts with.
        if (!c.isNull(c.getColumnIndex(OBD_RECORDS_COUNT_COLUMN_ID)))
            rec.setId(c.getInt(c.getColumnIndex(OBD_RECORDS_COUNT_COLUMN_ID)));
        if (!c.isNull(c.getColumnIndex(OBD_RECORDS_COUNT_COLUMN_TRACKS)))
            rec.setTracks(c.getInt(c.getColumnIndex(OBD_RECORDS_COUNT_COLUMN_TRACKS)));
        if (!c.isNull(c.getColumnIndex(OBD_RECORDS_COUNT_COLUMN_UPLOADED)))
            rec.setUploaded(c.getInt(c.getColumnIndex(OBD_RECORDS_COUNT_COLUMN_UPLOADED)));
        return rec;
    }

    /**
     * Creates a ContentValues object for a TripCount
     *
     * @param rec TripCount to put in ContentValues
     * @return ContentValues object filled with the TripCount
     * @throws ObdReaderException
     */
    private static ContentValues getContentValues(TripCount rec) throws ObdReaderException {
        final String METHOD_NAME = ".getContentValues()";
        ASSERT(rec != null, TAG + METHOD_NAME, "TripCount cannot be null");
        ContentValues values = new ContentValues();
        // The id is written too, so insert stores the caller's trip id; update removes it again
        // before using these values.
        values.put(OBD_RECORDS_COUNT_COLUMN_ID, rec.getId());
        values.put(OBD_RECORDS_COUNT_COLUMN_TRACKS, rec.getTracks());
        values.put(OBD_RECORDS_COUNT_COLUMN_UPLOADED, rec.getUploaded());
        return values;
    }

    /**
     * Sentence for create obdrecords count table in database
     *
     * @return Sentence
     */
    public static String getSQLCreateObdRecordsCount() {
        // Builds CREATE TABLE IF NOT EXISTS OBD_RECORDS_COUNT (RECORD_ID INTEGER NOT NULL, TRACKS
        // INTEGER NOT NULL, UPLOADED INTEGER NOT NULL, FOREIGN KEY(RECORD_ID) REFERENCES
        // Records(id)). IF NOT EXISTS lets it run again on an existing database without error.
        // SQLite enforces the foreign key only when foreign key support is enabled on the
        // connection.
        StringBuffer sqlCreate = new StringBuffer();
        sqlCreate.append("CREATE TABLE IF NOT EXISTS ");
        sqlCreate.append(OBD_RECORDS_COUNT_TABLE);
        sqlCreate.append(" (");
        sqlCreate.append(OBD_RECORDS_COUNT_COLUMN_ID);
        sqlCreate.append(" INTEGER NOT NULL, ");
        sqlCreate.append(OBD_RECORDS_COUNT_COLUMN_TRACKS);
        sqlCreate.append(" INTEGER NOT NULL, ");
        sqlCreate.append(OBD_RECORDS_COUNT_COLUMN_UPLOADED);
        sqlCreate.append(" INTEGER NOT NULL, ");
        sqlCreate.append("FOREIGN KEY(");
        sqlCreate.append(OBD_RECORDS_COUNT_COLUMN_ID);
        sqlCreate.append(") REFERENCES ");
        sqlCreate.append(TripRepository.RECORDS_TABLE);
        sqlCreate.append("(");
        sqlCreate.append(TripRepository.RECORD_ID);
        sqlCreate.append("))");
        return sqlCreate.toString();
    }

    /**
     * Sentence to create unique index on obdrecords count table
     *
     * @return Sentence
     */
    public static String getSQLCreateObdRecordsCountIndex() {
        StringBuffer sqlCreate = new StringBuffer();
        // Produces CREATE UNIQUE INDEX IF NOT EXISTS PK_OBD_RECORDS_COUNT ON
        // OBD_RECORDS_COUNT(RECORD_ID). This index, not the table definition, stops a trip from
        // getting two counter rows.
        sqlCreate.append("CREATE UNIQUE INDEX IF NOT EXISTS PK_");
        sqlCreate.append(OBD_RECORDS_COUNT_TABLE);
        sqlCreate.append(" ON ");
        sqlCreate.append(OBD_RECORDS_COUNT_TABLE);
        sqlCreate.append("(");
        sqlCreate.append(OBD_RECORDS_COUNT_COLUMN_ID);
        sqlCreate.append(")");
        return sqlCreate.toString();
    }

    /**
     * Sentence for dropping obdrecords count table
     *
     * @return Sentence
     */
    public static String getSQLDeleteObdRecordsCount() {
        StringBuffer sqlDrop = new StringBuffer();
        // Produces DROP TABLE IF EXISTS OBD_RECORDS_COUNT; in SQLite, dropping the table also
        // drops its index.
        sqlDrop.append("DROP TABLE IF EXISTS ");
        sqlDrop.append(OBD_RECORDS_COUNT_TABLE);
        return sqlDrop.toString();
    }
}
