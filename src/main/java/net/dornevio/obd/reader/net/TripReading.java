/*
 * Flat copy of a TripRecord that serves as the request body for TripService.uploadTrip. The
 * constructor copies the record's id, its start and end dates as epoch milliseconds, its maximum
 * RPM and speed, its engine runtime and its VIN. getTripRecord builds a new TripRecord from these
 * fields. Because dates are held as longs, a missing date comes back as instant 0 rather than
 * null.
 */
package net.dornevio.obd.reader.net;

import java.util.Date;

import net.dornevio.obd.reader.exception.ObdReaderException;
import net.dornevio.obd.reader.trips.TripRecord;

public class TripReading {
    private long id;
    private long startDate;
    private long endDate;
    /**
     * The constructor always overwrites these 0 defaults with the record's own values, which may
     * be null.
     */
    private Integer engineRpmMax = 0;
    private Integer speed = 0;
    /**
     * Kept as the same string the record holds; no parsing is done here.
     */
    private String engineRuntime;
    private String vin;

    public TripReading (TripRecord record) throws ObdReaderException {
        super();
        
        // A null record is reported as a VALIDATION error instead of failing later with a
        // NullPointerException.
        if (record == null) {
            throw new ObdReaderException(ObdReaderException.VALIDATION, "Trip cannot be null");
        }
        
        // The id goes through intValue() before being widened to long, so it always fits the int
        // cast in getTripRecord; a record whose ID is null fails here.
        setId(record.getID().intValue());
        
        // When a date is missing, the field stays 0.
        if (record.getStartDate() != null) {
            setStartDate(record.getStartDate().getTime());
        }

        if (record.getEndDate() != null) {
            setEndDate(record.getEndDate().getTime());
        }

        setEngineRpmMax(record.getEngineRpmMax());
        // The speed field holds the record's maximum speed, not a current one.
        setSpeed(record.getSpeedMax());
        setEngineRuntime(record.getEngineRuntime());
        setVin(record.getVin());
    }

    /**
     * Builds a new record on each call, so changes to the result do not flow back into this
     * object.
     */
    public TripRecord getTripRecord () {
        TripRecord record = new TripRecord();
        record.setID((int) getId());
        // A start date that was 0 becomes a Date at instant 0, not null; the same holds for the
        // end date.
        record.setStartDate(new Date(getStartDate()));
        record.setEndDate(new Date(getEndDate()));
        record.setEngineRpmMax(getEngineRpmMax());
        record.setSpeedMax(getSpeed());
        record.setEngineRuntime(getEngineRuntime());
        record.setVin(getVin());

        return record;
    }    
    
    // Getters and Setters
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public Integer getEngineRpmMax() {
        return engineRpmMax;
    }

    public void setEngineRpmMax(Integer engineRpmMax) {
        this.engineRpmMax = engineRpmMax;
    }

    public Integer getSpeed() {
        return speed;
    }
    
    public void setSpeed(Integer speed) {
        this.speed = speed;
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

    // Overrides
    @Override
    public String toString() {
        return "TripReading [id=" + id + ", startDate=" + startDate + ", endDate=" + endDate + ", engineRpmMax=" + engineRpmMax + ", speed=" + speed + ", engineRuntime=" + engineRuntime + ", vin=" + vin + "]";
    }
}
