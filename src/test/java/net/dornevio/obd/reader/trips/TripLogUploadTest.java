/*
 * Runs TripLog's three upload paths against a MockWebServer: one reading, a tract of stored
 * readings, and a whole trip. Each test checks the request path, the Authorization header and the
 * JSON body, plus what is written back to the database. Replies are either queued with enqueue,
 * one per request in order, or given by answerAsTheServer's dispatcher according to path. The
 * expected request order is the count before a single reading, the list before the count for a
 * tract, and for a whole trip the trip first, then a list and a count per batch.
 */
package net.dornevio.obd.reader.trips;

import static net.dornevio.obd.reader.trips.TripLogs.assertFails;
import static net.dornevio.obd.reader.trips.TripLogs.track;
import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.squareup.okhttp.mockwebserver.Dispatcher;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.dornevio.obd.reader.exception.ObdReaderException;
import net.dornevio.obd.reader.net.ObdReading;
import net.dornevio.obd.reader.net.ObdReadingTract;
import net.dornevio.obd.reader.net.ObdService;
import net.dornevio.obd.reader.net.ServiceGenerator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The upload jobs through TripLog, with MockWebServer playing the project's server.
 */
@RunWith(RobolectricTestRunner.class)
public class TripLogUploadTest {
    /**
     * The Authorization header value that take() demands on every request.
     */
    private static final String BASIC = "Basic dXNlcjpwYXNz";

    private final MockWebServer server = new MockWebServer();
    private TripLog log;
    private TripRecord trip;

