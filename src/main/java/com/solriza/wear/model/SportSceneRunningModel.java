/*
 * Carries a running summary and its history. The summary holds an int type, total distance, count,
 * duration, average pace and calories, plus a level with name, star count, current and next-level
 * values and an image URL. Details holds Detail records, and mouths holds strings. Detail holds an
 * id, start and end times, distance, pace, form, sport time, location type, track URL and calorie,
 * plus month, monthDistance and monthCalorie fields. Nothing is computed here.
 */
package com.solriza.wear.model;

import java.util.List;

/**
 * 跑步
 *
 */

public class SportSceneRunningModel {
    /**
     * type, like locType in Detail, is a bare int whose meaning is set elsewhere; no constants
     * here limit its range.
     */
    private int type;
    private double distance;
    /**
     * times is an int count while duration is a double, so only duration can hold fractions.
     */
    private int times;
    private double duration;
    private int avgRunningPace;
    private String levelName;
    private int levelStar;
    /**
     * levelValue and nextLevelValue are never compared here, so callers compute any progress
     * themselves. For example, 30.0 / 50.0 gives 0.6, while a nextLevelValue of 0.0 gives
     * Infinity, or NaN when levelValue is also 0.0.
     */
    private double levelValue;
    private double nextLevelValue;
    private double calorie;
    private String levelImgUrl;
    private List<Detail> details;
    /**
     * mouths is a list of plain strings, separate from the month field inside Detail. Nothing ties
     * the two together or keeps them the same length.
     */
    private List<String> mouths;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public int getAvgRunningPace() {
        return avgRunningPace;
    }

    public void setAvgRunningPace(int avgRunningPace) {
        this.avgRunningPace = avgRunningPace;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getLevelStar() {
        return levelStar;
    }

    public void setLevelStar(int levelStar) {
        this.levelStar = levelStar;
    }

    public List<Detail> getDetails() {
        return details;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public List<String> getMouths() {
        return mouths;
    }

    public void setMouths(List<String> mouths) {
        this.mouths = mouths;
    }

    public double getLevelValue() {
        return levelValue;
    }

    public void setLevelValue(double levelValue) {
        this.levelValue = levelValue;
    }

    public double getNextLevelValue() {
        return nextLevelValue;
    }

    public void setNextLevelValue(double nextLevelValue) {
        this.nextLevelValue = nextLevelValue;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public String getLevelImgUrl() {
        return levelImgUrl;
    }

    public void setLevelImgUrl(String levelImgUrl) {
        this.levelImgUrl = levelImgUrl;
    }

    /**
     * Detail is a static nested class, so it can be created without an enclosing
     * SportSceneRunningModel and shares no state with the outer object.
     */
    public static class Detail {
        private long id;
        private String startTime;
        private String endTime;
        private double distance;
        private int runningPace;
        private String form;
        /**
         * sportTime is a long while runningPace is an int; the code states no unit for either.
         */
        private long sportTime;

        /**
         * The three month fields sit in the same record as the single-entry fields, and nothing
         * checks which of the two groups is filled.
         */
        private String month;
        private double monthDistance;
        private double monthCalorie;

        /**
         * calorie is a String here but a double in the outer class, so moving values between them
         * needs explicit parsing or formatting, such as Double.parseDouble on "120.5".
         */
        private String calorie;
        private int locType;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        /**
         * trackUrl is declared below these accessors. Java lets instance methods use a field
         * declared later, so the order has no effect.
         */
        public String getTrackUrl() {
            return trackUrl;
        }

        public void setTrackUrl(String trackUrl) {
            this.trackUrl = trackUrl;
        }

        private String trackUrl;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public int getRunningPace() {
            return runningPace;
        }

        public void setRunningPace(int runningPace) {
            this.runningPace = runningPace;
        }

        public String getForm() {
            return form;
        }

        public void setForm(String form) {
            this.form = form;
        }

        public long getSportTime() {
            return sportTime;
        }

        public void setSportTime(long sportTime) {
            this.sportTime = sportTime;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public double getMonthDistance() {
            return monthDistance;
        }

        public void setMonthDistance(double monthDistance) {
            this.monthDistance = monthDistance;
        }

        public double getMonthCalorie() {
            return monthCalorie;
        }

        public void setMonthCalorie(double monthCalorie) {
            this.monthCalorie = monthCalorie;
        }

        public String getCalorie() {
            return calorie;
        }

        public void setCalorie(String calorie) {
            this.calorie = calorie;
        }

        public int getLocType() {
            return locType;
        }

        public void setLocType(int locType) {
            this.locType = locType;
        }
    }
}
