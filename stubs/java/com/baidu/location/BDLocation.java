/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves:
 * only the members this app calls.
 */
package com.baidu.location;

/**
 * 一次定位结果
 */
public class BDLocation {

    /** GPS 定位成功 */
    public static final int TypeGpsLocation = 61;
    /** 网络定位成功 */
    public static final int TypeNetWorkLocation = 161;
    /** 没有可用的定位依据，定位失败 */
    public static final int TypeCriteriaException = 62;

    private double latitude;
    private double longitude;
    private int locType = TypeCriteriaException;

    BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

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
}
