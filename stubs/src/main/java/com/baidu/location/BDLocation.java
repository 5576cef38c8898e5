// Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves; written from the app's calls.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: one
 * location fix as LocationClient hands it to its listeners.
 */
public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String city;

    public BDLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }
}
