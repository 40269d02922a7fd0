// Stand-in for the Baidu location SDK's BDLocation (com.baidu.location, not available here): one
// location fix with its type, coordinates and address parts.
package com.baidu.location;

public class BDLocation {
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;

    private int locType = TypeNone;
    private String time;
    private double latitude;
    private double longitude;
    private String addrStr;
    private String city;
    private String country;
    private String countryCode;

    public BDLocation() {
    }

    /** A fix of the given type with its address parts, as the device reports it. */
    public BDLocation(int locType, String city, String country, String countryCode) {
        this.locType = locType;
        this.city = city;
        this.country = country;
        this.countryCode = countryCode;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
