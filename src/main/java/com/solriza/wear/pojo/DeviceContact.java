/*
 * Holds a contact's name and number as plain mutable strings; nothing is validated, so either can
 * be null or empty.
 */
package com.solriza.wear.pojo;

/**
 * A contact stored on the watch.
 */
public class DeviceContact {
    private String name;
    private String number;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
