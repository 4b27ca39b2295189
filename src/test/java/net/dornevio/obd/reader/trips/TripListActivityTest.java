/*
 * Seeds three trips with tracks, resets the shared log, and starts the activity under Robolectric
 * to check the rendered rows. row() joins a row's eight text views with " | ", so one string
 * comparison checks a whole row, including duration, runtime, counts and upload percentage.
 */
package net.dornevio.obd.reader.trips;

import static net.dornevio.obd.reader.trips.TripLogs.track;
import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Date;

import net.dornevio.obd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TripListActivityTest {
    /**
     * One day in milliseconds, 86,400,000. The 1000L makes the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private static String row(ListView list, int position) {
        // Passing null as convertView makes the adapter inflate a fresh row for each call.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder texts = new StringBuilder();
        for (int id : new int[] { R.id.startDate, R.id.columnDuration, R.id.rowEngine, R.id.masterId,
                R.id.maxSpeed, R.id.maxRpm, R.id.tracks, R.id.uploaded }) {
            texts.append(((TextView) row.findViewById(id)).getText()).append(" | ");
        }
        return texts.toString();
    }

    /**
     * startTrip gives the trip its id and its stored row. The dates, runtime and peaks are set
     * afterwards and written back with update.
     */
    private static TripRecord trip(TripLog log, long start, Long end, String runtime, int speed, int rpm) {
        TripRecord trip = log.startTrip("VIN1");
        trip.setStartDate(new Date(start));
        trip.setEndDate(end == null ? null : new Date(end));
        trip.setEngineRuntime(runtime);
        trip.setSpeedMax(speed);
        trip.setEngineRpmMax(rpm);
        log.update(trip);
        return trip;
    }

    @Test
    public void showsOneRowPerTripNewestFirst() throws Exception {
        long now = System.currentTimeMillis();
        TripLog log = TripLogs.fresh();
        // An end 3,723,000 ms after the start is 1h 2m 3s, the duration expected in the last row.
        TripRecord old = trip(log, now - 2 * DAY, now - 2 * DAY + 3723000, "01:00:00", 90, 3000);
        log.insert(track(old.getID(), 0, "SPEED", "50"));
        log.insert(track(old.getID(), 0, "SPEED", "60"));
        // An end 93,784,000 ms after the start is 1 day plus 2h 3m 4s, the duration expected in
        // the middle row.
        TripRecord uploaded = trip(log, now - DAY, now - DAY + 93784000, "00:20:00", 120, 4500);
        uploaded.setMasterId(42);
        log.update(uploaded);
        // One uploaded track out of four gives the 25.0% expected for this trip.
        for (int status : new int[] { 1, 0, 0, 0 }) {
            log.insert(track(uploaded.getID(), status, "SPEED", "70"));
        }
        // No end date and no runtime, so its row should show an empty duration and "None".
        TripRecord open = trip(log, now, null, null, 30, 1500);
        // The activity makes its own TripLog from the preferences.
        TripLogs.reset();
        // Sets the endpoint preference that the activity passes to TripLog.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("upload_url", "http://127.0.0.1:9/").commit();

        TripListActivity activity = Robolectric.setupActivity(TripListActivity.class);

        ListView list = activity.findViewById(R.id.tripList);
        // Rows come newest start first: open, then uploaded, then old.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(open.getStartDateString() + " |  | Engine runtime: None | Master id: 0 | "
                + "Max speed: 30 | Max RPM: 1500 | Tracks: 0 | Uploaded: 0.0% | ", row(list, 0));
        assertEquals(uploaded.getStartDateString() + " | 1d 2h 3m 4s | Engine runtime: 00:20:00 | Master id: 42 | "
                + "Max speed: 120 | Max RPM: 4500 | Tracks: 4 | Uploaded: 25.0% | ", row(list, 1));
        assertEquals(old.getStartDateString() + " | 1h 2m 3s | Engine runtime: 01:00:00 | Master id: 0 | "
                + "Max speed: 90 | Max RPM: 3000 | Tracks: 2 | Uploaded: 0.0% | ", row(list, 2));
    }
}
