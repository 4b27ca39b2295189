/*
 * Renders each TripAudit as a list row showing the trip's start date, duration, engine runtime,
 * master id, maximum speed and RPM, track count and upload percentage. getView reuses a recycled
 * row when one is given, fills it from the trip at that position, and uses calcDiffTime for the
 * duration text.
 */
package net.dornevio.obd.reader.trips;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import net.dornevio.obd.R;

/**
 * Renders each TripAudit as a list row showing start date, duration, engine runtime, master id,
 * maximum speed and RPM, track count and upload percentage.
 */
public class TripListAdapter extends ArrayAdapter<TripAudit>
{
  private final Activity activity;
  private final List<TripAudit> records;
 
  public TripListAdapter(Activity activity, List<TripAudit> records)
  {
	  super(activity, R.layout.row_trip_list, records);
	  this.activity = activity;
	  this.records = records;
  }

  @Override
  public View getView(int position, View view, ViewGroup parent)
  {
	  // The row layout is inflated only when there is no recycled view to reuse.
	  if(view==null) {
		 LayoutInflater inflater = activity.getLayoutInflater();
		 view = inflater.inflate(R.layout.row_trip_list, null);
	  }

	  TextView startDate = (TextView) view.findViewById(R.id.startDate);
	  TextView columnDuration = (TextView) view.findViewById(R.id.columnDuration);
	  TextView rowEngine = (TextView) view.findViewById(R.id.rowEngine);
	  TextView masterId = (TextView) view.findViewById(R.id.masterId);
	  TextView maxSpeed = (TextView) view.findViewById(R.id.maxSpeed);
	  TextView maxRpm = (TextView) view.findViewById(R.id.maxRpm);
	  TextView tracks = (TextView) view.findViewById(R.id.tracks);
	  TextView uploaded = (TextView) view.findViewById(R.id.uploaded);
	  
	  // An empty TripRecord is the fallback shown when there is no list to read from.
	  TripRecord record = new TripRecord();
	  
	  if (records != null && records.get(position) != null) {
		  record = records.get(position).getTrip();
	  }
	  
	  startDate.setText(record.getStartDateString());
	  columnDuration.setText(calcDiffTime(record.getStartDate(), record.getEndDate()));
	  
		String engineRuntime = record.getEngineRuntime();
		
		// A missing runtime is shown as "None" rather than "null".
		if (engineRuntime == null) {
			engineRuntime = "None";
		}
	  
	  rowEngine.setText(activity.getString(R.string.text_runtime) + ": " + engineRuntime);
	  masterId.setText(activity.getString(R.string.text_masterId) + ": " + String.valueOf(record.getMasterId()));
	  maxSpeed.setText(activity.getString(R.string.text_maxSpeed) + ": " + record.getSpeedMax());
	  maxRpm.setText(activity.getString(R.string.text_maxRPM) + ": " + record.getEngineRpmMax());
	  
	  int total = records.get(position).getTracks();
	  // The division is integer division done before the value is widened to double. For example,
	  // 1 uploaded of 3 gives 100 / 3 = 33, shown as "33.0%".
	  double percentage = 0;
	  if (total > 0)
	  	percentage = (records.get(position).getUploaded() * 100) / total;
	  
	  tracks.setText(activity.getString(R.string.text_tracks) + ": " + String.valueOf(total));
	  uploaded.setText(activity.getString(R.string.text_uploaded) + ": " + percentage + "%");

	  return view;
  }
  
	/**
	 * Splits the span into days, hours, minutes and seconds, and joins only the non-zero parts
	 * with spaces. For example, 90061000 ms gives "1d 1h 1m 1s" and 120000 ms gives "2m".
	 */
	public static String calcDiffTime(Date start, Date end) {
		long diff = 0;
		
		// A null start or end leaves the difference at 0, which yields an empty string.
		if (start != null && end != null) {
			diff = end.getTime() - start.getTime();
		}
		
		long diffSeconds = diff / 1000 % 60;
		
		long diffMinutes = diff / (60 * 1000) % 60;
		
		long diffHours = diff / (60 * 60 * 1000) % 24;
		
		long diffDays = diff / (24 * 60 * 60 * 1000);
		
		StringBuffer res = new StringBuffer();
		
		if (diffDays > 0) {
			res.append(diffDays + "d");
		} 
		
		if (diffHours > 0) {
			// The leading space is added only when an earlier part was written, so the result
			// never starts with a space.
			if (res.length() > 0) res.append(" ");
			
			res.append(diffHours + "h");
		}
		
		if (diffMinutes > 0) {
			if (res.length() > 0) res.append(" ");
			
			res.append(diffMinutes + "m");
		}
		
		if (diffSeconds > 0) {
			if (res.length() > 0) res.append(" ");
			
			res.append(diffSeconds + "s");
		}
		
		return res.toString();
    }
	
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
