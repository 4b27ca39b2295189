/*
 * Coordinates the local trip log with the server. It owns one SQLite database, shared by the trip,
 * track and trip-count repositories, and exposes checked CRUD calls over them. The upload methods
 * read rows, send them through TripServer and ObdServer, and write back master ids, statuses and
 * uploaded counts. A trip upload sends the trip first, then its tracks in batches, updating the
 * count after each batch.
 */
package net.dornevio.obd.reader.trips;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

import net.dornevio.obd.reader.exception.ObdReaderException;
import net.dornevio.obd.reader.net.ObdReading;
import net.dornevio.obd.reader.net.ObdReadingTract;
import net.dornevio.obd.reader.repository.ObdRepository;
import net.dornevio.obd.reader.repository.TripCountRepository;
import net.dornevio.obd.reader.repository.TripRepository;
import net.dornevio.obd.reader.server.ObdServer;
import net.dornevio.obd.reader.server.TripServer;

import org.apache.commons.lang.StringUtils;

public class TripLog  {
	private static final String TAG = TripLog.class.getName();

	protected static final String DATABASE_NAME = "tripslog.db";
	protected static final int DATABASE_VERSION = 2;

	private static TripLog instance = null;

	private final Context context;

	private final TripLogOpenHelper helper;

	private final SQLiteDatabase db;
	
	private final ObdRepository obdRepo;
	private final TripRepository tripRepo;
	private final TripCountRepository countRepo;
	private final ObdServer obdServer;
	private final TripServer tripServer;

	private TripLog(Context context,String endpoint,String username,String password) {
		this.context = context;
		this.helper = new TripLogOpenHelper(this.context);
		// One writable database is opened here and shared by all three repositories.
		this.db = helper.getWritableDatabase();
		this.obdRepo = new ObdRepository(db);
		this.tripRepo = new TripRepository(db);
		this.countRepo = new TripCountRepository(db);
		obdServer = new ObdServer(endpoint,username,password);
		tripServer = new TripServer(endpoint,username,password);
	}
	
	/**
	 * The first call builds the instance. The arguments of any later call are ignored.
	 */
	public static TripLog getInstance(Context context,String endpoint,String username,String password) {
		if (instance == null) {
			instance = new TripLog(context,endpoint,username,password);
		}

		return instance;
	}

	public TripRecord startTrip(String vin) throws ObdReaderException {
		final String tag = TAG + ".createTrip()";

		// A null or empty VIN is rejected before the new trip is inserted.
		ASSERT(StringUtils.isNotEmpty(vin), tag, "vin cannot be null"); 
		
		TripRecord trip = new TripRecord();
		
		trip.setVin(vin);
		
		tripRepo.insert(trip);
		
		return trip;
	}

	public boolean update(TripRecord record) throws ObdReaderException {
		final String tag = TAG + ".updateTrip()";
		
		ASSERT(record != null, tag, "trip cannot be null");
		ASSERT(record.getID() != null, tag, "Trip Id cannot be null");
		
		int count = tripRepo.update(record);

		return count > 0;
	}
	
	public TripRecord readTrip(long id) throws ObdReaderException {
		final String tag = TAG + ".readTrip()";
		
		ASSERT(id > 0, tag, "Trip Id cannot be null");
		
		return tripRepo.read(id);
	}

	public TripCount readTripCount(long id) throws ObdReaderException {
		final String tag = TAG + ".readTripCount()";
		
		ASSERT(id > 0, tag, "Trip Id cannot be null");
		
		return countRepo.read(id);
	}
	
	public List<TripAudit> readAllRecords() throws ObdReaderException {
		return countRepo.read();
	}

	public int generate() throws ObdReaderException {
		return tripRepo.generate();
	}
	
	public boolean deleteTrip(Integer id) throws ObdReaderException {
		final String tag = TAG + ".deleteTrip()";

		ASSERT(id > 0, tag, "trip id cannot be null");
		
		int count = tripRepo.delete(id);
		
		return count > 0;
	}
	
	public Integer insert(TrackRecord track) throws ObdReaderException {
		final String tag = TAG + ".insert()";
		
        ASSERT(track != null, tag, "TrackRecord cannot be null");
		
		return obdRepo.insert(track);
	}
	
	public boolean update(TrackRecord track) throws ObdReaderException {
		final String tag = TAG + ".update()";
		
        ASSERT(track != null, tag, "TrackRecord cannot be null");
        ASSERT(track.getId() > 0, tag, "TrackRecord.Id cannot be null");
		
		int count = obdRepo.update(track);
		
		return count > 0;
	}
	
