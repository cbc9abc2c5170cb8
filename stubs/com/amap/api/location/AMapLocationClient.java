/*
 * Stands in for AMap's location client (com.amap.api.location), a device service whose fixes come
 * from its maker's servers: here they come from Android's LocationManager (GPS and network), which
 * the host feeds. Interval mode asks for fixes at most every interval; one-shot mode stops after
 * the first. Fixes arrive on the main looper.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final Context mContext;
    private final LocationManager mManager;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final LocationListener mFixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            deliver(new AMapLocation(fix, isWifiEnabled()));
        }
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext();
        mManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        try {
            // Each provider that exists is registered on its own, so with both on, the listener
            // can get a GPS fix and a network fix in the same interval. AMap hands over a single
            // fix each time.
            for (String provider : PROVIDERS) {
                if (mManager.getProvider(provider) != null) {
                    mManager.requestLocationUpdates(provider, mOption.getInterval(), 0, mFixListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            final AMapLocation error = new AMapLocation(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(error);
                }
            });
        }
    }

    public void stopLocation() {
        mStarted = false;
        mManager.removeUpdates(mFixListener);
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    /**
     * The newest fix Android's providers hold, or null if none.
     */
    public AMapLocation getLastKnownLocation() {
        Location last = null;
        for (String provider : PROVIDERS) {
            Location fix = mManager.getLastKnownLocation(provider);
            if (fix != null && (last == null || fix.getTime() > last.getTime())) {
                last = fix;
            }
        }
        return last == null ? null : new AMapLocation(last, isWifiEnabled());
    }

    private void deliver(AMapLocation location) {
        if (!mStarted) {
            return;
        }
        if (mOption.isOnceLocation()) {
            stopLocation();
        }
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
    }

    private boolean isWifiEnabled() {
        WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }
}
