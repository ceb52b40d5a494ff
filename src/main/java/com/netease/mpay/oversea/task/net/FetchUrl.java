/*
 * Sends HTTP requests to the SDK's server and turns the answers into results or ApiErrors. url
 * picks the host, fetchUrl does one blocking HttpURLConnection exchange, and request wraps that as
 * a POST that returns JSON. call runs request on a new thread and posts either the Parser's result
 * or a toApiError error to the main thread. A FetchUrlException's status is 0 for a network
 * failure, the HTTP status for an error answer, or 200 for an answer that failed to parse.
 */
package com.netease.mpay.oversea.task.net;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.mpay.oversea.R;
import com.netease.mpay.oversea.common.GlobalConfig;
import com.netease.mpay.oversea.task.ServerApiCallback;
import com.netease.mpay.oversea.task.modules.ApiError;
import com.netease.mpay.oversea.tools.Logging;
import com.netease.mpay.oversea.tools.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * HTTP to the SDK's server. Requests go to GlobalConfig.bestHost (else defaultHost); the server
 * answers JSON, and an error as a non-2xx status with {"code": int, "reason": text}.
 */
public class FetchUrl {
    public static final int GET = 0;
    public static final int POST = 1;

    /**
     * status 0 means no response was received; body is the answer's text when there was one, else
     * null.
     */
    public static class FetchUrlException extends Exception {
        public final int status;
        public final String body;

        public FetchUrlException(int status, String body, Throwable cause) {
            super("HTTP " + status, cause);
            this.status = status;
            this.body = body;
        }
    }

    /**
     * Turns a server answer into the object handed to ServerApiCallback.onSuccess.
     */
    public interface Parser {
        Object parse(JSONObject json) throws JSONException;
    }

    public static String url(String path) {
        // An empty or null bestHost falls back to defaultHost. path is appended unchanged, so
        // callers pass it with its leading slash, as in "/faq".
        return (TextUtils.isEmpty(GlobalConfig.bestHost) ? GlobalConfig.defaultHost : GlobalConfig.bestHost) + path;
    }

    /**
     * Sends params form-encoded (in the query for GET or beside a JSON body), and returns
     * the answer's text; a failed connection throws with status 0, an error status with its body.
     */
    public static String fetchUrl(int method, String url, HashMap<String, String> headers, Map<String, String> params,
                                  String body, int connectMs, int socketMs) throws FetchUrlException {
        // Entries with null values are dropped. Uri.Builder percent-encodes keys and values, and
        // getEncodedQuery returns null when nothing was added.
        Uri.Builder form = new Uri.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    form.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        String query = form.build().getEncodedQuery();
        HttpURLConnection connection = null;
        try {
            // The form goes into the URL for a GET, and for a POST with a JSON body, because that
            // body holds the JSON. A POST without a body sends the form as its body instead. A url
            // that already has "?" is joined with "&".
            if ((method == GET || body != null) && query != null) {
                url += (url.contains("?") ? "&" : "?") + query;
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectMs);
            connection.setReadTimeout(socketMs);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (method == POST) {
                // With no body and no params, the POST goes out with an empty payload.
                String payload = body != null ? body : (query == null ? "" : query);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                // Set after the headers loop, so it overrides any Content-Type the caller passed.
                connection.setRequestProperty("Content-Type", body != null ? "application/json" : "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload.getBytes("UTF-8"));
                }
            }
            int status = connection.getResponseCode();
            // For statuses of 400 and above the body is on the error stream. That stream may be
            // null, and read turns null into empty text.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = read(in);
            // Any status outside 200 to 299 throws with its body, so toApiError can read the
            // server's code and reason from it.
            if (status < 200 || status >= 300) {
                throw new FetchUrlException(status, text, null);
            }
            return text;
        } catch (IOException e) {
            // Connection, timeout and stream errors all become status 0, which toApiError shows as
            // a network error.
            throw new FetchUrlException(0, null, e);
        } finally {
            // Runs on every path: after success and after either exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        // Decodes as UTF-8 whatever charset the answer declares.
        return in == null ? "" : new String(readBytes(in), "UTF-8");
    }

    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads 4096-byte chunks until read returns -1 at the end of the stream. It then closes
        // the stream it was given, so callers need not close it.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * POSTs to path at the SDK's host and answers JSON, synchronously.
     */
    public static JSONObject request(String path, Map<String, String> params, String body) throws FetchUrlException {
        // Always a POST with no extra headers and the NetConsts timeouts; params and body are
        // placed by fetchUrl's rules.
        String text = fetchUrl(POST, url(path), null, params, body, NetConsts.NETWORK_CONNECTION_TIMEOUT, NetConsts.NETWORK_SOCKET_TIMEOUT);
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            // A 2xx answer that is not a JSON object becomes status 200 carrying the text.
            // toApiError then tries that text and falls back to the parsing message.
            throw new FetchUrlException(200, text, e);
        }
    }

    /**
     * The error a failed call shows: the server's code and reason, else a network or parsing text.
     */
    public static ApiError toApiError(Context context, FetchUrlException e) {
        // Status 0 shows the localized network error with code 0 and no server code.
        if (e.status == 0) {
            return new ApiError(0, Utils.getString(context, GlobalConfig.language, R.string.netease_mpay_oversea__login_network_err_others));
        }
        try {
            // Needs a JSON body with an int "code"; a missing "reason" gives an empty string. A
            // null body, as call builds for a parser failure, and a missing or non-int code both
            // end in the parsing message with the HTTP status.
            JSONObject json = new JSONObject(e.body);
            return new ApiError(json.getInt("code"), json.optString("reason"));
        } catch (JSONException | NullPointerException parse) {
            return new ApiError(e.status, Utils.getString(context, GlobalConfig.language, R.string.netease_mpay_oversea__network_err_data_parsing));
        }
    }

    /**
     * Runs request(path, params, body) on its own thread and hands the parsed answer, or the
     * error, to callback on the main thread.
     */
    public static void call(final Context context, final String path, final Map<String, String> params, final String body,
                            final Parser parser, final ServerApiCallback callback) {
        // Created on the calling thread but bound to the main looper, so the callback runs on the
        // main thread whichever thread calls this.
        final Handler main = new Handler(Looper.getMainLooper());
        // Starts one new thread per call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The network request and the parser both run on the worker thread; only the
                    // callback runs on the main thread.
                    final Object result = parser.parse(request(path, params, body));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final FetchUrlException | JSONException e) {
                    Logging.log("request " + path + " failed: " + e);
                    // A parser's JSONException becomes a status-200 failure with no body, so the
                    // callback gets 200 and the parsing message.
                    final FetchUrlException failure = e instanceof FetchUrlException ? (FetchUrlException) e : new FetchUrlException(200, null, e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onServerFailure(failure.status, toApiError(context, failure));
                        }
                    });
                }
            }
        }).start();
    }
}