	public boolean deleteTrack(Integer id) throws ObdReaderException {
		final String tag = TAG + ".delete()";

		ASSERT(id > 0, tag, "TrackRecord Id cannot be null");
		
		int count = obdRepo.delete(id);
		
		return count > 0;
	}
	
	public TrackRecord readTrack(Integer id) throws ObdReaderException {
		final String tag = TAG + ".readTrack()";

		ASSERT(id > 0, tag, "TrackRecord Id cannot be null");
		
		return obdRepo.read(id);
	}
	
	public TrackRecord upload(ObdReading reading,long tripMasterId) throws ObdReaderException {
		final String tag = TAG + ".uploadTrack()";
		
		ASSERT(reading != null, tag, "ObdReading cannot be null");
		ASSERT(tripMasterId > 0, tag, "TripRecord Master Id cannot be null");
		
		// The count is looked up by the reading's local trip id and sent before the reading
		// itself.
		TripCount count = countRepo.read(reading.getTripId());
		
		tripServer.uploadTripCount(count, tripMasterId);

		return obdServer.upload(reading, tripMasterId);
	}
	
	public void upload(ObdReadingTract tract,long tripMasterId) throws ObdReaderException {
		final String tag = TAG + ".uploadTract()";
		
		ASSERT(tract != null, tag, "ObdReadingTract cannot be null");
		ASSERT(tripMasterId > 0, tag, "TripRecord Master Id cannot be null");
		
		// An empty tract returns here, because ObdServer rejects empty tracts with a validation
		// error.
		if (tract.getTract().isEmpty()) {
			Log.d(tag, "Tract is empty, finishing upload");
			
			return;
		}
		
		List<TrackRecord> tracks = obdServer.upload(tract, tripMasterId);

		// Each returned track carries its master id and status 1, which are saved back to the
		// local store.
		for (TrackRecord track : tracks) {
			obdRepo.update(track);
		}

		Iterator<Long> it = tract.getTract().keySet().iterator();
		
		// By this point ObdServer has restored the local trip ids, so this reads the local id, not
		// the master id.
		long tripId = tract.getTract().get(it.next()).getTripId();

		TripCount count = countRepo.read(tripId);
		
		// The uploaded count grows by the number of tracks the server answered for, which may
		// differ from the tract size.
		count.addUploaded(tracks.size());
		
		countRepo.update(count);

		tripServer.uploadTripCount(count, tripMasterId);
	}

	public void upload(long tripId,int uploadMaxTracksPerTract) throws ObdReaderException {
		final String tag = TAG + ".uploadTrip()";
		
		ASSERT(tripId != 0, tag, "TripRecord Id cannot be null");
		ASSERT(uploadMaxTracksPerTract > 0, tag, "uploadMaxTracksPerTract cannot be null");
		
		TripRecord trip = tripRepo.read(tripId);
		
		// On success the trip now holds its master id and status 1. Those are overwritten just
		// below by the in-progress status.
		tripServer.upload(trip);
		
		Log.d(tag, "Uploaded trip " + trip);
		
		// Status 2 is stored while the tracks upload. If any later call throws, the stored trip
		// keeps status 2.
		trip.setStatus(2);
		tripRepo.update(trip);

		Log.d(tag, "Modified status trip " + trip);

		ObdReadingTract tract = new ObdReadingTract();
		
		// The tracks are looked up by the trip's local ID, passing 0 as the second argument.
		List<Integer> trackIds = obdRepo.readByTrip(trip.getID(),0);
		
		for (Integer trackId : trackIds) {
			tract.getTract().put(trackId.longValue(),obdRepo.read(trackId).getObdReading());
			
			// Full batches are sent as they fill. With a batch size of 50 and 120 tracks, this
			// sends 50, 50, and then 20 after the loop.
			if (tract.getTract().size() >= uploadMaxTracksPerTract) {
				upload(tract,trip.getMasterId());
				// The same tract is reused for the next batch, so it is cleared only after its
				// upload has returned.
				tract.getTract().clear();
			}
		}
		
		if (!tract.getTract().isEmpty()) {
			upload(tract, trip.getMasterId());
		}
		
		// Status 1 is restored only after every batch has been sent.
		trip.setStatus(1);
		tripRepo.update(trip);
		
		Log.d(tag, "Modified status trip " + trip);
	}

	private static void ASSERT(boolean assertion,String tag,String msg) throws ObdReaderException {
		if (!assertion) {
			String assert_msg = "ASSERT failed: " + msg;
			Log.e (tag,assert_msg);
			throw new ObdReaderException(ObdReaderException.VALIDATION,assert_msg);
		}
	}

}
