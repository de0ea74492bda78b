package com.solriza.wear.location;

import android.content.Context;

/**
 * Turns a position into country and city through the reverse geocoder GeReFactory gives.
 */
public class ReverseGeocodingManager {
    private final IReGe reGe;

    public ReverseGeocodingManager(Context context, ReGeOption option) {
        reGe = GeReFactory.getReGeByType(option.getReGeType());
        reGe.init(context);
        reGe.setOptions(option);
    }

    public void addReGeListener(IReGe.IReGeListener listener) {
        reGe.addReGeListener(listener);
    }

    public void reGeToAddress(Latlng latlng) {
        reGe.reGeToAddress(latlng);
    }

    public void stop() {
        reGe.stop();
    }

    public static class ReGeOption {
        private int reGeType;

        /**
         * The type the listener gets back with each result.
         */
        public ReGeOption setReGeType(int reGeType) {
            this.reGeType = reGeType;
            return this;
        }

        public int getReGeType() {
            return reGeType;
        }
    }
}
