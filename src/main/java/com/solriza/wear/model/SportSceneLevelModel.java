package com.solriza.wear.model;

import java.util.List;

/**
 * The level reached in one workout type, with every level and when it was reached.
 */
public class SportSceneLevelModel {
    private String levelName;
    private int levelStar;
    private String levelImgUrl;
    private double value;
    private double levelValue;
    private double nextLevelValue;
    private List<Detail> details;

    public String getLevelName() {
        return levelName;
    }

    public int getLevelStar() {
        return levelStar;
    }

    public String getLevelImgUrl() {
        return levelImgUrl;
    }

    public double getValue() {
        return value;
    }

    public double getLevelValue() {
        return levelValue;
    }

    public double getNextLevelValue() {
        return nextLevelValue;
    }

    public List<Detail> getDetails() {
        return details;
    }

    /**
     * A level: the value it needs and when it was reached (empty when not yet).
     */
    public static class Detail {
        private double value;
        private String doneTime;
        private String levelImgUrl;

        public double getValue() {
            return value;
        }

        public String getDoneTime() {
            return doneTime;
        }

        public String getLevelImgUrl() {
            return levelImgUrl;
        }
    }
}
