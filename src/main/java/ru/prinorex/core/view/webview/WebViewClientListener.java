/*
 * Receives the nine WebViewClient callbacks that NativeWebViewClient forwards once this is set as
 * its listener; each one replaces the base behavior rather than adding to it.
 */
package ru.prinorex.core.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface WebViewClientListener {
    void onPageCommitVisible(WebView view, String url);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onLoadResource(WebView view, String url);

    void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onScaleChanged(WebView view, float oldScale, float newScale);

    /**
     * The result goes straight back to the WebView: true stops it from loading the URL itself.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
