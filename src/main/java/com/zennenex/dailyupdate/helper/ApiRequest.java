/*
 * Sends GET, JSON POST and multipart POST requests asynchronously and hands each result to an
 * ApiListener on the main thread. Each public method builds a Request from the resolved URL and
 * passes it to send, which enqueues it on the shared client. deliver then posts the outcome
 * through a main-looper Handler. A 2xx HTTP status counts as success and passes the body on
 * unchanged, so callers still check any status field inside the body.
 */
package com.zennenex.dailyupdate.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous HTTP calls on one shared OkHttpClient; if the system property "dailyupdate.server" (e.g. "http://127.0.0.1:8080") is set, every URL's scheme, host and port are replaced with it.
 */
public class ApiRequest {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client for all instances, so connections and threads are pooled across every request.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public ApiRequest(Context context) {
    }

    public void get(String url, ApiListener listener) {
        Request request = new Request.Builder().url(resolve(url)).get().build();
        send(request, listener);
    }

    public void post(String url, String json, ApiListener listener) {
        // The body string is sent as given, with the JSON media type; it is not parsed or checked
        // here.
        Request request = new Request.Builder().url(resolve(url)).post(RequestBody.create(json, JSON)).build();
        send(request, listener);
    }

    public void postBody(String url, MultipartBody body, ApiListener listener) {
        Request request = new Request.Builder().url(resolve(url)).post(body).build();
        send(request, listener);
    }

    /**
     * Keeps path, query and fragment from the given URL and takes only scheme, host and port from
     * the property. Example: a URL on port 443 with path /svc/x?y=1, plus a property naming
     * another host on port 8080 over plain HTTP, yields that host, port 8080 and the same
     * /svc/x?y=1. If either string fails to parse, the URL is used unchanged.
     */
    private static String resolve(String url) {
        String server = System.getProperty("dailyupdate.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        HttpUrl target = HttpUrl.parse(url);
        HttpUrl base = HttpUrl.parse(server);
        if (target == null || base == null) {
            return url;
        }
        return target.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build()
                .toString();
    }

    private void send(Request request, final ApiListener listener) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures report code "0" so callers can tell them apart from HTTP
                // statuses; the message may be null.
                deliver(listener, false, "0", e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try {
                    // The body is read before the finally block closes the response; reading after
                    // the close would fail.
                    body = response.body() != null ? response.body().string() : "";
                } catch (IOException e) {
                    // A failure while reading the body is reported like a network failure, with
                    // code "0".
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                if (response.isSuccessful()) {
                    deliver(listener, true, null, body);
                } else {
                    // Non-2xx statuses report the numeric status as a string, for example "404",
                    // with the body as the message, or the HTTP reason phrase when the body is
                    // empty.
                    String message = body.isEmpty() ? response.message() : body;
                    deliver(listener, false, String.valueOf(response.code()), message);
                }
            }
        });
    }

    private void deliver(final ApiListener listener, final boolean success, final String code, final String text) {
        // OkHttp runs these callbacks on its own threads; posting to the main looper lets
        // listeners update views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    listener.onSuccess(text);
                } else {
                    listener.onError(code, text);
                }
            }
        });
    }
}
