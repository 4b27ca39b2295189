/*
 * Retrofit interface that posts one trip as a TripReading to the root path, or a TripCount to
 * /count, and blocks until it gets the raw Response.
 */
package net.dornevio.obd.reader.net;

import net.dornevio.obd.reader.trips.TripCount;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.POST;

public interface TripService {
    @POST("/")
    Response uploadTrip(@Body TripReading trip);
    
    @POST("/count")
    Response uploadTripCount(@Body TripCount tripCount);
}
