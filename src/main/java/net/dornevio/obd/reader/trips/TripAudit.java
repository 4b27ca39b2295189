/*
 * A serializable holder that pairs a trip with its number of tracks and the number of those
 * uploaded. The add methods accumulate onto the current totals, while the setters overwrite them.
 * The list adapter shows these counts as a total and an upload percentage.
 */
package net.dornevio.obd.reader.trips;

import java.io.Serializable;

public class TripAudit  implements Serializable {
	private static final long serialVersionUID = 5274796284155288858L;

	private TripRecord trip;

	private int tracks;
	private int uploaded;

	/**
	 * Adds to the running total, so two calls of 5 leave the total at 10.
	 */
	public void addTracks(int tracks) {
		this.tracks = this.tracks + tracks;
	}
	
	public void addUploaded(int uploaded) {
		this.uploaded = this.uploaded + uploaded;
	}
	
	public TripRecord getTrip() {
		return trip;
	}

	public void setTrip(TripRecord trip) {
		this.trip = trip;
	}

	public int getTracks() {
		return tracks;
	}

	public void setTracks(int tracks) {
		this.tracks = tracks;
	}

	public int getUploaded() {
		return uploaded;
	}

	public void setUploaded(int uploaded) {
		this.uploaded = uploaded;
	}

	@Override
	public String toString() {
		return "TripAudit [trip=" + trip + ", tracks=" + tracks + ", uploaded=" + uploaded + "]";
	}
}
