package app.core.android.networking.http;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

/**
 * The shared OkHttp client of the media downloads. One client is made on first use, so its
 * connection pool is reused by every download.
 */
public final class HttpClients {

    private static OkHttpClient client;

    private HttpClients() {
    }

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient();
            client.setConnectTimeout(30, TimeUnit.SECONDS);
            client.setReadTimeout(60, TimeUnit.SECONDS);
        }
        return client;
    }
}
