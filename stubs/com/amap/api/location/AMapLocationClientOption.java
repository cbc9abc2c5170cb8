/*
 * Stands in for AMap's client options (com.amap.api.location), see AMapLocationClient: only the
 * interval and one-shot mode change what the stand-in does; the rest tune AMap's own service.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    private long mInterval = 2000;
    private boolean mOnceLocation;

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    public void setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
    }

    /**
     * Ignored in this stub, where one-shot mode keeps the first fix Android delivers. In AMap this
     * option makes a one-shot request wait briefly for the most accurate recent fix.
     */
    public void setOnceLocationLatest(boolean onceLocationLatest) {
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setGpsFirst(boolean gpsFirst) {
    }

    public void setHttpTimeOut(long timeOut) {
    }

    public void setNeedAddress(boolean needAddress) {
    }

    public void setSensorEnable(boolean sensorEnable) {
    }

    public void setWifiScan(boolean wifiScan) {
    }

    public void setLocationCacheEnable(boolean cacheEnable) {
    }

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
    }

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public enum AMapLocationProtocol {
        HTTP
    }
}
