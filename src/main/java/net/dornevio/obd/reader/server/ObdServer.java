/*
 * Uploads OBD readings to the server's "obd/" service and turns each reply into TrackRecord
 * objects that hold the server's master id. One method sends a single reading and the other sends
 * a keyed tract of readings. Both put the trip master id on the readings only for the call, then
 * put the local trip id back, on success and on a RetrofitError alike. Null, empty and
 * non-positive arguments fail early as VALIDATION exceptions.
 */
package net.dornevio.obd.reader.server;

import android.util.Log;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.dornevio.obd.reader.exception.ObdReaderException;
import net.dornevio.obd.reader.net.ObdReading;
import net.dornevio.obd.reader.net.ObdReadingTract;
import net.dornevio.obd.reader.net.ObdService;
import net.dornevio.obd.reader.net.ServiceGenerator;
import net.dornevio.obd.reader.trips.TrackRecord;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class ObdServer {
	private static final String TAG = ObdServer.class.getName();
	
	private ObdService service;
	
	public ObdServer(String endpoint, String username, String password) {
        // The suffix is appended as is, so an endpoint ending in "api/" gives a base of
        // "api/obd/".
        RestAdapter restAdapter = ServiceGenerator.getRestAdapter(endpoint + "obd/",username, password);
        service = restAdapter.create(ObdService.class);
	}

	public TrackRecord upload(ObdReading reading, long tripMasterId) throws ObdReaderException {
		final String tag = TAG + ".upload()";
		
		ASSERT(reading != null, tag, "ObdReading cannot be null");
		ASSERT(tripMasterId > 0, tag, "TripRecord Master Id cannot be null");

		// The local trip id is saved here so both the success path and the catch block can restore
		// it after the reading has gone out under the master id.
		long tripId = reading.getTripId();
		try {

			reading.setTripId(tripMasterId);
			
			Log.d(tag, "Uploading reading " + reading);
			
			Response response = service.uploadReading(reading);
			assert(response.getStatus() == 200);
			assert(response.getBody() instanceof TypedByteArray);
			
			Gson gson = new Gson();
			// The reply body is a bare JSON number, read as the reading's master id.
			Long masterId = gson.fromJson(new String(((TypedByteArray)response.getBody()).getBytes()), Long.class);
			
			// The id is restored before the record is built, so the returned track wraps the
			// reading with its local trip id. No local track id is set on this path.
			reading.setTripId(tripId);

			TrackRecord track = new TrackRecord();
			
			track.setObdReading(reading);
			track.setMasterId(masterId);
			track.setStatus(1);
			
			return track;
		} catch (RetrofitError e) {
			// A failed call leaves the caller's reading as it was before the upload.
			reading.setTripId(tripId);
			throw new ObdReaderException(e);
		}			
	}

	
	/**
	 * Every reading in the tract is sent under tripMasterId. Afterwards, the trip id of the first
	 * entry is put back on each reading the server names, or on all of them when the upload fails.
	 */
	public List<TrackRecord> upload(ObdReadingTract tract,long tripMasterId) throws ObdReaderException {
		final String tag = TAG + ".uploadList()";
		
		ASSERT(tract != null, tag, "ObdReadingTract cannot be null");
		ASSERT(!tract.getTract().isEmpty(), tag, "ObdReadingTract cannot be empty");
		ASSERT(tripMasterId > 0, tag, "TripRecord Master Id cannot be null");

		Iterator<Long> tractIt = tract.getTract().keySet().iterator();
		// The key set is read once just to fetch the first entry. Its trip id is the one restored
		// onto the readings afterwards.
		long tripId = tract.getTract().get(tractIt.next()).getTripId();
		try {
			
			// A second iterator walks every entry from the start, because the first one was
			// already advanced.
			Iterator<Long> keys = tract.getTract().keySet().iterator();
			
			while (keys.hasNext()) {
				ObdReading reading = tract.getTract().get(keys.next());

				reading.setTripId(tripMasterId);
			}			
			
			Log.d(tag, "Uploading tract " + tract);

			Response response = service.uploadReadings(tract);
			assert(response.getStatus() == 200);
			assert(response.getBody() instanceof TypedByteArray);

			Gson gson = new Gson();
			// The reply maps tract keys, as strings, to master ids. A raw Map makes Gson read JSON
			// numbers as Double, so each value is turned back into a long below.
			Map<String,Double> masterIds = gson.fromJson(new String(((TypedByteArray)response.getBody()).getBytes()), Map.class);
			
			Log.d(tag, "Received master Ids " + masterIds);
			
			List<TrackRecord> tracks = new ArrayList<TrackRecord>();
			
			Iterator<String> it2 = masterIds.keySet().iterator();
			
			while (it2.hasNext()) {
				String key = it2.next();
				Double masterKey = masterIds.get(key);
				
				// The string key is parsed back to the tract key to find the reading. For example,
				// {"17": 4021.0} yields a track with id 17 and master id 4021 for the reading
				// stored under 17.
				Long id = Long.valueOf(key);
				Long masterId = masterKey.longValue();
				
				ObdReading reading = tract.getTract().get(id);
				
				reading.setTripId(tripId);
				
				TrackRecord track = new TrackRecord();
				
				track.setObdReading(reading);
				track.setId(id.intValue());
				track.setMasterId(masterId);
				track.setStatus(1);
				
				tracks.add(track);
			}
			
			return tracks;
		} catch (RetrofitError e) {
			// On failure the trip id is restored on every reading, since none of them can be
			// matched to a reply.
			for (ObdReading reading : tract.getTract().values()) {
				reading.setTripId(tripId);
			}
			throw new ObdReaderException(e);
		}		
	}

	/**
	 * Unlike the assert statements above, this check always runs. It logs the message and throws a
	 * VALIDATION ObdReaderException.
	 */
	private static void ASSERT(boolean assertion,String tag,String msg) throws ObdReaderException {
		if (!assertion) {
			String assert_msg = "ASSERT failed: " + msg;
			Log.e (tag,assert_msg);
			throw new ObdReaderException(ObdReaderException.VALIDATION,assert_msg);
		}
	}
}
