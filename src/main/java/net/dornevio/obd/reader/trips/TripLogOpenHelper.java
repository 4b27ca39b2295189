/*
 * Creates and migrates the trip log's SQLite schema, using SQL supplied by the three repositories.
 * A fresh install runs the tables and indexes in one batch. An upgrade from version 1 adds the new
 * index and the count table, then fills the counts from the existing trips. Any other old version
 * has its tables dropped. Each statement is logged before it runs.
 */
package net.dornevio.obd.reader.trips;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import net.dornevio.obd.reader.repository.ObdRepository;
import net.dornevio.obd.reader.repository.TripCountRepository;
import net.dornevio.obd.reader.repository.TripRepository;

public class TripLogOpenHelper extends SQLiteOpenHelper {
	private static final String TAG = TripLogOpenHelper.class.getName();
	
	public TripLogOpenHelper(Context context) {
		super(context, TripLog.DATABASE_NAME, null, TripLog.DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each table is created before its index, since an index needs its table to exist.
		String sql[] = new String[] {
			TripRepository.getSQLCreateRecords(),
			TripRepository.getSQLCreateRecordsIndex(),
			TripCountRepository.getSQLCreateObdRecordsCount(),
			TripCountRepository.getSQLCreateObdRecordsCountIndex(),
			ObdRepository.getSQLCreateObdReadings(),
			ObdRepository.getSQLCreateObdReadingReadings()
		};
		
		execSQL(db, sql);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The branch is chosen by the stored version only, and newVersion is not consulted.
		switch (oldVersion) {
			case 1:
				/* Upgrading schema
				 * Add index for records table
				 * Add records_count table for record based audit information 
				 *
				 * Properly read all records and fills records count table
				 */
				String[] sql = {
					TripRepository.getSQLCreateRecordsIndex(),
					TripCountRepository.getSQLCreateObdRecordsCount(),
					TripCountRepository.getSQLCreateObdRecordsCountIndex()
				};
				execSQL(db, sql);
				
				TripRepository tripRepo = new TripRepository(db);
				// Fills the new count table from the existing trips, so upgraded data has audit
				// rows.
				int count = tripRepo.generate();
				
				Log.d(TAG,"Number of trips count generated: " + count);
			
				break;
			case 2:
				break;
			// The tables are dropped in this order, starting with the readings tables and ending
			// with the records table.
			default:
				/* Forget any other schema and delete all data */
				String sql1[] = new String[] {
					ObdRepository.getSQLDeleteObdReadingReadings(),
					ObdRepository.getSQLDeleteObdReadings(),
					TripCountRepository.getSQLDeleteObdRecordsCount(),
					TripRepository.getSQLDeleteRecords()
				};
				execSQL(db, sql1);
		}	
	}
	
	/**
	 * Statements run in array order. If one throws, the ones after it are not executed.
	 */
	private void execSQL(SQLiteDatabase db,String[] sql) {
		final String tag = TAG + ".execSQL()";
		
		for (String sql1 : sql) {
			Log.d (tag,sql1);
			db.execSQL(sql1);
		}
	}
}
