package app.net;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import network.NetworkMonitor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches a URL asynchronously and reports the body as a String, or null on any failure.
 */
public final class UrlFetcher {
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(10, unit);
        builder.readTimeout(10, unit);
        builder.writeTimeout(10, unit);
        client = builder.build();
    }

    /**
     * The callback gets null when offline, on a failure, on a non-2xx status or with no body. The
     * offline check comes before the null-url check, so a null url while offline yields null
     * instead of an exception.
     */
    public static void fetchUrl(Context context, String url, FetchCallback callback) {
        NetworkMonitor networkState = NetworkMonitor.get(context);
        if (!networkState.isConnected()) {
            callback.onResult(null);
            return;
        }

        // WebSocket schemes are requested over plain HTTP(S) by the request builder.
        Request request = new Request.Builder().url(url).build();

        Callback responseCallback = new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                callback.onResult(null);
            }

            @Override
            public final void onResponse(Call call, Response response) {
                String content = null;
                // The response is closed on every path, even if decoding throws.
                try {
                    ResponseBody body = response.body();
                    // Only 200–299 count as success; 3xx, 4xx and 5xx all give null. The body
                    // is decoded with the charset of its content type, else UTF-8.
                    if (response.isSuccessful() && body != null)
                        content = body.string();
                } catch (IOException e) {
                    content = null;
                } finally {
                    response.close();
                }

                callback.onResult(content);
            }
        };

        client.newCall(request).enqueue(responseCallback);
    }
}
