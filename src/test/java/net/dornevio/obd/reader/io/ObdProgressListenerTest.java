/*
 * Checks that a listener written as a lambda receives the job on each stateUpdate call, sees the
 * state set just before that call, and sees states in call order.
 */
package net.dornevio.obd.reader.io;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ObdProgressListenerTest {

    @Test
    public void aCallersListenerIsToldOfEachStateOfTheJob() {
        List<String> states = new ArrayList<String>();
        // This lambda compiles only while ObdProgressListener has a single abstract method.
        ObdProgressListener listener = job -> states.add(job.getState());
        ObdCommandJob job = new ObdCommandJob();

        job.setState("RUNNING");
        listener.stateUpdate(job);
        job.setState("FINISHED");
        listener.stateUpdate(job);

        assertEquals(List.of("RUNNING", "FINISHED"), states);
    }
}
