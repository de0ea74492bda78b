/*
 * Delivers a link tap to a WebView's client through the WebResourceRequest form of
 * shouldOverrideUrlLoading, so the client's own routing decides what the tap opens.
 */
package com.solriza.wear.discover;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import java.util.Collections;
import java.util.Map;

/** Taps a link in a WebView: the WebView asks its client, as Android 7 and later do. */
final class Pages {
    private Pages() {
    }

    static void tap(WebView web, String url) {
        // Only getUrl carries the test's data; the rest describe a user-tapped GET on the main
        // frame, not a redirect, with no headers.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        });
    }
}
