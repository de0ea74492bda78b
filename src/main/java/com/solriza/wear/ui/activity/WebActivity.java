/*
 * Displays one web page in an embedded WebView inside a swipe-back screen. onCreate reads the
 * "title" and "url" extras, turns on JavaScript and DOM storage, and loads the page. Back steps
 * through the view's own history before leaving, and onDestroy releases the view before the base
 * teardown runs.
 */
package com.solriza.wear.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solriza.wear.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Shows the page of the "url" extra under the "title" extra.
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseSwipeBackActivity {

    @ViewInject(R.id.webView)
    WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteBar();
        setTitleText(getIntent().getStringExtra("title"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this view
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back falls through to the inherited handling only when the view has no earlier page to
        // return to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The view is destroyed before super.onDestroy, so it is released while the activity is
        // still being torn down.
        webView.destroy();
        super.onDestroy();
    }
}
