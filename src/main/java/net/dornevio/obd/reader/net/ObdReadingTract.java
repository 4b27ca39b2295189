/*
 * Holds a map from Long keys to ObdReading values, so that a batch of readings goes out as one
 * request body through ObdService.uploadReadings.
 */
package net.dornevio.obd.reader.net;

import java.util.HashMap;
import java.util.Map;

public class ObdReadingTract {
    private Map<Long, ObdReading> tract = new HashMap<Long, ObdReading>();

    public ObdReadingTract () {
        super();
    }

    public Map<Long, ObdReading> getTract() {
        return tract;
    }

    /**
     * Stores the given map reference as is, so later changes to that map show up here.
     */
    public void setTract(Map<Long, ObdReading> tract) {
        this.tract = tract;
    }

    @Override
    public String toString() {
        return "ObdReadingTract [tract=" + tract + "]";
    }
}
