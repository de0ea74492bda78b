package com.solriza.wear.model;

/**
 * A banner of the home page; nothing reads its content yet.
 */
public class BannerViewModel {
}
