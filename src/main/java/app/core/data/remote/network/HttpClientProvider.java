package app.core.data.remote.network;

import app.core.android.networking.http.HttpClients;

import com.squareup.okhttp.OkHttpClient;

/**
 * Gives the content downloads the shared OkHttp client.
 */
public final class HttpClientProvider {

    private HttpClientProvider() {
    }

    public static OkHttpClient getHttpClient() {
        return HttpClients.getClient();
    }
}