    @Before
    public void setUp() throws Exception {
        server.start();
        // Points the log at the mock server's root URL with these credentials.
        log = TripLogs.fresh(server.url("/").toString(), "user", "pass");
        trip = log.startTrip("VIN1");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * takeRequest blocks until the next request arrives, so requests are checked in the order they
     * were sent.
     */
    private RecordedRequest take(String path) throws InterruptedException {
        RecordedRequest request = server.takeRequest();
        assertEquals(path, request.getPath());
        assertEquals(BASIC, request.getHeader("Authorization"));
        return request;
    }

    private static JsonObject json(RecordedRequest request) {
        // clone reads a copy of the body buffer, so one request can be parsed more than once, as
        // tractIds and json both do.
        return new Gson().fromJson(request.getBody().clone().readUtf8(), JsonObject.class);
    }

    /** The local ids of the readings that a tract request sent. */
    private static List<String> tractIds(RecordedRequest request) {
        List<String> ids = new ArrayList<String>();
        // The tract object's keys are the readings' local ids, as strings.
        for (Map.Entry<String, ?> e : json(request).getAsJsonObject("tract").entrySet()) {
            ids.add(e.getKey());
        }
        return ids;
    }

    /** Answers as the server does: master id 700 for the trip, 1000 + local id for each reading. */
    private void answerAsTheServer() {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/trip/")) {
                    return new MockResponse().setBody("700");
                }
                if (request.getPath().equals("/obd/list")) {
                    JsonObject ids = new JsonObject();
                    for (String id : tractIds(request)) {
                        // For local id 3 the reply maps "3" to 1003, so each track's master id
                        // shows it was matched by its own id.
                        ids.addProperty(id, 1000 + Long.parseLong(id));
                    }
                    return new MockResponse().setBody(ids.toString());
                }
                // Any other path, such as /trip/count, gets an empty body.
                return new MockResponse().setBody("");
            }
        });
    }

    @Test
    public void uploadReadingSendsTheCountThenTheReading() throws Exception {
        // This stored track makes the tracks total sent in the count request 1.
        log.insert(track(trip.getID(), 0, "SPEED", "50"));
        // Queued replies answer in order: empty for /trip/count, then 501 for /obd/, which becomes
        // the returned track's master id.
        server.enqueue(new MockResponse().setBody(""));
        server.enqueue(new MockResponse().setBody("501"));
        ObdReading reading = track(trip.getID(), 0, "SPEED", "55").getObdReading();

        // 900 is the server's trip id, which the reading is sent with. The returned track carries
        // status 1 and the local trip id again.
        TrackRecord uploaded = log.upload(reading, 900);

        JsonObject count = json(take("/trip/count"));
        assertEquals(900, count.get("id").getAsInt());
        assertEquals(1, count.get("tracks").getAsInt());
        JsonObject sent = json(take("/obd/"));
        assertEquals(900, sent.get("tripId").getAsLong());
        assertEquals("55", sent.getAsJsonObject("readings").get("SPEED").getAsString());
        assertEquals(501, uploaded.getMasterId());
        assertEquals(1, uploaded.getStatus());
        assertEquals(trip.getID().longValue(), uploaded.getObdReading().getTripId());
    }

    @Test
    public void uploadTractMarksTheStoredTracksAndSendsTheCount() throws Exception {
        answerAsTheServer();
        Integer first = log.insert(track(trip.getID(), 0, "SPEED", "50"));
        Integer second = log.insert(track(trip.getID(), 0, "SPEED", "60"));
        Integer left = log.insert(track(trip.getID(), 0, "SPEED", "70"));
        // Only first and second go in the tract, keyed by local id, so left stays pending.
        ObdReadingTract tract = new ObdReadingTract();
        tract.getTract().put(first.longValue(), log.readTrack(first).getObdReading());
        tract.getTract().put(second.longValue(), log.readTrack(second).getObdReading());

        log.upload(tract, 900);

        RecordedRequest sent = take("/obd/list");
        // Each reading in the tract is sent with the server trip id 900.
        assertEquals(900, json(sent).getAsJsonObject("tract").getAsJsonObject(first.toString()).get("tripId").getAsLong());
        assertEquals(2, tractIds(sent).size());
        JsonObject count = json(take("/trip/count"));
        assertEquals(900, count.get("id").getAsInt());
        assertEquals(2, count.get("uploaded").getAsInt());
        TrackRecord stored = log.readTrack(second);
        // The master id is taken from the list reply: 1000 plus the local id.
        assertEquals(1000 + second, stored.getMasterId());
        assertEquals(1, stored.getStatus());
        assertEquals(trip.getID().longValue(), stored.getObdReading().getTripId());
        assertEquals(0, log.readTrack(left).getStatus());
        // The stored counter now shows both uploaded tracks.
        assertEquals(2, log.readTripCount(trip.getID()).getUploaded());

        // An empty tract sends nothing, so the request count stays at the two above.
        log.upload(new ObdReadingTract(), 900);
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void uploadTripSendsTheTripThenItsTracksInBatches() throws Exception {
        answerAsTheServer();
        for (int i = 0; i < 5; i++) {
            // Five pending tracks with a batch size of 2 should go up as batches of 2, 2 and 1.
            log.insert(track(trip.getID(), 0, "SPEED", "5" + i));
        }

        log.upload(trip.getID(), 2);

        // A trip not yet uploaded is sent with id 0. The reply of 700 becomes its master id, and
        // its status becomes 1.
        assertEquals(0, json(take("/trip/")).get("id").getAsInt());
        List<Integer> batches = new ArrayList<Integer>();
        for (int i = 0; i < 3; i++) {
            batches.add(tractIds(take("/obd/list")).size());
            // Each batch is followed by its own count request.
            take("/trip/count");
        }
        assertEquals(List.of(2, 2, 1), batches);
        TripRecord stored = log.readTrip(trip.getID());
        assertEquals(700, stored.getMasterId());
        assertEquals(1, stored.getStatus());
        assertEquals(5, log.readTripCount(trip.getID()).getUploaded());

        // Once uploaded, a trip goes up under its master id, and only its new tracks with it.
        Integer added = log.insert(track(trip.getID(), 0, "SPEED", "60"));
        log.upload(trip.getID(), 2);
        assertEquals(700, json(take("/trip/")).get("id").getAsInt());
        assertEquals(List.of(added.toString()), tractIds(take("/obd/list")));
        take("/trip/count");
        // Seven requests for the first upload (the trip, then a list and a count three times) and
        // three for the second make 10.
        assertEquals(10, server.getRequestCount());
    }

    @Test
    public void refusalsComeBackAsObdReaderExceptions() throws Exception {
        // The 401 answers the first request, /trip/count, so the reading itself is never sent.
        server.enqueue(new MockResponse().setResponseCode(401));
        ObdReading reading = track(trip.getID(), 0, "SPEED", "55").getObdReading();

        assertFails(ObdReaderException.SERVER, () -> log.upload(reading, 900));
        take("/trip/count");
        // A server trip id of 0 and a batch size of 0 are both refused with VALIDATION before any
        // request, which keeps the request count at 1.
        assertFails(ObdReaderException.VALIDATION, () -> log.upload(reading, 0));
        assertFails(ObdReaderException.VALIDATION, () -> log.upload(trip.getID(), 0));
        assertEquals(1, server.getRequestCount());

        // A failed upload leaves the caller's readings with their local trip id.
        server.enqueue(new MockResponse().setBody(""));
        // Here the count succeeds and the reading then fails with 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFails(ObdReaderException.SERVER, () -> log.upload(reading, 900));
        assertEquals(trip.getID().longValue(), reading.getTripId());
        Integer id = log.insert(track(trip.getID(), 0, "SPEED", "60"));
        ObdReadingTract tract = new ObdReadingTract();
        tract.getTract().put(id.longValue(), log.readTrack(id).getObdReading());
        server.enqueue(new MockResponse().setResponseCode(500));
        assertFails(ObdReaderException.SERVER, () -> log.upload(tract, 900));
        assertEquals(trip.getID().longValue(), tract.getTract().get(id.longValue()).getTripId());
    }

    @Test
    public void recentReadingsAreAskedByVin() throws Exception {
        server.enqueue(new MockResponse().setBody("[]"));
        // Builds the service directly with /obd/ as its base URL, to check the query it sends.
        ObdService service = ServiceGenerator.getRestAdapter(server.url("/obd/").toString()).create(ObdService.class);

        assertEquals(200, service.getRecentReadings("VIN1").getStatus());

        // The VIN is sent as a query parameter on the recent path.
        assertEquals("/obd/recent?vin=VIN1", server.takeRequest().getPath());
    }
}
