/*
 * Holds one job's current state string, null until first set, which a progress listener reads
 * after each change.
 */
package net.dornevio.obd.reader.io;

/**
 * A job whose state changes are reported to an ObdProgressListener. It holds its state and
 * nothing more.
 */
public class ObdCommandJob {
    private String state;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
