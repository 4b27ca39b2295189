/*
 * A mutable pair of totals for one trip: tracks recorded and tracks uploaded. Each add or sub
 * method shifts one total by the given delta, while each setter replaces it.
 */
package net.dornevio.obd.reader.trips;

/**
 * Counter row of one trip: its id is the trip's id, with the tracks recorded and how many of
 * them have been uploaded.
 */
public class TripCount {
	private Integer id;
	private int tracks;
	private int uploaded;

	/**
	 * Adds to the stored total, whereas setTracks replaces it.
	 */
	public void addTracks(int tracks) {
		this.tracks = this.tracks + tracks;
	}

	/**
	 * There is no lower bound, so subtracting more than the total goes negative: 1 minus 2 gives
	 * -1.
	 */
	public void subTracks(int tracks) {
		this.tracks = this.tracks - tracks;
	}

	/**
	 * uploaded is never checked against tracks, so nothing here stops it from exceeding tracks.
	 */
	public void addUploaded(int uploaded) {
		this.uploaded = this.uploaded + uploaded;
	}

	public void subUploaded(int uploaded) {
		this.uploaded = this.uploaded - uploaded;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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
		return "TripCount [id=" + id + ", tracks=" + tracks + ", uploaded=" + uploaded + "]";
	}
}
