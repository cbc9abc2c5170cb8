/*
 * Stands in for AMap's location result (com.amap.api.location), see AMapLocationClient: a fix
 * from Android's LocationManager, or an error. No geocoding here, so address fields are empty.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    public static final int LOCATION_TYPE_GPS = 1;
    public static final int LOCATION_TYPE_WIFI = 5;

    private final int mErrorCode;
    private final String mErrorInfo;
    private final boolean mWifiAble;

    AMapLocation(Location fix, boolean wifiAble) {
        super(fix);
        mErrorCode = LOCATION_SUCCESS;
        mErrorInfo = "success";
        mWifiAble = wifiAble;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        mErrorCode = errorCode;
        mErrorInfo = errorInfo;
        mWifiAble = false;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getLocationDetail() {
        return mErrorInfo;
    }

    /**
     * Any fix that isn't from GPS is reported as Wi-Fi in this stub, even one that Android's
     * network provider got from cell towers. AMap gives cell and cached fixes types of their own.
     */
    public int getLocationType() {
        return LocationManager.GPS_PROVIDER.equals(getProvider()) ? LOCATION_TYPE_GPS : LOCATION_TYPE_WIFI;
    }

    public int getSatellites() {
        return getExtras() != null ? getExtras().getInt("satellites") : 0;
    }

    public AMapLocationQualityReport getLocationQualityReport() {
        return new AMapLocationQualityReport(mWifiAble, getSatellites());
    }

    public String getCountry() {
        return "";
    }

    public String getProvince() {
        return "";
    }

    public String getCity() {
        return "";
    }

    public String getCityCode() {
        return "";
    }

    public String getDistrict() {
        return "";
    }

    public String getAdCode() {
        return "";
    }

    public String getAddress() {
        return "";
    }

    public String getPoiName() {
        return "";
    }
}
