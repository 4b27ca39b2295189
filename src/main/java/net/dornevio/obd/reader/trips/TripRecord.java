/*
 * A serializable bean for one trip: start and end dates, peak speed and RPM, engine runtime text,
 * VIN, server master id and upload status. Nullable Integer fields tell an unset peak from a zero
 * one, while masterId and status default to 0. getStartDateString is its only logic.
 */
package net.dornevio.obd.reader.trips;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One trip as stored in the Records table. ID stays null until the trip is stored, and the start
 * date is the moment the record is made.
 */
public class TripRecord implements Serializable {
	/**
	 * Fixed, so that trips serialized earlier still deserialize after compatible field changes.
	 */
	private static final long serialVersionUID = 2040815563436744921L;

	private Integer id;
	private Date startDate = new Date();
	/**
	 * Null while the trip is open; the list test shows such a trip with an empty duration.
	 */
	private Date endDate;
	private Integer engineRpmMax;
	private Integer speedMax;
	private String engineRuntime;
	private String vin;
	private long masterId;
	private int status;

	public Integer getID() {
		return id;
	}

	public void setID(Integer id) {
		this.id = id;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	/**
	 * The start date as shown in the trip list, e.g. "2026-08-01 09:30:00".
	 */
	public String getStartDateString() {
		// A new formatter is made on every call, because a SimpleDateFormat holds mutable state
		// and is not shared. Locale.US fixes the digits whatever the device locale, the device
		// time zone applies, and a null start gives an empty string instead of throwing.
		return startDate == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(startDate);
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Integer getEngineRpmMax() {
		return engineRpmMax;
	}

	public void setEngineRpmMax(Integer engineRpmMax) {
		this.engineRpmMax = engineRpmMax;
	}

	public Integer getSpeedMax() {
		return speedMax;
	}

	public void setSpeedMax(Integer speedMax) {
		this.speedMax = speedMax;
	}

	public String getEngineRuntime() {
		return engineRuntime;
	}

	public void setEngineRuntime(String engineRuntime) {
		this.engineRuntime = engineRuntime;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public long getMasterId() {
		return masterId;
	}

	public void setMasterId(long masterId) {
		this.masterId = masterId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "TripRecord [ID=" + id + ", startDate=" + startDate + ", endDate=" + endDate + ", engineRpmMax=" + engineRpmMax + ", speedMax=" + speedMax + ", engineRuntime=" + engineRuntime + ", vin=" + vin + ", masterId=" + masterId + ", status=" + status + "]";
	}
}
