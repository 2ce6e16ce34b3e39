/*
 * Holds a location's code, city and location strings. The constructor sets them once (note its
 * order: code, city, location) and the getters read them.
 */
package com.prisalia.agarwalpackers.adapter;

public class LocationModel {
    String Location;
    String City;
    String Code;

    public LocationModel(String code, String city, String location) {

        Code = code;
        City = city;
        Location = location;
    }

    public String getLocation() {
        return Location;
    }

    public String getCity() {
        return City;
    }

    public String getCode() {
        return Code;
    }
}
