/*
 * Dialog listener with three callbacks: metric, impetric and cancel, one per choice.
 */
package com.solriza.wear.callback;

public interface UnitDialogListener {
    void metric();
    void impetric();
    void cancel();
}
