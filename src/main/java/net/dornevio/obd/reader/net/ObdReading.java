/*
 * A mutable bean holding a position, a time, a VIN, a trip id and a map from string keys to string
 * values. Everything is read and written through plain getters and setters, with no checks on
 * range or null.
 */
package net.dornevio.obd.reader.net;

import java.util.HashMap;
import java.util.Map;

/**
 * One OBD reading at a position and time, with its values keyed by command name. Sent to the
 * server as JSON.
 */
public class ObdReading {
    private double latitude;
    private double longitude;
    private double altitude;
    private long timestamp;
    private String vin;
    /**
     * A plain long that is 0 when unset. The upload tests expect the server trip id in what is
     * sent, and the local trip id again after a failed upload.
     */
    private long tripId;
    /**
     * Starts as an empty HashMap, so values can be put without a setter call. setReadings stores
     * the given map itself, so the caller's map is shared rather than copied, and a null is kept
     * as null.
     */
    private Map<String, String> readings = new HashMap<String, String>();

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getVin() {
        return vin;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public long getTripId() {
        return tripId;
    }

    public void setTripId(long tripId) {
        this.tripId = tripId;
    }

    public Map<String, String> getReadings() {
        return readings;
    }

    public void setReadings(Map<String, String> readings) {
        this.readings = readings;
    }

    /**
     * The map prints through its own toString, so its key order follows HashMap iteration and is
     * not fixed.
     */
    @Override
    public String toString() {
        return "ObdReading [latitude=" + latitude + ", longitude=" + longitude + ", altitude=" + altitude + ", timestamp=" + timestamp + ", vin=" + vin + ", tripId=" + tripId + ", readings=" + readings + "]";
    }
}
