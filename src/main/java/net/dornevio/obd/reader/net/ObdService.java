/*
 * Retrofit interface for the reading endpoints: post one reading to the root path, fetch recent
 * readings for a VIN given as a query parameter, and post a batch to /list. Each method returns
 * the raw Response, so each call blocks until the server answers.
 */
package net.dornevio.obd.reader.net;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ObdService {
    @POST("/")
    Response uploadReading(@Body ObdReading reading);

    @GET("/recent")
    Response getRecentReadings(@Query("vin") String vin);

    @POST("/list")
    Response uploadReadings(@Body ObdReadingTract tract);
}
