/*
 * Carries one recorded workout as read-only data: there are no setters or constructor, so every
 * field keeps its Java default (0, 0.0 or null) unless something fills it when the object is
 * built, for example by reflective deserialization. Single totals and averages sit in scalar
 * fields, while per-segment paces and stride frequencies and the recorded points sit in lists, and
 * each list may be null when the source leaves it out.
 */
package com.solriza.wear.model;

import java.util.List;

/**
 * Details of one recorded workout: totals, paces (s per km), stride frequencies and the
 * recorded points. Duration in ms, distance in km.
 */
public class SportSceneRunningDetailModel {
    private int type;
    private String time;
    private String beginTime;
    private String endTime;
    private long duration;
    private float distance;
    private float calorie;
    private int step;
    private int runningPace;
    /**
     * Returned by getPaces as the stored list itself, not a copy, so a caller that changes it
     * changes this model.
     */
    private List<Integer> paces;
    private double avgSpeed;
    private double maxSpeed;
    private int avgHr;
    /**
     * Kept apart from avgStrideFrequency; nothing here checks that the average matches this list.
     */
    private List<Integer> strideFrequency;
    private int avgStrideFrequency;
    private double maxAltitude;
    private String userNickname;
    private String userAvatarUrl;
    /**
     * Recorded points in the order the list holds them; null when absent, so callers must check
     * before they iterate.
     */
    private List<Detail> details;

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return duration;
    }

    public float getDistance() {
        return distance;
    }

    public float getCalorie() {
        return calorie;
    }

    public int getStep() {
        return step;
    }

    public int getRunningPace() {
        return runningPace;
    }

    public List<Integer> getPaces() {
        return paces;
    }

    public double getAvgSpeed() {
        return avgSpeed;
    }

    public double getMaxSpeed() {
        return maxSpeed;
    }

    public int getAvgHr() {
        return avgHr;
    }

    public List<Integer> getStrideFrequency() {
        return strideFrequency;
    }

    public int getAvgStrideFrequency() {
        return avgStrideFrequency;
    }

    public double getMaxAltitude() {
        return maxAltitude;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public List<Detail> getDetails() {
        return details;
    }

    /**
     * A recorded point: position, altitude (m), heart rate and speed (km/h).
     */
    public static class Detail {
        /**
         * Filled the same way as the outer class, since it has only getters; a point without heart
         * rate or speed reads 0.
         */
        private double latitude;
        private double longitude;
        private double altitude;
        private int hr;
        private float speed;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getAltitude() {
            return altitude;
        }

        public int getHr() {
            return hr;
        }

        public float getSpeed() {
            return speed;
        }
    }
}
