/*
 * WebView client that forwards each overridden callback to one optional listener. With no
 * listener, each method falls back to the WebViewClient default, except shouldOverrideUrlLoading,
 * which returns false directly. Once a listener is set, the base method is not called at all, so
 * the listener alone decides what happens.
 */
package ru.prinorex.core.view.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NativeWebViewClient extends WebViewClient {
    /**
     * Read on every callback, so setting or clearing it takes effect from the next event.
     */
    private WebViewClientListener listener;

    public void setListener(WebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (listener == null) {
            super.onPageStarted(view, url, favicon);
            return;
        }
        listener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        if (listener == null) {
            super.onPageCommitVisible(view, url);
            return;
        }
        listener.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (listener == null) {
            super.onPageFinished(view, url);
            return;
        }
        listener.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (listener == null) {
            super.onLoadResource(view, url);
            return;
        }
        listener.onLoadResource(view, url);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (listener == null) {
            // Without a listener the base default settles the handler; with one, settling it falls
            // to the listener.
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
            return;
        }
        listener.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (listener == null) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            return;
        }
        listener.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        if (listener == null) {
            super.onScaleChanged(view, oldScale, newScale);
            return;
        }
        listener.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener == null) {
            // False lets the WebView load the URL itself; a listener returning true keeps it from
            // loading.
            return false;
        }
        return listener.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (listener == null) {
            // The base default cancels the load on an SSL error; a listener replaces that and must
            // itself call proceed or cancel on the handler.
            super.onReceivedSslError(view, handler, error);
            return;
        }
        listener.onReceivedSslError(view, handler, error);
    }
}
