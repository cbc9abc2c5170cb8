/*
 * Stands in for AMap's fix quality report (com.amap.api.location), see AMapLocationClient.
 */
package com.amap.api.location;

public class AMapLocationQualityReport {

    private final boolean mWifiAble;
    private final int mGpsSatellites;

    AMapLocationQualityReport(boolean wifiAble, int gpsSatellites) {
        mWifiAble = wifiAble;
        mGpsSatellites = gpsSatellites;
    }

    public boolean isWifiAble() {
        return mWifiAble;
    }

    public int getGPSSatellites() {
        return mGpsSatellites;
    }
}
