/*
 * In onCreate, reads three preference strings, gets the trip log with them, and hands every trip
 * record with its counts to the list adapter.
 */
package net.dornevio.obd.reader.trips;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import net.dornevio.obd.R;

/**
 * The app's start: opens the trip log with the upload endpoint and the vehicle's credentials from
 * the default preferences, and lists every trip.
 */
public class TripListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trips_list);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// A preference that is missing passes as an empty string, never as null.
		TripLog tripLog = TripLog.getInstance(getApplicationContext(),
				prefs.getString("upload_url", ""),
				prefs.getString("vehicle_id", ""),
				prefs.getString("vehicle_password", ""));

		ListView tripList = (ListView) findViewById(R.id.tripList);
		// The records are read once, here on the main thread, and nothing in this class reloads
		// the list afterwards.
		tripList.setAdapter(new TripListAdapter(this, tripLog.readAllRecords()));
	}
}
