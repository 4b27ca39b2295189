/*
 * Sends trip records and trip counts to the server's "trip/" service. Each method puts a
 * server-side id on the object for the call and restores the local id afterwards, on success and
 * on a RetrofitError alike. A successful trip upload also stores the returned master id on the
 * record and sets its status to 1.
 */
package net.dornevio.obd.reader.server;

import android.util.Log;

import com.google.gson.Gson;

import net.dornevio.obd.reader.exception.ObdReaderException;
import net.dornevio.obd.reader.net.ServiceGenerator;
import net.dornevio.obd.reader.net.TripReading;
import net.dornevio.obd.reader.net.TripService;
import net.dornevio.obd.reader.trips.TripCount;
import net.dornevio.obd.reader.trips.TripRecord;

import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedByteArray;

public class TripServer {
	private static final String TAG = TripServer.class.getName();
	
	private TripService service;
	
	public TripServer(String endpoint, String username, String password) {
        // Built the same way as the OBD client, with "trip/" appended to the endpoint.
        RestAdapter restAdapter = ServiceGenerator.getRestAdapter(endpoint + "trip/",username, password);
        service = restAdapter.create(TripService.class);
	}

	public void upload(TripRecord trip) throws ObdReaderException {
		final String tag = TAG + ".upload()";
		
		ASSERT(trip != null, tag, "TripRecord cannot be null");

		// The local ID is kept so it survives the swap made for the request.
		Integer id = trip.getID();
		try {
			// Only the sent copy uses the server-side ID: the master id when status is non-zero, 0
			// otherwise. The local ID is put back after the call, and when it fails.
			
			if (trip.getStatus() != 0) {
				trip.setID((int) trip.getMasterId());
			} else {
				trip.setID(0);	
			}
			
			Log.d(tag, "Uploading trip " + trip);

			Response response = service.uploadTrip(new TripReading(trip));
			assert(response.getStatus() == 200);
			assert(response.getBody() instanceof TypedByteArray);

			Gson gson = new Gson();
			// The reply body is a bare JSON number holding the trip's master id. Setting status 1
			// afterwards means the next upload of this record sends that master id as its ID.
			Long masterId = gson.fromJson(new String(((TypedByteArray)response.getBody()).getBytes()), Long.class);
			
			trip.setID(id);
			trip.setMasterId(masterId);
			trip.setStatus(1);
		} catch (RetrofitError e) {
			trip.setID(id);
			throw new ObdReaderException(e);
		}			
	}
	
	/**
	 * The count's id becomes the trip master id, cast to int, only while it is sent. The reply
	 * body is not read.
	 */
	public void uploadTripCount(TripCount count,long tripMasterId) throws ObdReaderException {
		final String tag = TAG + ".uploadTripCount()";
		
		ASSERT(count != null, tag, "TripCount cannot be null");

		Integer id = count.getId();
		try {
			
			count.setId((int) tripMasterId);
			
			Log.d(tag, "Uploading trip count " + count);

			Response response = service.uploadTripCount(count);
			assert(response.getStatus() == 200);
			
			count.setId(id);
		} catch (RetrofitError e) {
			count.setId(id);
			throw new ObdReaderException(e);
		}			
	}
	
	/**
	 * Always evaluated. It logs the message and throws a VALIDATION ObdReaderException.
	 */
	private static void ASSERT(boolean assertion,String tag,String msg) throws ObdReaderException {
		if (!assertion) {
			String assert_msg = "ASSERT failed: " + msg;
			Log.e (tag,assert_msg);
			throw new ObdReaderException(ObdReaderException.VALIDATION,assert_msg);
		}
	}
}
