/*
 * Extends WebView so the SDK's pages get a JS bridge. registered must run before a page loads: it
 * stores the allowed hosts, reads the bridge script once, enables JavaScript and DOM storage,
 * attaches a Bridge under BRIDGE_NAME, and installs clients that forward every loading event to
 * the listener. When a page on an allowed host finishes, the script is run in it; the script's
 * calls return through Bridge, which posts each to the main thread.
 */
package com.netease.mpay.oversea.web;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.mpay.oversea.task.net.FetchUrl;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The SDK's web page view: on pages of the SDK's hosts it injects the bridge script (assets) whose
 * calls reach the WebViewExListener, on the main thread, through the "NMOJSBridgeNative" object.
 */
public class WebViewEx extends WebView {
    /**
     * Name under which Bridge appears as a global object in the page's JavaScript.
     */
    public static final String BRIDGE_NAME = "NMOJSBridgeNative";
    /**
     * Allowed page addresses from registered; only their hosts are compared, so scheme, port and
     * path don't matter.
     */
    private ArrayList<String> hosts;
    /**
     * Bridge script text, or null when the asset could not be read, in which case nothing is
     * injected.
     */
    private String script;

    public WebViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void registered(Activity activity, Config config, ArrayList<String> hosts, final WebViewExListener listener) {
        this.hosts = hosts;
        script = readScript(activity);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Added before any page loads, since a WebView exposes an interface only to pages loaded
        // after the call.
        addJavascriptInterface(new Bridge(config, listener), BRIDGE_NAME);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener's answer becomes the WebView's: true means the WebView does not
                // load the URL itself.
                return listener.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after load so the page exists; e.g. if hosts holds a URL whose host is h,
                // every page on h gets the script, whatever its path.
                if (script != null && isSdkPage(url)) {
                    view.loadUrl("javascript:" + script);
                }
                listener.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(view, title);
            }
        });
    }

    private boolean isSdkPage(String url) {
        // A null or hostless page URL never matches; each entry is parsed as a URL too, so one
        // without a scheme yields no host and matches nothing. Before registered, hosts is null
        // and nothing matches.
        String host = url == null ? null : Uri.parse(url).getHost();
        for (String allowed : hosts == null ? new ArrayList<String>() : hosts) {
            if (host != null && host.equals(Uri.parse(allowed).getHost())) {
                return true;
            }
        }
        return false;
    }

    private static String readScript(Context context) {
        try (InputStream in = context.getAssets().open(InjectedBridgeApi.SCRIPT)) {
            // Decoded as UTF-8; any read failure gives null and turns injection off.
            return new String(FetchUrl.readBytes(in), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The page's calls, each handed to the listener on the main thread.
     */
    public static class Bridge {
        /**
         * JavaScript interface methods run on a WebView background thread, so each call below is
         * posted to the main looper.
         */
        private final Handler main = new Handler(Looper.getMainLooper());
        private final Config config;
        private final WebViewExListener listener;

        Bridge(Config config, WebViewExListener listener) {
            this.config = config;
            this.listener = listener;
        }

        /**
         * Answers directly on the bridge thread because the page needs the return value; it reads
         * only final fields.
         */
        @JavascriptInterface
        public String config() throws JSONException {
            // A null language leaves the key out, since JSONObject.put with a null value removes
            // it; otherwise it holds the locale's toString, such as en_US.
            return new JSONObject().put("landscape", config.isLandscape).put("version", config.version)
                    .put("language", config.language == null ? null : config.language.getLocale().toString()).toString();
        }

        @JavascriptInterface
        public void alert(final String message) {
            main.post(() -> listener.alert(message));
        }

        @JavascriptInterface
        public void toast(final String text) {
            main.post(() -> listener.toast(text));
        }

        @JavascriptInterface
        public void closeWindow() {
            main.post(listener::closeWindow);
        }

        @JavascriptInterface
        public void getSDKToken() {
            main.post(listener::getSDKToken);
        }

        @JavascriptInterface
        public void onError(final int code, final String message) {
            main.post(() -> listener.onError(code, message));
        }

        @JavascriptInterface
        public void onReady() {
            main.post(listener::onReady);
        }

        @JavascriptInterface
        public void onUserLogin(final String json) {
            main.post(() -> listener.onUserLogin(json));
        }

        @JavascriptInterface
        public void onVerify(final String json) {
            main.post(() -> listener.onVerify(json));
        }

        @JavascriptInterface
        public void saveToClipboard(final String text) {
            main.post(() -> listener.saveToClipboard(text));
        }

        @JavascriptInterface
        public void screenShot() {
            main.post(listener::screenShot);
        }
    }
}
