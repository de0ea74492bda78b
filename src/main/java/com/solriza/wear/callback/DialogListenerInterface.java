/*
 * Two-method dialog listener with separate commit and cancel callbacks.
 */
package com.solriza.wear.callback;

public interface DialogListenerInterface {
    void commit();
    void cancel();
}
