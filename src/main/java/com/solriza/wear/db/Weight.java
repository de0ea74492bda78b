/*
 * Row type that the xUtils annotations map onto the weight table: a weight value and the Date it
 * belongs to, under an id that xUtils numbers.
 */
package com.solriza.wear.db;

import java.util.Date;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * A weight in kg entered without an account (table weight).
 */
@Table(name = "weight")
public class Weight {
    /**
     * Primary key generated on insert; it stays 0 on a new object.
     */
    @Column(name = "id", isId = true)
    private int id;
    /**
     * Not filled automatically: the row carries whatever Date the caller sets.
     */
    @Column(name = "time")
    private Date time;
    @Column(name = "weight")
    private float weight;

    public int getId() {
        return id;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}
