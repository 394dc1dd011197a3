/*
 * Hook for a file picker request; returning true means the listener will deliver its result
 * through filePathCallback.
 */
package ru.prinorex.core.view.webview;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public interface WebChromeClientListener {
    boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
