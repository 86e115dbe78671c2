/*
 * Stand-in for the Baidu location SDK's location (com.baidu.location.BDLocation), which no registry
 * serves: the coordinates Android's LocationManager gives and the province, city and district
 * Android's Geocoder finds for them (null when it finds none).
 */
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private String province;
    private String city;
    private String district;

    BDLocation(Location location, Address address) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        if (address != null) {
            province = address.getAdminArea();
            city = address.getLocality();
            district = address.getSubLocality();
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
