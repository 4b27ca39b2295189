/*
 * Single-method callback that is handed an ObdCommandJob to report progress.
 */
package net.dornevio.obd.reader.io;

public interface ObdProgressListener {

    void stateUpdate(final ObdCommandJob job);
}
