/** Stand-in for the Baidu location SDK's BDLocation: a location result (coordinates and result type); no address lookup, so address fields are empty. */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private int locType;
    private String city = "";
    private String district = "";
    private String street = "";
    private String locationDescribe = "";

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    /**
     * Package-private in this stub, so only LocationClient can fill a result, whereas the Baidu
     * SDK's setters are public.
     */
    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }
}
