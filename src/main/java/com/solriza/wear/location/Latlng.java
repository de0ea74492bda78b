/*
 * A position whose coordinates are fixed, with country and city that a reverse geocoder fills in
 * place on the same object.
 */
package com.solriza.wear.location;

/**
 * A position and, once reverse-geocoded, its country and city.
 */
public class Latlng {
    /**
     * final: the position never changes, only the names attached to it.
     */
    private final double latitude;
    private final double longitude;
    /**
     * Stays null until a reverse geocoding succeeds.
     */
    private String country;
    private String city;

    public Latlng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
