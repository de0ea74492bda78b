package com.solriza.wear.ui.activity;

/**
 * A news article from the Discover feed, shown like any other web page.
 */
public class WebNewsActivity extends WebActivity {
}
