/*
 * Builds Retrofit RestAdapters for an endpoint URL. The one-argument variant uses the library's
 * default client. The credentialed variant uses an OkHttp client with 60-second read and connect
 * timeouts and adds HTTP Basic authorization and a JSON Accept header to every request.
 */
package net.dornevio.obd.reader.net;

import android.util.Base64;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class ServiceGenerator {

    public static RestAdapter getRestAdapter(String url) {
        RestAdapter.Builder builder = new RestAdapter.Builder()
            .setEndpoint(url);

        return builder.build();
    }

    public static RestAdapter getRestAdapter(String url, String username, String password) {
        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        RestAdapter.Builder builder = new RestAdapter.Builder()
            .setEndpoint(url)
            .setClient(new OkClient(okHttpClient));
        
        final String header = "Basic ";
        String token = username + ":" +password;
        // NO_WRAP keeps the Base64 text on one line, so no line break ends up inside the header
        // value; getBytes uses the platform default charset.
        final String basic = header + Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);

        // The header string is built once, and this interceptor reuses it for each request made
        // through the adapter.
        builder.setRequestInterceptor(new RequestInterceptor() {
            @Override
            public void intercept(RequestFacade request) {
                request.addHeader("Authorization", basic);
                request.addHeader("Accept", "application/json");
            }
        });

        return builder.build();
    }
}
