/*
 * Contract for a coordinate source that reports a result or a failure message to the listener
 * given to start.
 */
package com.solriza.wear.location;

public interface IGeocoding {

    void reStart();

    void start(ISiLoResponseListener listener);

    void stop();

    interface ISiLoResponseListener {
        void onSuccess(Latlng latlng);

        void onFail(String message);
    }
}
