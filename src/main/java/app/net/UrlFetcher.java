package app.net;

import android.content.Context;

import g6.f_2;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import network.NetworkState;

import w5.a0_2;
import w5.e_2;
import w5.r_2;
import w5.t_2;
import w5.u_2;
import w5.w_2;
import w5.x;
import w5.y_2;

import x5.c_2;

/**
 * Fetches a URL asynchronously and reports the body as a String, or null on any failure.
 */
public final class UrlFetcher {
    public static final u_2 client;

    static {
        u_2.b_2 builder = new u_2.b_2();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.s = c_2.d(unit);
        builder.u = c_2.d(unit);
        builder.t = c_2.d(unit);
        client = new u_2(builder);
    }

    /**
     * The callback gets null when offline, on a non-2xx status or with no body. The offline check
     * comes before the null-url check, so a null url while offline yields null instead of an
     * exception.
     */
    public static void fetchUrl(Context context, String url, FetchCallback callback) {
        NetworkState networkState = NetworkState.getInstance(context);
        if (!networkState.isConnected()) {
            callback.onResult(null);
            return;
        }

        x.a_2 requestBuilder = new x.a_2();
        if (url == null) {
            throw new NullPointerException("url == null");
        }
        // WebSocket schemes are requested over plain HTTP(S)
        if (url.regionMatches(true, 0, "ws:", 0, 3)) {
            url = "http:" + url.substring(3);
        } else if (url.regionMatches(true, 0, "wss:", 0, 4)) {
            url = "https:" + url.substring(4);
        }
        r_2.a_2 urlBuilder = new r_2.a_2();
        urlBuilder.b(null, url);
        requestBuilder.a = urlBuilder.a();
        x request = requestBuilder.a();

        w_2 call = new w_2(client, request, false);
        call.k = client.m.a;

        e_2 responseCallback = new e_2() {
            @Override
            public final void a(y_2 response) {
                int code = response.j;
                // Only 200–299 count as success; 3xx, 4xx and 5xx all give null.
                boolean success = (code >= 200 && code < 300);
                if (!success) {
                    callback.onResult(null);
                    return;
                }

                a0_2 body = response.n;
                if (body != null) {
                    f_2 source = body.s();
                    String content;

                    try {
                        // The default charset stays when the content type names no charset or an
                        // unknown or illegal one. Both cases throw subclasses of
                        // IllegalArgumentException.
                        Charset charset = c_2.i;
                        t_2 contentType = body.r();
                        if (contentType != null) {
                            try {
                                String charsetName = contentType.b;
                                if (charsetName != null) {
                                    charset = Charset.forName(charsetName);
                                }
                            } catch (IllegalArgumentException e) {
                                // keep the default charset
                            }
                        }
                        content = source.L(c_2.b(source, charset));
                    } finally {
                        // The source is closed even if decoding throws.
                        c_2.e(source);
                    }

                    callback.onResult(content);
                    return;
                } else {
                    callback.onResult(null);
                }

            }
        };

        // A call may run only once; the flag is set under the call's lock so a second start
        // throws.
        synchronized (call) {
            if (call.n) {
                throw new IllegalStateException("Already Executed");
            }
            call.n = true;
        }
        Object callTrace = d6.f_2.a.j();
        call.i.c = callTrace;

        client.h.a(call.new b_2(responseCallback));
    }
}
