/*
 * Pairs one OBD reading with its local row id, an upload status and the server's master id. Status
 * and master id default to 0.
 */
package net.dornevio.obd.reader.trips;

import net.dornevio.obd.reader.net.ObdReading;

/**
 * One stored track: an OBD reading with its local id, upload status (1 once uploaded) and the
 * server's master id. Id stays null until the track is stored.
 */
public class TrackRecord {
	private Integer id;
	/**
	 * Starts filled with an empty reading, so callers can set its fields through getObdReading
	 * without making one first.
	 */
	private ObdReading obdReading = new ObdReading();
	private int status;
	private long masterId;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public ObdReading getObdReading() {
		return obdReading;
	}

	public void setObdReading(ObdReading obdReading) {
		this.obdReading = obdReading;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getMasterId() {
		return masterId;
	}

	public void setMasterId(long masterId) {
		this.masterId = masterId;
	}
}
