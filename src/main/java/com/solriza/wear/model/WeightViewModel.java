/*
 * Holds one weight record as a mutable object that is filled only through its setters, since it
 * has no constructor with arguments; unset fields read 0 or null.
 */
package com.solriza.wear.model;

/**
 * One weight record for the weight screen; somatotype as WeightUtil.getSomatotype gives it.
 */
public class WeightViewModel {
    private long id;
    private String time;
    private float weight;
    /**
     * Stored as the int code returned by WeightUtil.getSomatotype; this class does not check its
     * range.
     */
    private int somatotype;

    public void setId(long id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public void setSomatotype(int somatotype) {
        this.somatotype = somatotype;
    }

    public long getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public float getWeight() {
        return weight;
    }

    public int getSomatotype() {
        return somatotype;
    }
}
