/*
 * Declares no methods, so implementing it adds no obligations to a class.
 */
package com.solriza.wear.callback;

public interface SyncCallback {
}
