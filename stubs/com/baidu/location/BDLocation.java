/*
 * Stand-in for the Baidu location SDK: one location. Without a fix both coordinates are
 * Double.MIN_VALUE.
 */
package com.baidu.location;

import android.location.Location;

public class BDLocation {
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;

    BDLocation() {
    }

    BDLocation(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
