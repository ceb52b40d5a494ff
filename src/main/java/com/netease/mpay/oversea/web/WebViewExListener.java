/*
 * Implemented by the screen that owns a WebViewEx: page, title, progress and error events come
 * from its WebView clients on the UI thread, the rest from the bridge, already posted to the main
 * thread.
 */
package com.netease.mpay.oversea.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * What a WebViewEx page does: its loading events, and the calls of its JS bridge.
 */
public interface WebViewExListener {
    void alert(String message);

    void closeWindow();

    void getSDKToken();

    void onError(int code, String message);

    void onPageFinished(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onProgress(int newProgress);

    void onReady();

    void onReceivedError(WebView view, int errCode, String description, String failingUrl);

    void onReceivedTitle(WebView view, String title);

    void onUserLogin(String jsonResponse);

    void onVerify(String jsonResponse);

    void saveToClipboard(String text);

    void screenShot();

    /**
     * Its result is the WebViewClient's answer, so true stops the WebView from loading the URL.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void toast(String text);
}
